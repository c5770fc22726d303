/*
 * Stand-in for Google Play Games (not served here): one achievement as loaded, with its id, state
 * and current steps.
 */
package com.google.android.gms.games.achievement;

public class Achievement
{
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String id;
	private final int state;
	private final int steps;

	Achievement( String id, int state, int steps )
	{
		this.id = id;
		this.state = state;
		this.steps = steps;
	}

	public String getAchievementId()
	{
		return id;
	}

	public int getState()
	{
		return state;
	}

	public int getCurrentSteps()
	{
		return steps;
	}
}
