/*
 * Stand-in for Google Play Games (not served here): achievements of the in-memory service.
 * unlock, increment and load, which answers from that state.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Achievements
{
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	public static final class LoadAchievementsResult
	{
		private final Status status;
		private final DataBuffer<Achievement> achievements;

		LoadAchievementsResult( Status status, DataBuffer<Achievement> achievements )
		{
			this.status = status;
			this.achievements = achievements;
		}

		public Status getStatus()
		{
			return status;
		}

		public DataBuffer<Achievement> getAchievements()
		{
			return achievements;
		}
	}

	public Intent getAchievementsIntent( GoogleApiClient client )
	{
		return new Intent( ACTION_SHOW_ACHIEVEMENTS );
	}

	public PendingResult<LoadAchievementsResult> load( GoogleApiClient client, boolean forceReload )
	{
		// Only ids that were unlocked or incremented appear, unlike Play Games, whose load lists
		// every achievement of the game.
		Set<String> ids = new HashSet<String>( PlayServicesStandIn.unlockedAchievements );
		ids.addAll( PlayServicesStandIn.achievementSteps.keySet() );
		List<Achievement> loaded = new ArrayList<Achievement>();
		for ( String id : ids )
		{
			int state = PlayServicesStandIn.unlockedAchievements.contains( id )
					? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED;
			Integer steps = PlayServicesStandIn.achievementSteps.get( id );
			loaded.add( new Achievement( id, state, steps == null ? 0 : steps ) );
		}
		return new PendingResult<LoadAchievementsResult>(
				new LoadAchievementsResult( new Status( 0 ), new DataBuffer<Achievement>( loaded ) ) );
	}

	public void unlock( GoogleApiClient client, String id )
	{
		PlayServicesStandIn.unlockedAchievements.add( id );
	}

	public void increment( GoogleApiClient client, String id, int numSteps )
	{
		Integer steps = PlayServicesStandIn.achievementSteps.get( id );
		// Steps grow without a cap and never unlock the achievement, unlike Play Games, which
		// unlocks it on reaching the total steps.
		PlayServicesStandIn.achievementSteps.put( id, ( steps == null ? 0 : steps ) + numSteps );
	}
}
