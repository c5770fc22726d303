/*
 * Stand-in for Google Play Games (not served here): leaderboards of the in-memory service.
 * a(client, id, score) submits; a(client, id, span, collection) loads the player's score, if any.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.c;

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

		public LeaderboardScore m()
		{
			return score;
		}
	}

	public Intent getAllLeaderboardsIntent( c client )
	{
		return new Intent( ACTION_SHOW_LEADERBOARDS );
	}

	public PendingResult<LoadPlayerScoreResult> a( c client, String leaderboardId, int span,
			int leaderboardCollection )
	{
		Long score = PlayServicesStandIn.leaderboardScores.get( leaderboardId );
		return new PendingResult<LoadPlayerScoreResult>(
				new LoadPlayerScoreResult( score == null ? null : new LeaderboardScore( score ) ) );
	}

	public void a( c client, String leaderboardId, long score )
	{
		PlayServicesStandIn.leaderboardScores.put( leaderboardId, score );
	}
}
