/*
 * Checks the app's stored data: the database a new install starts with, what onUpgrade leaves
 * behind, how picture file names map to tiles, and GameStats round trips through saveLocal and
 * loadLocal. Each test opens a DAO, works, and closes it before asserting.
 */
package eu.garnotec.zweiachtevierzig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theFirstDatabaseHoldsTheStandardTemplateWithTheDefaultPictures() {
		TemplateDao templates = new TemplateDao(context);
		templates.open();
		TemplateList all = templates.getAll();
		templates.close();
		assertEquals(1, all.size());
		assertEquals(1, all.get(0).getId());
		assertEquals("Standard", all.get(0).getName());

		PairDao pairs = new PairDao(context);
		pairs.open();
		List<TemplateItem> tiles = pairs.loadPairs(1);
		pairs.close();
		assertEquals(11, tiles.size());
		// 2 << i doubles from 2: i = 0 gives img/2.jpg, i = 3 gives img/16.jpg, and i = 10 gives
		// img/2048.jpg.
		for (int i = 0; i < 11; i++)
			assertEquals("img/" + (2 << i) + ".jpg", tiles.get(i).getName());
	}

	@Test
	public void anUpgradeMakesTheDatabaseAnew() {
		TemplateDao templates = new TemplateDao(context);
		templates.open();
		templates.insert("Alt");
		templates.close();
		DatabaseHelper helper = new DatabaseHelper(context);
		// Called directly from version 1 to 2. The checks that follow expect only "Standard" with
		// its default tiles, so "Alt" must be gone.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		theFirstDatabaseHoldsTheStandardTemplateWithTheDefaultPictures();
	}

	@Test
	public void picturesFromFilesGoToTheTileOfTheirNumber() {
		TemplateDao templates = new TemplateDao(context);
		templates.open();
		Template template = templates.insert("Import");
		templates.close();
		PairDao pairs = new PairDao(context);
		pairs.open();
		// Only numbered names are placed: 16.jpg goes to index 3 and 2048.jpg to index 10, each
		// prefixed with "/x". notes.txt adds no tile, so the count stays 11.
		pairs.createPairsFromFiles(template, Arrays.asList("16.jpg", "notes.txt", "2048.jpg"), "/x");
		List<TemplateItem> tiles = pairs.loadPairs(template.getId());
		pairs.close();
		assertEquals(11, tiles.size());
		assertEquals("/x/16.jpg", tiles.get(3).getName());
		assertEquals("/x/2048.jpg", tiles.get(10).getName());
		assertEquals("img/2.jpg", tiles.get(0).getName());
		assertEquals("img/32.jpg", tiles.get(4).getName());
	}

	@Test
	public void gameStatsSurviveSaveAndLoad() {
		GameStats stats = new GameStats();
		stats.setMaxTile(512);
		stats.setWinTime(95000);
		stats.incrementLost10();
		stats.setAchievementExtroverted(true);
		stats.saveLocal(context);

		GameStats loaded = new GameStats();
		loaded.loadLocal(context);
		assertEquals(512, loaded.getMaxTile());
		assertEquals(95000, loaded.getWinTime());
		assertEquals(1, loaded.getLost10());
		assertTrue(loaded.isExtroverted());
		// Never set, so it loads as false.
		assertFalse(loaded.isGotFriends());
	}

	@Test
	public void aDamagedStoreLeavesTheStatsAsTheyWere() {
		// Puts a damaged value under "mOutbox". loadLocal must then keep the 64 set below instead
		// of replacing it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mOutbox", "bm90IHNhdmVkIHN0YXRz").commit();
		GameStats stats = new GameStats();
		stats.setMaxTile(64);
		stats.loadLocal(context);
		assertEquals(64, stats.getMaxTile());
	}
}
