/*
 * Imports a zip archive of images as a new template when the activity is opened with a view
 * intent. If the link has an id query parameter, the archive is downloaded over HTTP in the
 * background; otherwise the URI path is read as a local file. The archive is unpacked into a
 * directory named after the new template's id, pairs are built from the extracted files, and that
 * id is saved in default preferences. The view paths end in onConnectionStatus, which opens the
 * template list on success, dismisses the progress dialog shown by onResume and finishes.
 */
package eu.garnotec.zweiachtevierzig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Activity_Import extends Activity implements DriveCallbacks
{
	/**
	 * Static, so the values set in onCreate are read by the download task through the class rather
	 * than the instance.
	 */
	private static String intentAction;
	private static Uri    dataUri;

	private ProgressDialog progressDialog;

	/**
	 * Returns false for a null or missing file, which is how a failed download is reported. The
	 * template is inserted first because its id names the extraction directory and links the
	 * pairs.
	 */
	private boolean importArchive(File archiveFile)
	{
		boolean bReturn = false;

		Logs.logInfo("doImport");

		if (archiveFile != null && archiveFile.exists())
		{
			TemplateDao templateDao = new TemplateDao(this);
			templateDao.open();

			Template template = templateDao.insert(archiveFile.getName());

			templateDao.close();

			//----------------------------------------------------------------------

			File templateDirectory = new File(this.getFilesDir() + "/" + template.getId());
			// For template id 7 this is the files directory plus "/7".
			templateDirectory.mkdirs();

			ZipExtractor extractor = new ZipExtractor(archiveFile);
			// The returned file names become the image pairs of the template.
			List<String> imageFiles = extractor.extract(templateDirectory);

			PairDao pairDao = new PairDao(this);
			pairDao.open();
			pairDao.createPairsFromFiles(template, imageFiles, templateDirectory.toString());
			pairDao.close();

			//----------------------------------------------------------------------

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// commit writes synchronously, so the new template is already selected when the
			// template list opens.
			prefs.edit().putLong("vorlage", template.getId()).commit();

			//----------------------------------------------------------------------

			bReturn = true;
		}

		return bReturn;
	}

	@Override
	public void onFileReady(boolean bSuccess, String sFileName)
	{
	}

	/**
	 * Shared end point of the import, also reached with true from onBackPressed.
	 */
	@Override
	public void onConnectionStatus(boolean bSuccess)
	{
		Logs.logInfo("onBackPressed");

		if (bSuccess)
		{
			//----------------------------------------------------------
			// Kolorieren aktivieren
			//----------------------------------------------------------

			GameStats stats = new GameStats();
			// Loading first keeps the other stored stats when the flag is saved back.
			stats.loadLocal(this);
			stats.setGotFriends(true);
			stats.saveLocal(this);

			//----------------------------------------------------------
			// Vorlagen oeffnen
			//----------------------------------------------------------

			Intent intent = new Intent(this, Activity_Vorlagen.class);
			startActivity(intent);
		}
		else
		{
			Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

		}

		// onCreate may report before onResume has created the dialog
		if (progressDialog != null)
			progressDialog.dismiss();
		// Closes the import screen whatever the outcome.
		finish();
	}

	@Override
	public void onBackPressed()
	{
		Logs.logInfo("onBackPressed");

		// Leaving with back counts as success and opens the template list.
		onConnectionStatus(true);
	}


	//----------------------------------------------------------
	// onCreate
	//----------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logs.logInfo("onCreate");

		Intent intent = getIntent();
		intentAction = intent.getAction();

		// This branch only reads the resourceId extra and calls nothing further.
		if ("com.google.android.apps.drive.DRIVE_OPEN".equals(intentAction))
		{
			Logs.logInfo("Drive");

			String resourceId = intent.getStringExtra("resourceId");
		}
		else if (Intent.ACTION_VIEW.equals(intentAction))
		{
			Logs.logInfo("Link");
			dataUri = getIntent().getData();

			// The id parameter chooses between downloading and opening a local file.
			String fileId = dataUri.getQueryParameter("id");

			if (null != fileId)
			{
				AsyncTask<Void, Integer, File> fileDownloader = new AsyncTask<Void, Integer, File>()
				{
					@Override
					protected File doInBackground(Void... voids)
					{
						OutputStream output = null;
						InputStream input = null;
						File fileOut = null;

						try
						{
							// Created before connecting, so the catch blocks can delete a partial
							// file.
							fileOut = File.createTempFile("download", ".zip", getCacheDir());

							// The whole link is fetched, not just the id.
							URL url = new URL(dataUri.toString());
							HttpURLConnection connection = (HttpURLConnection) url.openConnection();
							// Connect and read each wait at most 30000 ms, that is 30 seconds.
							connection.setConnectTimeout(30000);
							connection.setReadTimeout(30000);
							connection.setInstanceFollowRedirects(true);

							// is InputStream to download the file
							input = connection.getInputStream();

							// the stream to save the downloaded file
							output = new FileOutputStream(fileOut);

							FileArchiver.copyStream(input, output);
						}
						catch (java.net.MalformedURLException ex)
						{
							Logs.logException("MalformedURLException", ex);
							// A MalformedURLException can only come after createTempFile
							// succeeded, so fileOut is set here.
							fileOut.delete();
							fileOut = null;
						}
						catch (IOException ex)
						{
							Logs.logException("IOException", ex);
							if (fileOut != null)
								fileOut.delete();
							// Returning null makes importArchive report failure.
							fileOut = null;
						}
						finally
						{
							// Each stream is closed in its own try, so a failure closing one still
							// closes the other.
							try
							{
								if (output != null)
								{
									output.flush();
									output.close();
								}
							}
							catch (IOException ex)
							{
								Logs.logException("IOException1", ex);
							}

							try
							{
								if (input != null)
									input.close();
							}
							catch (IOException ex)
							{
								Logs.logException("IOException2", ex);
							}
						}

						return (fileOut);
					}

					@Override
					protected void onPostExecute(File archiveFile)
					{
						// onPostExecute runs on the main thread, so the import and the activity
						// calls happen there.
						boolean bSucess = Activity_Import.this.importArchive(archiveFile);
						// the download is a temporary copy
						if (archiveFile != null)
							archiveFile.delete();
						Activity_Import.this.onConnectionStatus(bSucess);
					}
				};

				fileDownloader.execute();
			}
			else
			{
				Logs.logInfo("ZipFile");
				// Without an id, the URI path is taken as a file on the device.
				File archiveFile = new File(Activity_Import.dataUri.getPath());

				boolean bSucess = Activity_Import.this.importArchive(archiveFile);
				Activity_Import.this.onConnectionStatus(bSucess);
			}
		}
		else
		{
			// Any other intent action counts as a failed import.
			onConnectionStatus(false);
		}
	}

	//----------------------------------------------------------
	// onResume
	//----------------------------------------------------------

	@Override
	public void onResume()
	{
		super.onResume();

		// A new non-cancelable dialog is shown on each resume; only onConnectionStatus dismisses
		// it.
		progressDialog = new ProgressDialog(Activity_Import.this);
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Logs.logInfo("onResume");
	}
}
