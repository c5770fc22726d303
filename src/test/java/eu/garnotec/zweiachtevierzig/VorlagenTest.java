/*
 * Exercises the template screen, Activity_Vorlagen: the list of eleven tiles of the current
 * template, and the action-bar spinner of templates with add, rename and delete. Pictures reach
 * tile 16 from the gallery or the camera through CropImage, and reset restores the default. setUp
 * resets static state and registers MediaProvider, then the screen's posted work is run before
 * each test.
 */
package eu.garnotec.zweiachtevierzig;

import static eu.garnotec.zweiachtevierzig.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.camera.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VorlagenTest {

	private Activity_Vorlagen screen;

	/**
	 * The device's media provider, as far as a camera intent with a file target needs it (apps
	 * targeting 19 have such files scanned): the file is scanned where it is.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The scanned file is answered by its own file URI, taken from arg.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.newDevice();
		// Registered under the media store's authority, so the camera intent's file scan reaches
		// this class.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		screen = Robolectric.buildActivity(Activity_Vorlagen.class).setup().get();
		idle();
	}

	private ListView tiles() {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	private String tile(int position) {
		// Adapter items are TemplateItems; getName() is the picture path shown by that tile.
		return ((TemplateItem) tiles().getAdapter().getItem(position)).getName();
	}

	/**
	 * Searches the view tree depth first and returns the first Spinner found, or null when there
	 * is none.
	 */
	private static Spinner findSpinner(View view) {
		if (view instanceof Spinner)
			return (Spinner) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Spinner found = findSpinner(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The action bar's list of templates. */
	private Spinner templates() {
		return findSpinner(screen.getWindow().getDecorView());
	}

	private View templateRow(int position) {
		Spinner list = templates();
		// With a null convertView, getDropDownView builds a new row each time, so clicks reach a
		// fresh view.
		return list.getAdapter().getDropDownView(position, null, list);
	}

	private void addTemplate(String name) {
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
		// The add dialog is the most recent AlertDialog. Its positive button saves the name, and
		// idle() runs the work that follows.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void showsTheCurrentTemplatesElevenTiles() {
		assertEquals(11, tiles().getAdapter().getCount());
		assertEquals("img/2.jpg", tile(0));
		assertEquals("img/2048.jpg", tile(10));
		View row = tiles().getAdapter().getView(3, null, tiles());
		// Row 3 is tile 16. Its reset button stays hidden while the tile shows its default
		// picture.
		assertEquals("16", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.reset).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
		assertEquals("Standard", ((TextView) templates().getSelectedView().findViewById(R.id.VorlageName)).getText());
	}

	@Test
	public void addMakesANewCurrentTemplateWithTheDefaultPictures() {
		addTemplate("Urlaub");
		assertEquals(2, templates().getCount());
		// The new template gets id 2 and becomes the selected second entry.
		assertEquals(1, templates().getSelectedItemPosition());
		assertEquals(2, Activity_Vorlagen.vorlageId);
		assertEquals(11, tiles().getAdapter().getCount());
		// Tile index 2 is tile 8, still showing its default picture.
		assertEquals("img/8.jpg", tile(2));
	}

	@Test
	public void pickingATemplateInTheListShowsItsTiles() {
		addTemplate("Urlaub");
		PairDao pairs = new PairDao(screen);
		pairs.open();
		long firstOfTwo = pairs.loadPairs(2).get(0).getId();
		// Changes the first tile of template 2 directly in the database. The list only shows it
		// once template 2 is selected again.
		pairs.updateImage(firstOfTwo, "/own/2.jpg");
		pairs.close();

		screen.getActionBar().setSelectedNavigationItem(0);
		idle();
		assertEquals("img/2.jpg", tile(0));
		screen.getActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("/own/2.jpg", tile(0));
	}

	@Test
	public void renameChangesTheNameInTheList() {
		addTemplate("Urlaub");
		View fixed = templateRow(0);
		// The standard template at position 0 offers no edit button; only added templates can be
		// renamed.
		assertEquals(View.INVISIBLE, fixed.findViewById(R.id.editVorlage).getVisibility());
		templateRow(1).findViewById(R.id.editVorlage).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("Ferien");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Ferien", ((TextView) templateRow(1).findViewById(R.id.VorlageName)).getText());
	}

	@Test
	public void deletingTheCurrentTemplateFallsBackToTheFirstAndRemovesItsFiles() throws Exception {
		addTemplate("Urlaub");
		File folder = new File(screen.getFilesDir(), "2");
		folder.mkdirs();
		new FileOutputStream(new File(folder, "16.jpg")).close();

		// Deletes the current template 2. The screen falls back to template 1 and removes both its
		// folder and its pairs.
		templateRow(1).findViewById(R.id.deleteVorlage).performClick();
		idle();
		assertEquals(1, templates().getCount());
		assertEquals(1, Activity_Vorlagen.vorlageId);
		assertFalse(folder.exists());
		PairDao pairs = new PairDao(screen);
		pairs.open();
		assertTrue(pairs.loadPairs(2).isEmpty());
		pairs.close();
	}

	private static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A plain one-colour picture; only its size matters to the tests.
		bitmap.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Runs the crop screen that the template screen started, and hands its result back. */
	private void crop() {
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		// Request code 1 is the crop request. CropImage runs on that same intent, and its result
		// code and data are handed back.
		assertEquals(1, request.requestCode);
		CropImage cropScreen = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
		ShadowActivity cropped = shadowOf(cropScreen);
		shadow.receiveResult(request.intent, cropped.getResultCode(), cropped.getResultIntent());
		idle();
	}

	private void chooseFrom(int button) {
		// Clicks the picture of tile 16. The dialog that follows picks the source: positive for
		// gallery, negative for camera.
		tiles().getAdapter().getView(3, null, tiles()).findViewById(R.id.imageView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void aGalleryPictureReachesTheTileThroughTheCropScreen() {
		chooseFrom(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(4, gallery.requestCode);
		// Request code 4 opens a document. The picked URI is served from a registered stream
		// holding a 640 x 480 JPEG.
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(640, 480)));
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
		crop();

		String path = new File(screen.getFilesDir(), "1/16.jpg").getPath();
		assertEquals(path, tile(3));
		Bitmap written = BitmapFactory.decodeFile(path);
		// The cropped picture is written as 200 x 200, whatever the size of the source.
		assertEquals(200, written.getWidth());
		assertEquals(200, written.getHeight());
		View row = tiles().getAdapter().getView(3, null, tiles());
		assertEquals(View.VISIBLE, row.findViewById(R.id.reset).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
	}

	@Test
	public void aCameraPictureReachesTheTileAndResetRestoresTheDefault() throws Exception {
		chooseFrom(AlertDialog.BUTTON_NEGATIVE);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// Request code 3 is the camera. The test writes a 300 x 400 JPEG where EXTRA_OUTPUT
		// points, as a camera would.
		assertEquals(3, camera.requestCode);
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(photo.getPath());
		out.write(jpeg(300, 400));
		out.close();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop();

		File own = new File(screen.getFilesDir(), "1/16.jpg");
		assertEquals(own.getPath(), tile(3));
		// Once cropped, the camera's photo file is deleted.
		assertFalse(new File(photo.getPath()).exists());

		// Reset puts back img/16.jpg and deletes the template's own file.
		tiles().getAdapter().getView(3, null, tiles()).findViewById(R.id.reset).performClick();
		idle();
		assertEquals("img/16.jpg", tile(3));
		assertFalse(own.exists());
	}

	@Test
	public void aCancelledCameraReachingARecreatedScreenChangesNothing() {
		chooseFrom(AlertDialog.BUTTON_NEGATIVE);
		Activity_Vorlagen recreated = Robolectric.buildActivity(Activity_Vorlagen.class).create().start().get();
		// A cancelled camera result delivered to a newly built screen must neither finish that
		// screen nor change tile 16.
		recreated.onActivityResult(3, Activity.RESULT_CANCELED, null);
		assertFalse(recreated.isFinishing());
		assertEquals("img/16.jpg", tile(3));
	}

	@Test
	public void theLicenceDialogShowsTheLicence() {
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_license));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getText(R.string.license).toString(),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void backGoesToTheGame() {
		screen.onBackPressed();
		// Back starts Activity_Play and finishes the template screen.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_Play.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
