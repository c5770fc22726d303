/* Stand-in for Google Play Games (not served here): the player's score as its raw value. */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore
{
	private final long rawScore;

	LeaderboardScore( long rawScore )
	{
		this.rawScore = rawScore;
	}

	public long getRawScore()
	{
		return rawScore;
	}
}
