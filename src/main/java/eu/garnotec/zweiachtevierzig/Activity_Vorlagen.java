/*
 * Lets the user keep several image templates for the tile game and pick, per template, which image
 * stands for each tile value from 2 to 2048. The action bar spinner sets vorlageId and loadPairs
 * lists that template's pairs. Changing an image runs from onImageChangeRequested through a
 * gallery or camera request (codes 2, 3, 4), then startCrop (code 1), then PairDao.updateImage.
 * Sharing archives the template's files directory, then passes through DriveUploadFragment,
 * onFileReady, SharingFragment, onShareResult and the chooser (code 5), with busy and the progress
 * dialog open meanwhile. The pending dialog (mode), busy and the crop state are static so that a
 * recreated activity can resume them in onResume.
 */
package eu.garnotec.zweiachtevierzig;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Activity_Vorlagen extends Activity implements ActionBar.OnNavigationListener, DriveCallbacks, ShareListener,
		VorlageEditListener, PairSelectionListener {

	/**
	 * Recreated in every onResume, so showProgress only works after the first onResume of this
	 * instance.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Id of the template being shown. It is restored from the "vorlage" preference (default 1) and
	 * saved again in onPause.
	 */
	protected static long vorlageId;

	/**
	 * Names the dialog to show: "add", "changePic" or "license", or "" for none. onResume shows it
	 * again while it is not "", and each button or cancel of those dialogs resets it.
	 */
	protected static String mode = "";

	/**
	 * Row position whose image is being replaced. It fixes the file names (2^(tileLevel+1), so 3
	 * gives 16) and the row scrolled to after the crop.
	 */
	protected static int tileLevel;

	/**
	 * Id handed over by onImageChangeRequested, which PairAdapter fills with the row's item id.
	 * updateImage matches it against the "id" column of the pair table.
	 */
	protected static long pendingVorlageId;

	/**
	 * Kept in a field because the rename dialog's OK handler runs later and reads it.
	 */
	private long editId;

	/**
	 * True from the share menu item until the upload or share chain ends or fails. onResume shows
	 * the progress dialog again while it is set.
	 */
	private static boolean busy;

	/**
	 * cameraUri is where the camera writes its photo, and cropUri is the crop output read back
	 * when result code 1 arrives.
	 */
	protected static Uri cameraUri, cropUri;

	/**
	 * Temporary camera photo in the cache directory, deleted once the crop result arrives.
	 */
	protected static File cameraFile;

	private static int persistFlags;

	/**
	 * Default shared preferences. The current template id is kept there under "vorlage".
	 */
	private static SharedPreferences preferences;

	private static VorlageAdapter spinnerAdapter;

	/**
	 * Static so the add dialog's OK handler can read the typed name.
	 */
	private static EditText addNameInput;

	/**
	 * Static so the rename dialog's OK handler can read the typed name.
	 */
	private static EditText editNameInput;

	/**
	 * Writes a 200x200 crop of imageUri to filesDir/<vorlageId>/<tile value>.jpg and asks for
	 * result code 1. For example, template 7 and tileLevel 0 give files/7/2.jpg. Any exception is
	 * only logged, so no crop starts and busy is left as it was.
	 */
	private void startCrop(Uri imageUri) {
		try {
			File path = new File(getFilesDir() + "/" + vorlageId);
			// Creates the per-template directory if it is missing. The share action archives this
			// directory and VorlageAdapter deletes it with the template.
			path.mkdirs();
			final String tileValue=String.valueOf((int) Math.pow(2, tileLevel + 1));
			cropUri = Uri.fromFile(new File(path + "/" + tileValue + ".jpg")); // ziel
			CropImageIntentBuilder am = new CropImageIntentBuilder(200, 200, cropUri);
			am.setSourceImage(imageUri); // quelle
			startActivityForResult(am.getIntent(this), 1); // RC_CROP_IMAGE
		} catch (Exception e) {
			Logs.logException("performCrop", e);
		}
	}

	private void hideProgress() {
		Logs.logInfo("hide");
		// progressDialog is only created in onResume; a result that reaches a recreated activity
		// before its first onResume finds none to dismiss.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Also runs from onResume when busy is set, after progressDialog has been created there.
	 */
	private void showProgress() {
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Logs.logInfo("show");
	}

	/**
	 * Called by PairAdapter after a reset. It reloads the rows from the database so the default
	 * image shows, and scrolls to that row.
	 */
	@Override
	public void scrollToPosition(int scrollPosition) {
		loadPairs(scrollPosition);
	}

	@Override
	public void onImageChangeRequested(int tileNumber, long vorlage) {
		// Stores the request in static fields so it survives recreation while the chooser dialog
		// or the picker is open.
		tileLevel = tileNumber;
		pendingVorlageId = vorlage;
		mode = "changePic";
		showActionDialog();
	}

	@Override
	public void onVorlageDeleted(long vorlageId2) {
		// If the current template was deleted, fall back to template 1, which VorlageAdapter
		// offers no delete button for.
		if (vorlageId == vorlageId2) {
			vorlageId = 1;
			loadPairs(0);
		}
		// Rebuilds the spinner so the deleted entry disappears and the current template is
		// selected again.
		setupSpinner();
	}

	@Override
	public void onVorlageEditRequested(final long vorlageId, final Context act) {
		// The dialog is built on the Context passed in by VorlageAdapter, and editId keeps the
		// target for the OK handler.
		editId = vorlageId;

		LayoutInflater li = LayoutInflater.from(act);
		View promptsView = li.inflate(R.layout.alert, null);

		// für Eingabe
		AlertDialog dialog;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act).setTitle(
				getResources().getString(R.string.editVorlage)).setMessage("Name").setView(promptsView);
		editNameInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mode = "";
						TemplateDao dao = new TemplateDao(act);
						dao.open();
						dao.update(editId, editNameInput.getText().toString());
						dao.close();
						setupSpinner();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		dialog = alertDialogBuilder.create();
		// Opens the soft keyboard together with the dialog so the name can be typed at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		editNameInput.requestFocus();
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConnectionStatus(boolean isConnected) {
		// Ends the busy state and closes the progress dialog whatever isConnected says.
		busy = false;
		hideProgress();
	}

	@Override
	public void onShareResult(boolean isSuccess, String message) {
		// The SharingFragment has reported its result, so it is removed. On success message is the
		// text to send; on failure it is shown as a toast.
		getFragmentManager().beginTransaction()
				.remove(getFragmentManager().findFragmentByTag("permissions")).commit();
		if (isSuccess) {
			Logs.logInfo("share Link");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.setType("text/plain");
			// Request code 5 ends the busy state and sets the extroverted flag in onActivityResult.
			startActivityForResult(Intent.createChooser(intent, getResources().getText(R.string.action_share)),
					5);// RC_share
		} else {
			busy = false;
			hideProgress();
			showToast(message);
			Logs.logInfo("V" + message);
		}
	}

	/**
	 * Shows the dialog matching mode and returns without a dialog when mode is "" or unknown.
	 * onResume calls it to restore a dialog after recreation.
	 */
	protected void showActionDialog() {
		if (mode.equals("add")) {
			LayoutInflater li = LayoutInflater.from(this);
			View promptsView = li.inflate(R.layout.alert, null);
			// für Eingabe
			AlertDialog dialog;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(
					getResources().getString(R.string.addVorlage)).setMessage("Name").setView(promptsView);
			addNameInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						// Inserts the template, makes it current and gives it the default pair
						// rows from createPairs. Then it rebuilds the spinner and the list so the
						// new template shows selected.
						public void onClick(DialogInterface dialog, int id) {
							mode = "";
							Template vorlage;
							TemplateDao dao = new TemplateDao(getApplicationContext());
							dao.open();
							vorlage = dao.insert(addNameInput.getText().toString());
							dao.close();
							// Must be set before setupSpinner, which selects the spinner entry by
							// vorlageId.
							vorlageId = vorlage.getId();

							PairDao daoPaare = new PairDao(getApplicationContext());
							daoPaare.open();
							daoPaare.createPairs(vorlage);
							daoPaare.close();

							setupSpinner();
							loadPairs(0);
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mode = "";
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mode = "";
						}
					});

			dialog = alertDialogBuilder.create();
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
			addNameInput.requestFocus();
		} else {
			AlertDialog.Builder builder;
			// Bild wechseln
			if (mode.equals("changePic")) {
				builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.chooseFrom))
						.setPositiveButton(getResources().getString(R.string.gallery),
								new DialogInterface.OnClickListener() {
									@TargetApi(Build.VERSION_CODES.KITKAT)
									public void onClick(DialogInterface dialog, int id) {
										mode = "";
										// Before API 19 the picker returns code 2. From API 19
										// ACTION_OPEN_DOCUMENT returns code 4, whose handler takes
										// a persistable permission on the picked URI.
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
											Intent intent = new Intent();
											intent.setType("image/*");
											intent.setAction(Intent.ACTION_GET_CONTENT);
											intent.putExtra("return-data", true);
											startActivityForResult(Intent.createChooser(intent, "Foto wählen"), 2);
										} else {
											Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
											intent.addCategory(Intent.CATEGORY_OPENABLE);
											intent.setType("image/*");
											intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
											startActivityForResult(intent, 4);
										}
									}
								}).setNegativeButton(getResources().getString(R.string.camera),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										mode = "";
										Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
										try {
											// The file name starts with "zahl" plus the tile value
											// (for example "zahl16"), and createTempFile adds a
											// unique suffix.
											cameraFile = File.createTempFile(
                                                    "zahl"+String.valueOf((int) Math.pow(2, tileLevel + 1)),
													".jpg", getCacheDir());
											cameraUri = Uri.fromFile(cameraFile);
											// Makes the cache file writable for other apps so the
											// camera app can write the photo to cameraUri.
											cameraFile.setWritable(true, false);
											
											cameraIntent.putExtra(
													android.provider.MediaStore.EXTRA_OUTPUT,
													cameraUri);
											startActivityForResult(cameraIntent, 3);
										} catch (IOException e) {
											Logs.logException(
													"startCamera", e);
										}
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								mode = "";
							}
						});
			} else {
				if (mode.equals("license")) {
					// Not cancelable, so only OK closes it and clears mode.
					builder = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.action_license))
					.setCancelable(false)
					.setMessage(getResources().getText(R.string.license))
					.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											mode = "";
										}
									});
				} else
					return;
			}
			builder.show();
		}
	}

	/**
	 * Reads all pairs of vorlageId and sets a fresh PairAdapter on the list. Row position p shows
	 * tile value 2^(p+1).
	 */
	protected void loadPairs(int scrollItem) {
		PairDao daoPaare = new PairDao(this);
		daoPaare.open();
		List<TemplateItem> values = daoPaare.loadPairs(vorlageId);
		daoPaare.close();

		ListView listview = (ListView) findViewById(android.R.id.list);
		ArrayAdapter<TemplateItem> adapter = new PairAdapter(this, values);
		// Liste aufsetzen
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// on ListItem Click
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Logs.logInfo("onItemClick");
			}

		});

		// scrollt zu zuletzt geändertem Item
		listview.smoothScrollToPosition(scrollItem);
	}

	@Override
	public void onFileReady(boolean isSuccess, String file) {
		// The upload fragment has finished, so it is removed. On success the Drive file id goes to
		// a SharingFragment tagged "permissions", which answers through onShareResult.
		getFragmentManager().beginTransaction()
				.remove(getFragmentManager().findFragmentByTag("upload")).commit();
		if (isSuccess) {
			Logs.logInfo("permissions");
			Bundle args = new Bundle();
			args.putString("fileID", file);
			android.app.Fragment share = new SharingFragment();
			share.setArguments(args);
			getFragmentManager().beginTransaction().add(share, "permissions").commit();
		} else {
			busy = false;
			hideProgress();
			showToast(getResources().getString(R.string.ErrorOnUpload));
			Logs.logInfo("ErrorOnUpload");
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its code, is also passed to an attached upload fragment.
		android.app.Fragment x = getFragmentManager().findFragmentByTag("upload");
		if (x != null && x.getClass() == DriveUploadFragment.class) {
			x.onActivityResult(requestCode, resultCode, data);
		}
		Uri uri;
		Logs.logInfo("onActivityResult");

		// Any non-OK result, including a cancelled picker, camera or crop, ends the busy state and
		// skips all handling. The share chooser (code 5) answers RESULT_CANCELED even when the
		// link was sent, so its result is handled whatever the code.
		if (resultCode != Activity.RESULT_OK && requestCode != 5) {
			busy = false;
			hideProgress();
			return;
		}
		switch (requestCode) {
		case 1:// RC_CROP_IMAGE

			// löscht temporäre Datei der Kamera
			if (cameraFile!=null && cameraFile.isFile()) {
				cameraFile.delete();
				cameraFile = null;
			}

			// DB updaten
			PairDao daoPaare = new PairDao(this);
			daoPaare.open();
			// Points the pair at the cropped file, then reloads the list scrolled to the changed
			// row.
			daoPaare.updateImage(pendingVorlageId, cropUri.getPath());
			daoPaare.close();
			loadPairs(tileLevel);
			break;
		case 2:// RC_GET_IMAGE
			uri = data.getData();
			startCrop(uri);
			break;
		case 3:// RC_GET_CAMERA
			startCrop(cameraUri);
			break;
		case 4:// RC_GET_IMAGE_API19
			uri = data.getData();

			// Keeps only the read and write grant bits from the returned intent and makes that
			// access persistent, so the picked document stays readable later.
			persistFlags = data.getFlags()
					& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			getContentResolver().takePersistableUriPermission(uri, persistFlags);
			startCrop(uri);
			break;
		case 5:// RC_share
			// The share chooser has returned: the busy state ends and the extroverted achievement
			// is stored in the local stats.
			busy = false;
			hideProgress();
			GameStats stats = new GameStats();
			stats.loadLocal(this);
			stats.setAchievementExtroverted(true);
			stats.saveLocal(this);

			break;
		}
	}

	@Override
	public void onBackPressed() {
		Logs.logInfo("onBackPressed");
		// aktuelle Aktivity entfernen
		Intent intent = new Intent(this, Activity_Play.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.logInfo("onCreate");
		// Setting activity layout file
		setContentView(R.layout.activity_vorlagen);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to template 1 when no template was saved.
		vorlageId = preferences.getLong("vorlage", 1);

		// Paare anzeigen
		loadPairs(0);
		// Karten Spinner & Actionbar
		setupSpinner();
	}

	/**
	 * Reads all templates, puts them in the action bar list navigation and selects the current
	 * one. It is called again after a template is added, renamed or deleted.
	 */
	protected void setupSpinner() {
		// Vorlagen suchen
		TemplateList items;
		TemplateDao dao = new TemplateDao(this);
		dao.open();
		items = dao.getAll();
		dao.close();
		int index = items.indexOfId(vorlageId);

		ActionBar bar = getActionBar();
		// hide the given title
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		spinnerAdapter = new VorlageAdapter(bar.getThemedContext(), R.layout.spinner, items);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner);
		bar.setListNavigationCallbacks(spinnerAdapter, this);
		bar.setSelectedNavigationItem(index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vorlagen_actions, menu);
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// itemId comes from VorlageAdapter.getItemId, which is the template id. The list is then
		// reloaded from the top.
		vorlageId = itemId;
		loadPairs(0);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_add:
			Logs.logInfo("add");
			mode = "add";
			showActionDialog();
			return true;
		case R.id.action_license:
			Logs.logInfo("license");
			mode = "license";
			showActionDialog();
			return true;
		case R.id.action_share:
			Logs.logInfo("upload");
			// Progress and busy are set first, so each failure branch further on must clear them
			// again.
			showProgress();
			busy = true;

			Bundle args = new Bundle();
			File dir = new File(getFilesDir() + "/" + vorlageId);

			// Packs the template's image directory into a file in the cache directory. A null
			// result means nothing to share.
			File zip = FileArchiver.archive(dir, getCacheDir());
			if (zip == null) {
				showToast(getResources().getString(R.string.noFilesFound));
				busy = false;
				hideProgress();
				return true;
			}
			args.putSerializable("file", zip);
			android.app.Fragment upload = new DriveUploadFragment();
			upload.setArguments(args);
			// Starts the upload chain, which continues in onFileReady.
			getFragmentManager().beginTransaction().add(upload, "upload").commit();
			return true;
		default:
			return true;
		}
	}

	@Override
	public void onPause() {
		// speichert die aktuelle Vorlage
		SharedPreferences.Editor edit = preferences.edit();
		// commit writes synchronously, so the current template is stored before the activity can
		// be killed.
		edit.putLong("vorlage", vorlageId);
		edit.commit();
		// Only the dialog is closed. busy stays true so onResume shows the progress dialog again.
		if (busy) {
			hideProgress();
		}
		Logs.logInfo("onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.logInfo("onResume");
		// Fetched again because onPause writes through this static field.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (!mode.equals("")) {
			showActionDialog();
		}
		// A new dialog is made for each resumed instance, since the old one belonged to the
		// previous window.
		progressDialog = new ProgressDialog(this);
		if(busy) showProgress();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logs.logInfo("onStart");
	}
}
