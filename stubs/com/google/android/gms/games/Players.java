/* Stand-in for Google Play Games (not served here): a(client) is the signed-in player, or null. */
package com.google.android.gms.games;

import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.common.api.c;

public class Players
{
	public Player a( c client )
	{
		if ( !client.isConnected() )
			return null;
		return new Player( PlayServicesStandIn.getAccountName() );
	}
}
