/*
 * Stand-in for Google Play services (not served here): OAuth tokens for the device's accounts, as
 * the served Google API client asks for them. A token stays the account's until it is invalidated.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil
{
	private static final Map<String, String> tokens = new HashMap<String, String>();

	public static synchronized String getToken( Context context, String accountName, String scope )
			throws IOException, UserRecoverableAuthException, GoogleAuthException
	{
		if ( accountName == null )
			throw new GoogleAuthException( "BadUsername" );
		String key = accountName + " " + scope;
		if ( !tokens.containsKey( key ) )
			tokens.put( key, UUID.randomUUID().toString() );
		return tokens.get( key );
	}

	public static synchronized void invalidateToken( Context context, String token )
	{
		tokens.values().remove( token );
	}
}
