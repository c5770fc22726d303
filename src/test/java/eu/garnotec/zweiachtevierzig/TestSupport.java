package eu.garnotec.zweiachtevierzig;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.PlayServicesStandIn;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** What the tests share: a new device's state for the app's static fields, and waiting. */
final class TestSupport {

	/** Robolectric keeps classes, and so static fields, from test to test: start each anew. */
	static void newDevice() throws Exception {
		PlayServicesStandIn.reset();
		setStatic(Activity_Play.class, "stats", new GameStats());
		setStatic(Activity_Play.class, "reportedStats", null);
		setStatic(Activity_Play.class, "achievementsPending", false);
		setStatic(Activity_Play.class, "leaderboardPending", false);
		setStatic(Activity_Vorlagen.class, "busy", false);
		Activity_Vorlagen.mode = "";
		Activity_Vorlagen.cameraFile = null;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main thread's queue until done holds, while background work goes on. */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(10);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
