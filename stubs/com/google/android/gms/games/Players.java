/* Stand-in for Google Play Games (not served here): getCurrentPlayer(client) is the signed-in player, or null. */
package com.google.android.gms.games;

import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.common.api.GoogleApiClient;

public class Players
{
	public Player getCurrentPlayer( GoogleApiClient client )
	{
		if ( !client.isConnected() )
			return null;
		return new Player( PlayServicesStandIn.getAccountName() );
	}
}
