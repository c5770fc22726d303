/*
 * Stand-in for Google Play Games (not served here): leaderboards of the in-memory service.
 * submitScore, and loadCurrentPlayerLeaderboardScore, which answers the player's score, if any.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Leaderboards
{
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	public static final class LoadPlayerScoreResult
	{
		private final LeaderboardScore score;

		LoadPlayerScoreResult( LeaderboardScore score )
		{
			this.score = score;
		}

		public LeaderboardScore getScore()
		{
			return score;
		}
	}

	public Intent getAllLeaderboardsIntent( GoogleApiClient client )
	{
		return new Intent( ACTION_SHOW_LEADERBOARDS );
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore( GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection )
	{
		Long score = PlayServicesStandIn.leaderboardScores.get( leaderboardId );
		return new PendingResult<LoadPlayerScoreResult>(
				new LoadPlayerScoreResult( score == null ? null : new LeaderboardScore( score ) ) );
	}

	public void submitScore( GoogleApiClient client, String leaderboardId, long score )
	{
		// Keeps the last score sent, even a worse one, unlike Play Games, which keeps the player's
		// best.
		PlayServicesStandIn.leaderboardScores.put( leaderboardId, score );
	}
}
