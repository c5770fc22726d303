/*
 * Follows sharing a template from Activity_Vorlagen. The chain is sign-in, then the Drive
 * create-file screen, then the account picker, then the upload to DriveServer, and finally a send
 * chooser whose text is a link to the zip. Each test starts from fresh static state and a fresh
 * screen. Background steps are followed with idle() or awaitStarted().
 */
package eu.garnotec.zweiachtevierzig;

import static eu.garnotec.zweiachtevierzig.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.drive.CreateFileActivityBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.drive.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final String ACCOUNT = "player@example.com";
	private static final byte[] PICTURE = { 1, 2, 3, 4, 5 };

	private Activity_Vorlagen screen;
	private ShadowActivity shadow;

	@Before
	public void setUp() throws Exception {
		TestSupport.newDevice();
		// drive.rootUrl is set to the DriveServer started here, so the link the share produces can
		// be fetched by download().
		System.setProperty("drive.rootUrl", DriveServer.start());
		screen = Robolectric.buildActivity(Activity_Vorlagen.class).setup().get();
		shadow = shadowOf(screen);
	}

	private void ownPicture() throws Exception {
		// Folder "1" is the standard template's own folder; one file there gives the share
		// something to zip.
		File folder = new File(screen.getFilesDir(), "1");
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, "16.jpg"));
		out.write(PICTURE);
		out.close();
	}

	private void saveAccount() {
		// Stores the account where the screen keeps it, so the account picker is skipped.
		screen.getPreferences(Context.MODE_PRIVATE).edit().putString("account", ACCOUNT).commit();
	}

	private ShadowActivity.IntentForResult share() {
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
		idle();
		return shadow.getNextStartedActivityForResult();
	}

	/** The create-file screen, as the user saves the file there. */
	private void saveOnDrive(ShadowActivity.IntentForResult createFile) {
		assertEquals(101, createFile.requestCode);
		// Hands the request intent back as the result. Its EXTRA_RESPONSE_DRIVE_ID then arrives as
		// if the user had saved a file.
		shadow.receiveResult(createFile.intent, Activity.RESULT_OK, createFile.intent);
		idle();
	}

	private ShadowActivity.IntentForResult awaitStarted() throws Exception {
		// An array of one lets the lambda keep what it found. The started activity is polled
		// because the upload finishes off the main thread.
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		TestSupport.await(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
		return started[0];
	}

	private static byte[] download(String link) throws Exception {
		InputStream in = new URL(link).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileArchiver.copyStream(in, out);
		in.close();
		return out.toByteArray();
	}

	@Test
	public void sharingEndsInTheChooserWithALinkToTheZipOfTheOwnPictures() throws Exception {
		PlayServicesStandIn.signIn(screen, ACCOUNT);
		saveAccount();
		ownPicture();
		ShadowActivity.IntentForResult createFile = share();
		assertTrue(createFile.intent.hasExtra(CreateFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID));
		saveOnDrive(createFile);

		ShadowActivity.IntentForResult chooser = awaitStarted();
		// Request code 5 is the chooser. The SEND intent inside it carries the link as EXTRA_TEXT.
		assertEquals(5, chooser.requestCode);
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(
				download(send.getStringExtra(Intent.EXTRA_TEXT))));
		// The zip holds exactly one entry, 16.jpg, with the bytes written by ownPicture().
		ZipEntry entry = zip.getNextEntry();
		assertEquals("16.jpg", entry.getName());
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		FileArchiver.copyStream(zip, picture);
		assertArrayEquals(PICTURE, picture.toByteArray());
		assertNull(zip.getNextEntry());

		// A chooser answers RESULT_CANCELED even when the link was sent.
		shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		// Reads the stats back from storage: the Extroverted achievement must be recorded despite
		// the cancelled result.
		GameStats stats = new GameStats();
		stats.loadLocal(screen);
		assertTrue(stats.isExtroverted());
	}

	@Test
	public void signedOutSignInComesFirst() throws Exception {
		ownPicture();
		ShadowActivity.IntentForResult signIn = share();
		// Signed out, sharing first starts the sign-in with request code 100.
		assertEquals(100, signIn.requestCode);
		assertEquals(PlayServicesStandIn.ACTION_SIGN_IN, signIn.intent.getAction());

		PlayServicesStandIn.signIn(screen, ACCOUNT);
		// The account comes back in the "authAccount" extra. It is saved, and the create-file
		// screen (101) follows.
		shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", ACCOUNT));
		idle();
		assertEquals(ACCOUNT, screen.getPreferences(Context.MODE_PRIVATE).getString("account", null));
		assertEquals(101, shadow.getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void withoutASavedAccountThePickerComesFirst() throws Exception {
		PlayServicesStandIn.signIn(screen, ACCOUNT);
		ownPicture();
		saveOnDrive(share());
		// No saved account: after the create-file result, the account picker comes next.
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		assertEquals(AccountPicker.ACTION_CHOOSE_ACCOUNT, picker.intent.getAction());

		shadow.receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
		assertEquals(Intent.ACTION_CHOOSER, awaitStarted().intent.getAction());
		assertEquals(ACCOUNT, screen.getPreferences(Context.MODE_PRIVATE).getString("account", null));
	}

	@Test
	public void aTemplateWithoutOwnPicturesIsNotShared() {
		PlayServicesStandIn.signIn(screen, ACCOUNT);
		// Standard template with no own pictures: no activity starts, a toast reports it, and no
		// "upload" fragment is added.
		assertNull(share());
		assertEquals(screen.getString(R.string.noFilesFound), ShadowToast.getTextOfLatestToast());
		assertNull(screen.getFragmentManager().findFragmentByTag("upload"));
	}

	@Test
	public void cancellingTheCreateFileScreenEndsTheBusyStateWithoutALink() throws Exception {
		PlayServicesStandIn.signIn(screen, ACCOUNT);
		saveAccount();
		ownPicture();
		ShadowActivity.IntentForResult createFile = share();
		// The busy dialog is shown while the create-file screen is open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadow.receiveResult(createFile.intent, Activity.RESULT_CANCELED, null);
		idle();
		// A cancelled create-file screen closes the dialog, opens no chooser, and leaves no
		// "permissions" fragment.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadow.getNextStartedActivityForResult());
		assertNull(screen.getFragmentManager().findFragmentByTag("permissions"));
	}
}
