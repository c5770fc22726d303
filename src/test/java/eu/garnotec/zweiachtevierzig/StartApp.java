package eu.garnotec.zweiachtevierzig;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as Android would, under Robolectric: launches Activity_Play, reports its page as
 * loaded (the WebView's part) and prints what the screen got. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity_Play activity = Robolectric.buildActivity(Activity_Play.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(webView);
		String url = page.getLastLoadedUrl();
		System.out.println("page: " + url);
		page.getWebViewClient().onPageFinished(webView, url);
		System.out.println("pictures: " + page.getLastLoadedUrl());
	}
}
