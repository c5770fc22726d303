/*
 * Drives Activity_Play through the JsBridge that the page calls. It checks that game progress
 * reaches the stored GameStats, and reaches PlayServicesStandIn's recorded achievements and scores
 * only while signed in. It also checks the play timer and the moves to other screens. start() must
 * run first, because it sets the controller, activity, WebView and shadow the tests use.
 */
package eu.garnotec.zweiachtevierzig;

import static eu.garnotec.zweiachtevierzig.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	private ActivityController<Activity_Play> controller;
	private Activity_Play play;
	private WebView webView;
	private ShadowWebView page;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDevice();
	}

	private Activity_Play.JsBridge start() {
		// setup() runs create to resume. idle() then runs whatever the activity posted to the main
		// thread.
		controller = Robolectric.buildActivity(Activity_Play.class).setup();
		idle();
		play = controller.get();
		webView = (WebView) play.findViewById(R.id.webView);
		page = shadowOf(webView);
		// The bridge is the object registered with the WebView as "jsInterface".
		return (Activity_Play.JsBridge) page.getJavascriptInterface("jsInterface");
	}

	private static GameStats saved() {
		GameStats stats = new GameStats();
		stats.loadLocal(RuntimeEnvironment.getApplication());
		return stats;
	}

	/**
	 * Saves a GameStats holding only this elapsed time, so the next activity starts from that
	 * timer.
	 */
	private static void storeTimer(long timer) {
		GameStats stats = new GameStats();
		stats.setElapsedTime(timer);
		stats.saveLocal(RuntimeEnvironment.getApplication());
	}

	@Test
	public void pageGetsTheCurrentTemplatesPictures() {
		Context app = RuntimeEnvironment.getApplication();
		TemplateDao templates = new TemplateDao(app);
		templates.open();
		Template own = templates.insert("Urlaub");
		templates.close();
		PairDao pairs = new PairDao(app);
		pairs.open();
		pairs.createPairsFromFiles(own, Arrays.asList("16.jpg"), "/data/files/2");
		pairs.close();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("vorlage", own.getId()).commit();

		start();
		assertEquals("file:///android_asset/2048/index.html", page.getLastLoadedUrl());
		// Plays the page finishing, which makes the activity load a changeBilder call with the
		// current template's pictures.
		page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
		// Eleven paths in tile order; index 3 is the template's own 16.jpg. Every slash appears
		// escaped as \/ inside the JSON text.
		assertEquals("javascript:changeBilder('[\"img\\/2.jpg\",\"img\\/4.jpg\",\"img\\/8.jpg\","
				+ "\"\\/data\\/files\\/2\\/16.jpg\",\"img\\/32.jpg\",\"img\\/64.jpg\",\"img\\/128.jpg\","
				+ "\"img\\/256.jpg\",\"img\\/512.jpg\",\"img\\/1024.jpg\",\"img\\/2048.jpg\"]')",
				page.getLastLoadedUrl());
	}

	@Test
	public void progressIsSavedAndSignedInReachesPlayGames() {
		PlayServicesStandIn.signIn(RuntimeEnvironment.getApplication(), "player@example.com");
		Activity_Play.JsBridge bridge = start();
		// Signed in, with 0 as first argument (neither the 2048 win nor the -1 loss used below).
		// Tile 64 and score "1500" are stored, and 1337 as third argument is expected to set the
		// extra achievement.
		bridge.addachievement(0, 64, 1337, "1500");
		idle();

		GameStats stats = saved();
		assertEquals(64, stats.getMaxTile());
		assertEquals(1500, stats.getHighScore());
		assertTrue(stats.isAchievement64() && stats.isExtraAchievement() && !stats.isAchievement128());
		// Reaching 64 unlocks every tile achievement from 8 up to 64, and none above it.
		for (int tile : new int[] { 8, 16, 32, 64 })
			assertTrue(PlayServicesStandIn.unlockedAchievements.contains("achievement_" + tile));
		assertTrue(PlayServicesStandIn.unlockedAchievements.contains("achievement_leet"));
		assertFalse(PlayServicesStandIn.unlockedAchievements.contains("achievement_128"));
		assertEquals(Long.valueOf(64), PlayServicesStandIn.leaderboardScores.get("leaderboard_tile_achieved"));
		assertEquals(Long.valueOf(1500), PlayServicesStandIn.leaderboardScores.get("leaderboard_score"));
	}

	@Test
	public void signedOutProgressStaysLocal() {
		Activity_Play.JsBridge bridge = start();
		// Signed out: the stats are saved, but nothing is recorded on the Play Games side.
		bridge.addachievement(0, 128, 3, "2000");
		idle();
		assertEquals(128, saved().getMaxTile());
		assertTrue(saved().isAchievement128());
		assertTrue(PlayServicesStandIn.unlockedAchievements.isEmpty());
		assertTrue(PlayServicesStandIn.leaderboardScores.isEmpty());
	}

	@Test
	public void aWinCountsKeepsTheWinTimeAndRestartsTheClock() {
		storeTimer(60000);
		// 2048 as the first argument counts a win. The stored 60000 ms timer plus this run's few
		// milliseconds become the win time, which is why it is checked to be between 60000 and
		// 70000, and the clock restarts at 0.
		start().addachievement(2048, 2048, 900, "21000");

		GameStats stats = saved();
		assertEquals(1, stats.getWin10());
		assertEquals(1, stats.getWin50());
		assertEquals(1, stats.getWin200());
		assertTrue(stats.getWinTime() >= 60000 && stats.getWinTime() < 70000);
		assertEquals(0, stats.getElapsedTime());
		assertEquals(0, stats.getLost10());
	}

	@Test
	public void aLossCountsALoss() {
		// -1 counts a loss in all four loss counters and in no win counter.
		start().addachievement(-1, 256, 400, "3000");
		GameStats stats = saved();
		assertEquals(1, stats.getLost10());
		assertEquals(1, stats.getLost50());
		assertEquals(1, stats.getLost200());
		assertEquals(1, stats.getLost1000());
		assertEquals(0, stats.getWin10());
	}

	@Test
	public void countersGoToPlayGamesOnceAndNotTwice() {
		Activity_Play.JsBridge bridge = start();
		bridge.addachievement(-1, 8, 10, "20");
		bridge.addachievement(-1, 8, 12, "20");
		// Both losses were counted locally while signed out.
		assertEquals(2, saved().getLost10());

		PlayServicesStandIn.signIn(play, "player@example.com");
		// Restarting the activity signed in sends the stored counts.
		controller.pause().stop().start().resume();
		idle();
		// The two local losses go as two steps to both loss achievements, and the local counter
		// drops back to 0.
		assertEquals(Integer.valueOf(2), PlayServicesStandIn.achievementSteps.get("achievement_10x_lost"));
		assertEquals(Integer.valueOf(2), PlayServicesStandIn.achievementSteps.get("achievement_1000x_lost"));
		assertEquals(0, saved().getLost10());

		bridge.addachievement(0, 16, 13, "40");
		idle();
		// A game that is no loss sends nothing further, so the steps stay at 2 instead of being
		// sent again.
		assertEquals(Integer.valueOf(2), PlayServicesStandIn.achievementSteps.get("achievement_10x_lost"));
	}

	@Test
	public void achievementsWhenSignedOutSignInFirstThenOpen() {
		Activity_Play.JsBridge bridge = start();
		ShadowActivity shadow = shadowOf(play);
		// Signed out, asking for achievements starts the sign-in and nothing else.
		bridge.achievements();
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		assertEquals(PlayServicesStandIn.ACTION_SIGN_IN, signIn.intent.getAction());
		assertNull(shadow.getNextStartedActivityForResult());

		PlayServicesStandIn.signIn(play, "player@example.com");
		// A successful sign-in opens the achievements that were asked for earlier, with request
		// code 51.
		shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
		idle();
		ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
		assertEquals(51, opened.requestCode);
		assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, opened.intent.getAction());

		// Already signed in, the leaderboards open at once with request code 50.
		bridge.leaderboard();
		opened = shadow.getNextStartedActivityForResult();
		assertEquals(50, opened.requestCode);
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, opened.intent.getAction());
	}

	@Test
	public void changePicsOpensTheTemplateScreenAndEndsTheGame() {
		start().changePics();
		Intent next = shadowOf(play).getNextStartedActivity();
		assertEquals(Activity_Vorlagen.class.getName(), next.getComponent().getClassName());
		assertTrue(play.isFinishing());
	}

	@Test
	public void pauseAddsThePlayTimeToTheStoredTimer() throws Exception {
		storeTimer(60000);
		start();
		// The 50 ms of play must be added to the stored 60000 when the activity pauses.
		Thread.sleep(50);
		controller.pause();
		assertTrue(saved().getElapsedTime() >= 60050);
	}

	@Test
	public void aNewGameRestartsTheClock() {
		storeTimer(60000);
		// reset() drops the stored timer, so the time saved on pause stays below the old 60000.
		start().reset();
		controller.pause();
		assertTrue(saved().getElapsedTime() < 60000);
	}
}
