/* Stand-in for Google Play Games (not served here): the player is the signed-in account. */
package com.google.android.gms.games;

public class Player
{
	private final String displayName;

	Player( String displayName )
	{
		this.displayName = displayName;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
