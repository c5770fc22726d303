package eu.garnotec.zweiachtevierzig;

import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.CreateFileActivityBuilder;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/** A fragment to manage the com.google.android.gms.drive API connection. */
public class DriveUploadFragment extends DriveApiFragment
{
	/**
	 * Uploads the Serializable "file" argument as application/zip through the Drive create-file
	 * screen. The outcome arrives with request code 101.
	 */
	@Override
	public void onConnected( Bundle bundle )
	{
		super.onConnected( bundle );
		Logs.logInfo( "onConnected" );
		// Runs on every connect, so a reconnect after sign-in starts the upload again.
		final File file = (File) getArguments().getSerializable( "file" );
		Drive.DriveApi.newContents( getApiClient() ).setResultCallback( new ResultCallback<DriveApi.ContentsResult>()
		{
			// after creating new contents, the file is written
			// to their output stream and the Drive UI is started
			@Override
			public void onResult( DriveApi.ContentsResult result )
			{
				if ( !result.getStatus().isSuccess() )
				{
					// NOT successful: a failed call holds no contents, so there is no file id
					listener.onFileReady( false, null );
					return;
				}
				Logs.logInfo( "New contents created." );
				// Get an output stream for the contents.
				OutputStream outputStream = result.getContents().getOutputStream();
				try
				{
					// If the input file cannot be opened, failure is reported and the Drive screen
					// is never shown.
					FileArchiver.write( new FileInputStream( file ), outputStream );
				}
				catch ( FileNotFoundException e )
				{
					Logs.logException( "FileNotFoundException", e );
					listener.onFileReady( false, result.getContents().getDriveId().encodeToString() );
					return;
				}
				// Create the intent that will start the Drive UI
				// create the initial metadata - MIME type
				MetadataChangeSet.Builder mcs = new MetadataChangeSet.Builder();
				mcs.setMimeType( "application/zip" );
				MetadataChangeSet metaS = mcs.build();
				// request DriveFile activity for result
				CreateFileActivityBuilder creator = Drive.DriveApi.newCreateFileActivityBuilder();
				creator.setInitialMetadata( metaS );
				creator.setInitialContents( result.getContents() );
				IntentSender pickerIntent = creator.build( getApiClient() );
				try
				{
					// Request code 101 must match the GET_RESULT case in
					// DriveApiFragment.onActivityResult.
					getActivity().startIntentSenderForResult( pickerIntent, 101, null, 0, 0, 0 );
				}
				catch ( IntentSender.SendIntentException e )
				{
					// If the screen cannot be started, no callback reaches listener.
					Logs.logError( "unable to send intent", e );
				}
			}
		} );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Logs.logInfo( "onCreate" );
		// Retained, so the upload in progress keeps its fragment when the activity is recreated.
		setRetainInstance( true );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		Logs.logInfo( "onCreateView" );
		// No UI; the fragment only drives the upload.
		return null;
	}
}
