/*
 * Hosts the game page from the app's 2048 assets folder in a WebView and turns the events its
 * JavaScript reports into local statistics and Google Play Games achievements and leaderboard
 * scores. The page calls JsBridge, whose addachievement moves to the UI thread; applyProgress
 * folds the result into the static stats object, and syncAchievements pushes it to the games
 * service when signed in and then saves it locally. reportedStats mirrors what the service already
 * holds, so unlocks and scores are sent only when the local value beats it. Play time runs from
 * startTime, set in onResume, and is banked into stats on pause.
 */
package eu.garnotec.zweiachtevierzig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class Activity_Play extends GameActivity {
	/**
	 * JSON array of picture names built in onCreate; static so the page-finished callback can
	 * inject it into the page each time a page finishes loading.
	 */
	private static String pictureJson;

	/**
	 * Local statistics shared by every instance of this activity for the life of the process. Win
	 * and loss counters hold only the increments not yet sent to the games service, because
	 * syncAchievements zeroes them after sending.
	 */
	private static GameStats stats = new GameStats();
	/**
	 * What the games service already holds for this player. It stays null until the first
	 * signed-in sync, then persists for the process, so the service is queried once.
	 */
	private static GameStats reportedStats;
	/**
	 * Set when the leaderboard screen was requested while signed out; onGamesConnected opens the
	 * screen after sign-in and clears the flag.
	 */
	private static boolean leaderboardPending = false;

	private static boolean achievementsPending = false;

	/**
	 * Moment the current play stretch began; set in onResume and by resetTime, and required by
	 * getTotalPlayTime.
	 */
	private Date startTime;

	/**
	 * Returns banked play time plus the current stretch in milliseconds, without storing it.
	 * Example: 60000 ms banked and startTime 30000 ms ago gives 90000. startTime must have been
	 * set by onResume first, or the subtraction dereferences null.
	 */
	private long getTotalPlayTime() {
		Date end_time = new Date();
		long diff = end_time.getTime() - startTime.getTime();

		long playtime = stats.getElapsedTime();

		long new_playtime = playtime + diff;

		Logs.logInfo("Start: " + startTime + ", Stop: " + end_time +
				", Diff: " + diff);
		Logs.logInfo("old: " + playtime + ", new: " + new_playtime);

		return new_playtime;
	}

	/**
	 * Starts the clock for a fresh game: banked time goes to zero and the current stretch restarts
	 * now.
	 */
	private void resetTime() {
		Logs.logInfo("resetTime");

		stats.setElapsedTime(0L);
		startTime = new Date();
	}

	/**
	 * Runs after sign-in succeeds. Any unsent local progress is synced first, then a screen the
	 * player asked for while signed out is opened, using the same request codes as
	 * showAchievements and showLeaderboard.
	 */
	@Override
	public void onGamesConnected() {
		Player player = Games.Players.getCurrentPlayer(getApiClient());
		String name = "???";

		if (player == null)
			Logs.logWarning("mGamesClient.getCurrentPlayer() is NULL!");
		else
			name = player.getDisplayName();

		Logs.logInfo("name: " + name);

		// Skipped for empty stats so a bare sign-in does not trigger the service queries and local
		// save in syncAchievements.
		if (!stats.isEmpty())
			syncAchievements();

		if (achievementsPending) {
			achievementsPending = false;

			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
					51);
		}

		if (leaderboardPending) {
			leaderboardPending = false;

			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
					50);
		}
	}

	/**
	 * Entry point from the page: update local stats, then report them if possible.
	 * syncAchievements also saves locally, so progress is kept even when signed out.
	 */
	public void recordProgress(int maxTile, int combo, int grid, int score) {
		applyProgress(maxTile, combo, grid, score);
		syncAchievements();
	}

	@Override
	public void onConnectionFailed() {
	}

	/**
	 * Folds one report into stats. maxTile is the outcome (-1 lost, 2048 won, otherwise neither),
	 * moves is compared against tile thresholds, box is checked only for 1337. High score and the
	 * moves maximum only ever rise.
	 */
	void applyProgress(int maxTile, int moves, int box, int score) {
		if (score > stats.getHighScore())
			stats.setHighScore(score); // best score

		if (moves > stats.getMaxTile())
			stats.setMaxTile(moves);

		// game lost
		if (maxTile == -1) {
			// Every loss bumps all four loss counters at once; each counter feeds its own
			// incremental achievement.
			stats.incrementLost10();
			stats.incrementLost50();
			stats.incrementLost200();
			stats.incrementLost1000();
		}
		// game won
		else if (maxTile == 2048) {
			// A win bumps three win counters; there is no thousand-win counter here.
			stats.incrementWin10();
			stats.incrementWin50();
			stats.incrementWin200();

			long totalPlaytime = getTotalPlayTime();

			// Only a faster winning time replaces the stored one; 0 means none is stored yet.
			// resetTime then starts the clock for the next game.
			if (stats.getWinTime() == 0 || totalPlaytime < stats.getWinTime())
				stats.setWinTime(totalPlaytime);

			resetTime();
		}

		// The thresholds are cumulative: moves of 300 sets the flags for 8 through 256 and leaves
		// 512 and up untouched. Flags are only set, never cleared.
		if (moves >= 8)
			stats.setAchievement8(true);

		if (moves >= 16)
			stats.setAchievement16(true);

		if (moves >= 32)
			stats.setAchievement32(true);

		if (moves >= 64)
			stats.setAchievement64(true);

		if (moves >= 128)
			stats.setAchievement128(true);

		if (moves >= 256)
			stats.setAchievement256(true);

		if (moves >= 512)
			stats.setAchievement512(true);

		if (moves >= 1024)
			stats.setAchievement1024(true);

		if (moves >= 2048)
			stats.setAchievement2048(true);

		if (moves >= 4096)
			stats.setAchievement4096(true);

		if (moves >= 8192)
			stats.setAchievement8192(true);

		if (box == 1337)
			stats.setExtraAchievement(true); // 1337 achievement
	}

	/**
	 * Opens the achievements screen if signed in; otherwise starts sign-in and leaves
	 * achievementsPending so onGamesConnected opens the screen afterwards.
	 */
	public void showAchievements() {
		if (isSignedIn()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
					51);
		} else {
			getHelper().signIn();
			achievementsPending = true;
		}
	}

	/**
	 * Same pattern as showAchievements, with the leaderboard screen and leaderboardPending.
	 */
	public void showLeaderboard() {
		if (isSignedIn()) {
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
					50);
		} else {
			leaderboardPending = true;
			getHelper().signIn();
		}
	}

	/**
	 * Reports local progress to the games service when signed in, and always saves stats locally
	 * at the end. Counters are sent as increments and then zeroed; unlock flags and leaderboard
	 * values are sent only when they beat reportedStats.
	 */
	void syncAchievements() {
		if (isSignedIn()) {
			// Fetch the state already reported to the games service only once.
			if (reportedStats == null) {
				// Created before the loads below finish. Their callbacks fill it asynchronously,
				// so comparisons later in this same call see whatever a fresh GameStats holds
				// until they run.
				reportedStats = new GameStats();

				// Loads the player's achievements and copies each known one into reportedStats:
				// unlocked flags for one-shot achievements, current step counts for incremental
				// ones. Unknown ids are ignored.
				Games.Achievements
						.load(getApiClient(), false) //
						.setResultCallback(
								new ResultCallback<Achievements.LoadAchievementsResult>() {

									@Override
									public void onResult(Achievements.LoadAchievementsResult result) {
										if (result.getStatus().isSuccess()) {
											DataBuffer<Achievement> achievements = result.getAchievements();

											for (Achievement a : achievements) {
												if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_8))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement8(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_16))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement16(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_32))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement32(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_64))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement64(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_128))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement128(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_256))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement256(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_512))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement512(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_1024))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement1024(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_2048))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement2048(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_4096))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement4096(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_8192))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievement8192(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_leet))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setExtraAchievement(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_extroverted))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setAchievementExtroverted(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_got_friends))) {
													if (a.getState() == Achievement.STATE_UNLOCKED)
														reportedStats
																.setGotFriends(true);
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_10x_win))) {
													reportedStats.setWin10(a
															.getCurrentSteps());
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_50x_win))) {
													reportedStats.setWin50(a
															.getCurrentSteps());
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_200x_win))) {
													reportedStats.setWin200(a
															.getCurrentSteps());
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_10x_win))) {
													reportedStats.setWin10(a
															.getCurrentSteps());
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_10x_lost))) {
													reportedStats.setLost10(a
															.getCurrentSteps());
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_50x_lost))) {
													reportedStats.setLost50(a
															.getCurrentSteps());
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_200x_lost))) {
													reportedStats.setLost200(a
															.getCurrentSteps());
												} else if (a
														.getAchievementId()
														.equals(
																getString(R.string.achievement_1000x_lost))) {
													reportedStats.setLost1000(a
															.getCurrentSteps());
												}
											}

											// The achievement buffer is released after the loop,
											// and only when the load succeeded.
											achievements.release();
										}
									}

								});

				// Use the leaderboard API to obtain information about
				// how many points the player has earned so far.
				Games.Leaderboards
						.loadCurrentPlayerLeaderboardScore(
								getApiClient(),
								getString(R.string.leaderboard_score),
								2, 0) //
						.setResultCallback(
								new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

									@Override
									public void onResult(Leaderboards.LoadPlayerScoreResult result) {
										// getScore returns null when the player has no score on
										// this leaderboard, in which case reportedStats keeps its
										// value.
										LeaderboardScore scores = result
												.getScore();
										if (scores != null) {
											// The long raw score is narrowed to int; values above
											// Integer.MAX_VALUE would wrap.
											Integer score = (int) scores
													.getRawScore();

											reportedStats.setHighScore(score);
										}
									}

								});

				Games.Leaderboards
						.loadCurrentPlayerLeaderboardScore(
								getApiClient(),
								getString(R.string.leaderboard_tile_achieved),
								2, 0) //
						.setResultCallback(
								new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

									@Override
									public void onResult(Leaderboards.LoadPlayerScoreResult result) {
										LeaderboardScore scores = result
												.getScore();
										if (scores != null) {
											int score = (int) scores
													.getRawScore();

											reportedStats.setMaxTile(score);
										}
									}

								});

				Games.Leaderboards
						.loadCurrentPlayerLeaderboardScore(
								getApiClient(),
								getString(R.string.leaderboard_time),
								2, 0) //
						.setResultCallback(
								new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

									@Override
									public void onResult(Leaderboards.LoadPlayerScoreResult result) {
										LeaderboardScore scores = result
												.getScore();
										if (scores != null) {
											long score = scores.getRawScore();

											reportedStats.setWinTime(score);
										}
									}

								});
			} else {
				// On later syncs the service is not queried again; reportedStats is only logged.
				reportedStats.logAll("pA play");
			}

			reportedStats.logAll("pA local");

			// Sends the pending count as one increment, then zeroes it so the same wins are not
			// sent twice. Example: three wins while signed out give one increment of 3 on the next
			// sync.
			if (stats.getWin10() > 0) {
				Games.Achievements.increment(getApiClient(), getString(R.string.achievement_10x_win),
						stats.getWin10());
				Logs.logInfo("Set Achievement_10x_win: " + stats.getWin10());
				stats.setWin10(0);
			}

			if (stats.getWin50() > 0) {
				Games.Achievements.increment(getApiClient(), getString(R.string.achievement_50x_win),
						stats.getWin50());
				Logs.logInfo("Set Achievement_50x_win: " + stats.getWin50());
				stats.setWin50(0);
			}

			if (stats.getWin200() > 0) {
				Games.Achievements.increment(getApiClient(), getString(R.string.achievement_200x_win),
						stats.getWin200());
				Logs.logInfo("Set Achievement_200x_win: " + stats.getWin200());
				stats.setWin200(0);
			}

			if (stats.getLost10() > 0) {
				Games.Achievements.increment(getApiClient(), getString(R.string.achievement_10x_lost),
						stats.getLost10());
				Logs.logInfo("Set Achievement_10x_lost: " + stats.getLost10());
				stats.setLost10(0);
			}

			if (stats.getLost50() > 0) {
				Games.Achievements.increment(getApiClient(), getString(R.string.achievement_50x_lost),
						stats.getLost50());
				Logs.logInfo("Set Achievement_50x_lost: " + stats.getLost50());
				stats.setLost50(0);
			}

			if (stats.getLost200() > 0) {
				Games.Achievements.increment(getApiClient(), getString(R.string.achievement_200x_lost),
						stats.getLost200());
				Logs.logInfo("Set Achievement_200x_lost: " + stats.getLost200());
				stats.setLost200(0);
			}

			if (stats.getLost1000() > 0) {
				Games.Achievements.increment(getApiClient(), getString(R.string.achievement_1000x_lost),
						stats.getLost1000());
				Logs.logInfo("Set Achievement_1000x_lost: " + stats.getLost1000());
				stats.setLost1000(0);
			}

			// reportedStats is not updated after an unlock, so a later sync in the same process
			// may send the same unlock again.
			if (stats.isAchievement8() && !reportedStats.isAchievement8()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_8));
				Logs.logInfo("Set Achievement_8");
			}

			if (stats.isAchievement16() && !reportedStats.isAchievement16()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_16));
				Logs.logInfo("Set Achievement_16");
			}

			if (stats.isAchievement32() && !reportedStats.isAchievement32()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_32));
				Logs.logInfo("Set Achievement_32");
			}

			if (stats.isAchievement64() && !reportedStats.isAchievement64()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_64));
				Logs.logInfo("Set Achievement_64");
			}

			if (stats.isAchievement128() && !reportedStats.isAchievement128()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_128));
				Logs.logInfo("Set Achievement_128");
			}

			if (stats.isAchievement256() && !reportedStats.isAchievement256()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_256));
				Logs.logInfo("Set Achievement_256");
			}

			if (stats.isAchievement512() && !reportedStats.isAchievement512()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_512));
				Logs.logInfo("Set Achievement_512");
			}

			if (stats.isAchievement1024() && !reportedStats.isAchievement1024()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_1024));
				Logs.logInfo("Set Achievement_1024");
			}

			if (stats.isAchievement2048() && !reportedStats.isAchievement2048()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_2048));
				Logs.logInfo("Set Achievement_2048");
			}

			if (stats.isAchievement4096() && !reportedStats.isAchievement4096()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_4096));
				Logs.logInfo("Set Achievement_4096");
			}

			if (stats.isAchievement8192() && !reportedStats.isAchievement8192()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_8192));
				Logs.logInfo("Set Achievement_8192");
			}

			if (stats.isExtraAchievement() && !reportedStats.isExtraAchievement()) {
				Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_leet));
				Logs.logInfo("Set Achievement_1337");
			}

			if (stats.isExtroverted() && !reportedStats.isExtroverted()) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_extroverted));
				Logs.logInfo("Set Achievement_extroverted");
			}

			if (stats.isGotFriends() && !reportedStats.isGotFriends()) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_got_friends));
				Logs.logInfo("Set Achievement_got_friends");
			}

			// Tile values below 8 are never submitted, even if they beat the stored value.
			if (stats.getMaxTile() > reportedStats.getMaxTile()
					&& stats.getMaxTile() >= 8) {
				Games.Leaderboards
						.submitScore(getApiClient(),
								getString(R.string.leaderboard_tile_achieved),
								stats.getMaxTile());
				Logs.logInfo("Set MaxTile: " + stats.getMaxTile());
			}

			// best score
			if (stats.getHighScore() > reportedStats.getHighScore()
					&& stats.getHighScore() >= 1000) {
				// Submitted only if higher than the service's value and at least 1000 points.
				Games.Leaderboards.submitScore(getApiClient(),
						getString(R.string.leaderboard_score),
						stats.getHighScore());
				Logs.logInfo("Set Highscore: " + stats.getHighScore());
			}

			// A zero reported time means the service has no time yet. Times under 11000 ms, which
			// is 11 seconds, are never submitted, and neither is a local time of zero.
			if ((reportedStats.getWinTime() == 0 || stats.getWinTime() < reportedStats
					.getWinTime())
					&& stats.getWinTime() >= 11000) {
				Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_time),
						stats.getWinTime());
				Logs.logInfo("Set WinTime: " + stats.getWinTime());
			}
		}

		// Runs whether or not the player is signed in, so progress and the zeroed counters persist
		// either way.
		stats.saveLocal(this);
	}

	/**
	 * Methods exposed to the page's JavaScript under the name jsInterface. WebView calls them on
	 * its own background thread, not the UI thread.
	 */
	public class JsBridge {

		Context context;

		JsBridge(Context _context) {
			context = _context;
		}

		@JavascriptInterface
		public void addachievement(final int maxTile, final int moves, final int box, String score) {
			// Parsed before posting, so a score string that is not a number throws
			// NumberFormatException here and nothing is recorded.
			final int points = Integer.valueOf(score);
			// The shared stats are read and written on the UI thread (pause, resume, sign-in),
			// so the progress is recorded there too.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recordProgress(maxTile, moves, box, points);
				}
			});
		}

		/**
		 * Opens Activity_Vorlagen and finishes this activity, so returning from there does not
		 * land back in this game.
		 */
		@JavascriptInterface
		public void changePics() {
			Intent i = new Intent(context, Activity_Vorlagen.class);
			startActivity(i);
			finish();
		}

		/**
		 * Called by the page to restart the clock without touching any other statistics.
		 */
		@JavascriptInterface
		public void reset() {
			resetTime();
		}

		@JavascriptInterface
		public void achievements() {
			showAchievements();
		}

		@JavascriptInterface
		public void leaderboard() {
			showLeaderboard();
		}
	}

	/**
	 * Finishes directly instead of relying on the default back handling.
	 */
	@Override
	public void onBackPressed() {
		Logs.logInfo("back");
		finish();
	}

	/**
	 * Sets up the WebView, loads the picture names for the selected set from the database, and
	 * loads the game page, which receives the names once it finishes loading.
	 */
	@Override
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "SdCardPath" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logs.logInfo("Create");

		// Fills unset preferences from the XML defaults; false means preferences already set are
		// left alone.
		PreferenceManager.setDefaultValues(this, R.xml.preference, false);

		setContentView(R.layout.activity_play);

		WebView webView = (WebView) findViewById(R.id.webView);

		// JavaScript plus DOM storage and database access are needed by the page; the bridge must
		// be added before loadUrl so the page can call it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.addJavascriptInterface(new JsBridge(this), "jsInterface");
		webView.clearCache(true);

		// Remote debugging of page content is turned on only for debuggable builds on KitKat or
		// newer, where the call exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0))
			WebView.setWebContentsDebuggingEnabled(true);

		// Older WebViews need an explicit database path for setDatabaseEnabled; it points into the
		// app's own databases directory.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			final String par = "/data/data/" + webView.getContext().getPackageName() + "/databases/";
			webView.getSettings().setDatabasePath(par);
		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Id of the selected picture set; 1 is used when none has been stored.
		long pref_vorlagen = prefs.getLong("vorlage", 1L);

		// The DAO is opened and closed around a single load; only the names of the returned items
		// are kept.
		PairDao dbHelper = new PairDao(this);
		dbHelper.open();
		List<TemplateItem> dbPictures = dbHelper.loadPairs(pref_vorlagen);
		dbHelper.close();

		List<String> pictures = new ArrayList<String>();

		for (int i = 0; i < dbPictures.size(); i++)
			pictures.add(dbPictures.get(i).getName());

		JSONArray json = new JSONArray(pictures);
		pictureJson = json.toString();

		// After each page load the names are passed to the page's changeBilder function through a
		// javascript: URL, so the page must define that function.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.logInfo("onPageFinished, json_str: " + pictureJson);
				view.loadUrl("javascript:changeBilder('" + pictureJson + "')");
			}

		});

		// Loaded last so the WebViewClient above is already in place when the page finishes.
		webView.loadUrl("file:///android_asset/2048/index.html");
	}

	/**
	 * Banks the time played so far into stats and saves it, so the clock survives the activity
	 * being stopped or killed.
	 */
	@Override
	public void onPause() {
		stats.setElapsedTime(getTotalPlayTime());
		stats.saveLocal(this);

		Logs.logInfo("Pause");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logs.logInfo("Resume");

		// Reloads saved stats before timing resumes, so getElapsedTime reflects what onPause
		// stored.
		stats.loadLocal(this);

		// Starts a new play stretch; time while paused is not counted.
		startTime = new Date(); // now

		Logs.logInfo("Start: " + startTime + ", old: " + stats.getElapsedTime());
	}

}
