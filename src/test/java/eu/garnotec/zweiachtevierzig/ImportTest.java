/*
 * Runs Activity_Import on a zip file and on download links, then checks the result. A good import
 * adds template 2, makes it current, stores its picture, and moves on to the template screen. A
 * bad intent or a failed download shows an "Error" toast and adds nothing. setUp resets the app's
 * static state, because Robolectric keeps it between tests.
 */
package eu.garnotec.zweiachtevierzig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.drive.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	private static final byte[] PICTURE = { 9, 8, 7 };

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDevice();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a zip with a single entry, 16.jpg, holding the three PICTURE bytes.
	 */
	private static byte[] templateZip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("16.jpg"));
		zip.write(PICTURE);
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	private Activity_Import open(Intent intent) {
		return Robolectric.buildActivity(Activity_Import.class, intent).setup().get();
	}

	private int templateCount() {
		TemplateDao templates = new TemplateDao(context);
		templates.open();
		int count = templates.getAll().size();
		templates.close();
		return count;
	}

	/** Template 2 holds the imported picture at tile 16, is current, and the template screen opens. */
	private void assertImported(Activity_Import screen) {
		// "vorlage" holds the current template; 1 is the default read back when it is unset.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getLong("vorlage", 1));
		PairDao pairs = new PairDao(context);
		pairs.open();
		List<TemplateItem> tiles = pairs.loadPairs(2);
		pairs.close();
		File picture = new File(context.getFilesDir(), "2/16.jpg");
		// Tile index 3 is tile 16, which points at the extracted file in the new template's
		// folder. Index 4 keeps its default picture.
		assertEquals(picture.getPath(), tiles.get(3).getName());
		assertEquals("img/32.jpg", tiles.get(4).getName());
		assertEquals(PICTURE.length, picture.length());
		GameStats stats = new GameStats();
		stats.loadLocal(context);
		// The import also records the GotFriends achievement in the stored stats.
		assertTrue(stats.isGotFriends());
		assertEquals(Activity_Vorlagen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void importsAZipFile() throws Exception {
		File zip = new File(context.getCacheDir(), "Ferien.zip");
		FileOutputStream out = new FileOutputStream(zip);
		out.write(templateZip());
		out.close();
		Activity_Import screen = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)));
		assertImported(screen);
		TemplateDao templates = new TemplateDao(context);
		templates.open();
		// The new template is the second in the list and is named after the zip file.
		assertEquals("Ferien.zip", templates.getAll().get(1).getName());
		templates.close();
	}

	/** Files a zip on the Drive server stand-in, readable by anyone if shared; returns its link. */
	private static String driveLink(String id, boolean shared) throws Exception {
		String root = DriveServer.start();
		DriveServer.store(id, templateZip(), "application/zip");
		if (shared) {
			// Grants read access to anyone through the permissions call. Only then does the
			// returned download link answer for a client without an account.
			HttpURLConnection post = (HttpURLConnection) new URL(root + "drive/v2/files/" + id + "/permissions").openConnection();
			post.setDoOutput(true);
			post.setRequestProperty("Content-Type", "application/json");
			OutputStream body = post.getOutputStream();
			body.write("{\"role\":\"reader\",\"type\":\"anyone\"}".getBytes("UTF-8"));
			body.close();
			assertEquals(200, post.getResponseCode());
		}
		return root + "uc?id=" + id + "&export=download";
	}

	@Test
	public void importsASharedLink() throws Exception {
		final Activity_Import screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse(driveLink("shared", true))));
		// The download runs in the background, so the main queue is run until the screen finishes.
		TestSupport.await(() -> screen.isFinishing());
		assertImported(screen);
	}

	@Test
	public void anIntentWithoutActionOrALinkThatCannotBeDownloadedIsAnError() throws Exception {
		// An intent without an action fails at once, with no download.
		assertTrue(open(new Intent()).isFinishing());
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		// Clears the toast so the next check cannot see the first error.
		ShadowToast.reset();

		final Activity_Import screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse(driveLink("private", false))));
		TestSupport.await(() -> screen.isFinishing());
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		// The failed download left only the standard template.
		assertEquals(1, templateCount());
	}
}
