/*
 * Stand-in for Google Play services: a result that the in-memory service hands to its callback on
 * the main thread, after the call that asked for it has returned, as the real service does.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R>
{
	private final R result;

	public PendingResult( R result )
	{
		this.result = result;
	}

	public void setResultCallback( final ResultCallback<R> callback )
	{
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				callback.onResult( result );
			}
		} );
	}
}
