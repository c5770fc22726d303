/*
 * Stand-in for Google Play services (not served here): the client of the in-memory service in
 * PlayServicesStandIn. connect() reports, on the main thread, onConnected while an account is
 * signed in, else a SIGN_IN_REQUIRED failure whose resolution starts the sign-in screen.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.PlayServicesStandIn;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected( Bundle connectionHint );

		void onConnectionSuspended( int cause );
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed( ConnectionResult result );
	}

	public static final class Builder
	{
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners =
				new ArrayList<OnConnectionFailedListener>();

		public Builder( Context context )
		{
			this.context = context;
		}

		/**
		 * Ignores the API, and build() never checks that one was added, unlike Play services,
		 * whose build() throws when no API was added.
		 */
		public Builder addApi( Api api )
		{
			return this;
		}

		/**
		 * The scope is dropped here, whereas Play services requests each added scope when the
		 * account signs in.
		 */
		public Builder addScope( Scope scope )
		{
			return this;
		}

		public Builder addConnectionCallbacks( ConnectionCallbacks listener )
		{
			callbacks.add( listener );
			return this;
		}

		public Builder addOnConnectionFailedListener( OnConnectionFailedListener listener )
		{
			failedListeners.add( listener );
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient( this );
		}
	}

	private final Builder builder;
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient( Builder builder )
	{
		this.builder = builder;
	}

	public Context getContext()
	{
		return builder.context;
	}

	public void connect()
	{
		connecting = true;
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				if ( !connecting )
					return;
				connecting = false;
				if ( PlayServicesStandIn.getAccountName() != null )
				{
					connected = true;
					for ( ConnectionCallbacks callback : builder.callbacks )
						callback.onConnected( null );
				}
				else
				{
					Intent signIn = new Intent( PlayServicesStandIn.ACTION_SIGN_IN );
					PendingIntent resolution = PendingIntent.getActivity( builder.context, 0, signIn,
							PendingIntent.FLAG_IMMUTABLE );
					ConnectionResult result =
							new ConnectionResult( ConnectionResult.SIGN_IN_REQUIRED, resolution );
					for ( OnConnectionFailedListener listener : builder.failedListeners )
						listener.onConnectionFailed( result );
				}
			}
		} );
	}

	public void disconnect()
	{
		connecting = false;
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}
}
