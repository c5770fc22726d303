package eu.garnotec.zweiachtevierzig;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;

/** A fragment to manage the com.google.android.gms.drive API connection. */
public abstract class DriveApiFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Built once by buildApiClient, connected in onCreate and disconnected in onDestroy.
	 */
	private GoogleApiClient apiClient;
	DriveCallbacks listener;

	public GoogleApiClient getApiClient()
	{
		return apiClient;
	}

	@Override
	public void onConnectionSuspended( int cause )
	{
		Logs.logInfo( "onConnectionSuspended" );
		// Reported as a failed connection; no reconnect is started here.
		listener.onConnectionStatus( false );
	}

	/**
	 * Builds a GoogleApiClient. Uses the {@code #addApi()} method to request the
	 * Drive API.
	 */
	protected void buildApiClient( Context context )
	{
		// Later calls keep the existing client and its listeners.
		if ( apiClient == null )
		{
			// create a new api client
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder( context );
			// adds a DriveApi instance to the client
			builder.addApi( Drive.API );
			// adds a SCOPE to the client's request
			builder.addScope( Drive.SCOPE_FILE );

			// adds a ConnectionCallbacks listener to the client
			builder.addConnectionCallbacks( this );
			// adds an OnConnectionFailedListener listener to the client
			builder.addOnConnectionFailedListener( this );

			// builds the client
			apiClient = builder.build();
		}
	}

	@Override
	public void onConnected( Bundle bundle )
	{
		Logs.logInfo( "onConnected" );
	}

	@Override
	public void onConnectionFailed( ConnectionResult result )
	{
		Logs.logInfo( "onConnectionSuspended: " + result.toString() );
		if ( !result.hasResolution() )
		{
			// show the localized error dialog.
			GooglePlayServicesUtil.getErrorDialog( result.getErrorCode(), getActivity(), 0 ).show();
			listener.onConnectionStatus( false );
			return;
		}
		// try to resolve the failure
		try
		{
			// Request code 100 is handled in onActivityResult, which saves the account and
			// reconnects.
			result.startResolutionForResult( getActivity(), 100 );
		}
		catch ( IntentSender.SendIntentException e )
		{
			showToast( "Exception while starting resolution activity." );
			Logs.logException( "Exception while starting resolution activity", e );
			listener.onConnectionStatus( false );
		}
	}

	public void showToast( String message )
	{
		Toast.makeText( getActivity(), message, Toast.LENGTH_LONG ).show();
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		Logs.logInfo( "onActivityResult" );
		// Cancelled or failed results for any request code are dropped without notifying listener.
		if ( resultCode != Activity.RESULT_OK )
		{
			return;
		}

		switch ( requestCode )
		{
			case 100 : // SIGN_IN
				// called from onConnectionFailed()
				String accountName = data.getStringExtra( "authAccount" );
				// Uses the same "account" key that SharingFragment restores.
				getActivity().getPreferences( Context.MODE_PRIVATE ).edit()
						.putString( "account", accountName ).commit();
				apiClient.connect();
				break;

			// Request code 101 matches the create-file screen started by DriveUploadFragment.
			case 101 : // GET_RESULT
				// called from DriveUploadFragment onConnected()
				DriveId driveId2 = (DriveId) data.getParcelableExtra( "response_drive_id" );
				showToast( "File created with ID: " + driveId2 );

				// resource id not assigned yet: wait for a change event
				if ( driveId2.getResourceId() == null )
				{
					final DriveFile file = Drive.DriveApi.getFile( getApiClient(), driveId2 );
					file.addChangeListener( getApiClient(), new ChangeListener()
					{
						@Override
						public void onChange( ChangeEvent event )
						{
							Logs.logInfo( "addChangeEvent" );
							// the one event awaited has come
							file.removeChangeListener( getApiClient(), this );
							listener.onFileReady( true, event.getDriveId().encodeToString() );
						}
					} );
				}
				else
				{
					// The resource id is already known, so the file is reported at once.
					listener.onFileReady( true, driveId2.encodeToString() );
				}
				break;
		}
	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		// The host activity must implement DriveCallbacks, which receives connection and file
		// results.
		Logs.logInfo( "onAttach" );
		// Verify that the host activity implements the callback interface
		try
		{
			// Instantiate the listener so we can send events to the host
			listener = (DriveCallbacks) activity;
		}
		catch ( ClassCastException e )
		{
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException( activity.toString()
					+ " must implement FramentSDKListener" );
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Logs.logInfo( "onCreate" );
		// The builder needs a context, so the client is created here, after the fragment is
		// attached.
		buildApiClient( getActivity() );
		apiClient.connect();
	}

	@Override
	public void onDestroy()
	{
		Logs.logInfo( "onDestroy" );
		// apiClient is null if onCreate never built it.
		if ( apiClient != null )
		{
			apiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		Logs.logInfo( "onPause" );
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logs.logInfo( "onResume" );
	}
}
