/*
 * Stand-in for the Google Play services app on the device (not served here): one plain in-memory
 * service. It keeps the account signed in to Google's services and, per id, the games service's
 * unlocked achievements, achievement steps and submitted leaderboard scores.
 * signIn is the host's part of the sign-in screen (ACTION_SIGN_IN): a run signs an account in with
 * it, then answers the screen's request with RESULT_OK.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PlayServicesStandIn
{
	public static final String ACTION_SIGN_IN = "com.google.android.gms.common.SIGN_IN";
	public static final String ACCOUNT_TYPE = "com.google";

	public static final Set<String> unlockedAchievements = new HashSet<String>();
	public static final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	public static final Map<String, Long> leaderboardScores = new HashMap<String, Long>();

	private static String accountName;

	/** Adds the account to the device, as Google's account does, and signs it in. */
	public static void signIn( Context context, String name )
	{
		AccountManager.get( context ).addAccountExplicitly( new Account( name, ACCOUNT_TYPE ), null, null );
		accountName = name;
	}

	public static String getAccountName()
	{
		return accountName;
	}

	/** Signs out and forgets the games service's state, as a new device would have it. */
	public static void reset()
	{
		accountName = null;
		unlockedAchievements.clear();
		achievementSteps.clear();
		leaderboardScores.clear();
	}
}
