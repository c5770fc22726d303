package eu.garnotec.zweiachtevierzig;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.drive.DriveId;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.Permission;

import java.io.IOException;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Makes a Drive file readable by anyone and reports its link to the host through ShareListener. It
 * expects a "fileID" argument holding an encoded DriveId.
 */
public final class SharingFragment extends Fragment
{
	private static final Level logLevel = Level.OFF;
	GoogleAccountCredential credential;
	private Drive driveService;
	ShareListener listener;

	public SharingFragment()
	{
		// transport and JSON factory are created up front, the results are not kept
		AndroidHttp.newCompatibleTransport();
		JacksonFactory.getDefaultInstance();
	}

	/**
	 * Checks the state of Google Play Services. Shows an error dialog if the
	 * error can be resolved by the user.
	 * 
	 * @return false if a user-recoverable error was found; true otherwise
	 */
	private boolean checkPlayServices()
	{
		final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( getActivity() );
		if ( GooglePlayServicesUtil.isUserRecoverableError( connectionStatusCode ) )
		{
			showErrorDialog( connectionStatusCode );
			return false;
		}
		return true;
	}

	/** Starts an activity in Google Play Services so the user can pick an account */
	private void startAccountPicker()
	{
		// Request code 2 is handled in onActivityResult, which stores the chosen account and then
		// starts sharing.
		startActivityForResult( credential.newChooseAccountIntent(), 2 );
	}

	/** Starts an asynctask to share the file */
	private void shareFile()
	{
		// onCreate found no saved account, so one must be picked before sharing.
		if ( credential.getSelectedAccountName() == null )
		{
			// start account picker activity if account must be selected
			startAccountPicker();
		}
		else
		{ // account selected -> share the file
			new ShareTask().execute();
		}
	}

	/**
	 * Posts to the UI thread, so this can be called from a background thread.
	 */
	void showErrorDialog( final int errorCode )
	{
		getActivity().runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog( errorCode, getActivity(), 0 );
				dialog.show();
			}
		} );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		Logs.logInfo( "onActivityResult" );
		// Code 1 comes from ShareTask after a UserRecoverableAuthIOException. Code 2 comes from
		// startAccountPicker.
		switch ( requestCode )
		{
			case 1 :
				if ( resultCode == Activity.RESULT_OK )
				{
					// authorization granted -> retry sharing
					new ShareTask().execute();
				}
				else
				{
					// Authorization was refused, so the user is offered another account instead.
					startAccountPicker();
				}
				break;
			case 2 :
				if ( resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null )
				{
					String accountName =
							data
									.getExtras()
									.getString( android.accounts.AccountManager.KEY_ACCOUNT_NAME );
					if ( accountName != null )
					{
						credential.setSelectedAccountName( accountName );
						// Saved under "account" so that onCreate can restore the choice the next
						// time.
						SharedPreferences.Editor editor = getActivity().getPreferences( Context.MODE_PRIVATE ).edit();
						editor.putString( "account", accountName );
						editor.commit();

						// account selected -> share the file
						new ShareTask().execute();
					}
				}
				else
				{
					// Reached only on cancel or missing extras. A result with extras but no
					// account name reports nothing.
					listener.onShareResult( false, "ErrorOnPickAccount" );
				}
				break;
		}
	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		// ShareTask and onActivityResult both call listener, so the host activity must implement
		// ShareListener.
		Logs.logInfo( "onAttach" );
		// Verify that the host activity implements the callback interface
		try
		{
			// Instantiate the listener so we can send events to the host
			listener = (ShareListener) activity;
		}
		catch ( ClassCastException e )
		{
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException( activity.toString()
					+ " must implement FramentAPIListener" );
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Logs.logInfo( "onCreate" );
		// Retained, so the same instance, credential and running ShareTask are kept when the
		// activity is recreated.
		setRetainInstance( true );

		// logLevel is OFF, which silences java.util.logging output from the Google API client
		// library.
		Logger.getLogger( "com.google.api.client" ).setLevel( logLevel );
		// Google Accounts
		credential =
				GoogleAccountCredential.usingOAuth2( getActivity(),
						Collections.singleton( "https://www.googleapis.com/auth/drive.file" ) );

		// restore the selected account
		SharedPreferences preferences = getActivity().getPreferences( Context.MODE_PRIVATE );
		// This is null when no account was saved, which makes shareFile open the account picker.
		credential.setSelectedAccountName( preferences.getString( "account", null ) );
		// initialize the drive service
		Drive.Builder builder =
				new Drive.Builder( AndroidHttp.newCompatibleTransport(), new JacksonFactory(),
						credential );
		// The Drive server's address: a setting, so that a run can point it at a server of its own.
		builder.setRootUrl( System.getProperty( "drive.rootUrl", Drive.DEFAULT_ROOT_URL ) );
		driveService = builder.build();

		// Sharing starts only if Play Services report no user-recoverable error; otherwise the
		// error dialog is shown.
		if ( checkPlayServices() )
		{
			shareFile();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logs.logInfo( "onResume" );
	}

	@Override
	public void onStop()
	{
		Logs.logInfo( "onStop" );
		super.onStop();
	}

	private class ShareTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * If an IOException occurs, success stays false and link carries the error text instead of
		 * a link.
		 */
		boolean success = false;
		String link = "";

		@Override
		protected Boolean doInBackground( Void... p )
		{
			boolean result = true;
			try
			{
				Logs.logInfo( "doInBackground" );
				DriveId driveId = DriveId.decodeFromString( getArguments().getString( "fileID" ) );
				String id = driveId.getResourceId();

				// make the file readable for anyone
				Permission newPermission = new Permission();
				newPermission.setRole( "reader" );
				newPermission.setValue( "" );
				newPermission.setType( "anyone" );
				driveService.permissions().insert( id, newPermission ).execute();

				// fetch the file's link
				Drive.Files.Get request = driveService.files().get( id );
				File resultFile = request.execute();
				link = resultFile.getWebContentLink();

				success = true;
				return true;
			}
			catch ( UserRecoverableAuthIOException e )
			{
				// Request code 1 retries sharing from onActivityResult once consent is given.
				// result is set to false so that onPostExecute stays silent while the retry is
				// pending.
				startActivityForResult( e.getIntent(), 1 );
				result = false;
			}
			catch ( IOException e )
			{
				Logs.logException( "IOException", e );
				link = "Error: " + e.toString();
			}
			// Reached only after an exception. It is true after an IOException, so the listener
			// gets false plus the error text.
			return result;
		}

		@Override
		protected void onPostExecute( Boolean result )
		{
			Logs.logInfo( "onPostExecute" );
			if ( result )
				listener.onShareResult( success, link );
		}
	}
}
