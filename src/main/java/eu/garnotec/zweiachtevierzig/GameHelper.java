package eu.garnotec.zweiachtevierzig;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Connects the activity to Play Games. The client connects on start; when it is connected the
 * listener hears onGamesConnected. A failed connect that has a resolution is resolved only once
 * the user asked to sign in (signIn); an OK result of that resolution connects again. Every other
 * failure goes to the listener's onConnectionFailed.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onGamesConnected();

		void onConnectionFailed();
	}

	/** clientFlags bit for the games API. */
	public static final int CLIENT_GAMES = 1;

	/** Request code of the sign-in resolution. */
	static final int RC_RESOLVE = 9001;

	private final Activity activity;
	private final int clientFlags;
	private boolean debugLog;
	private GoogleApiClient apiClient;
	private GameHelperListener listener;
	private boolean userRequestedSignIn;
	private ConnectionResult lastFailure;

	public GameHelper(Activity activity, int clientFlags) {
		this.activity = activity;
		this.clientFlags = clientFlags;
	}

	public void setDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	private void log(String text) {
		if (debugLog)
			Logs.logDebug("GameHelper: " + text);
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this);
		if ((clientFlags & CLIENT_GAMES) != 0)
			builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
		apiClient = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient != null && apiClient.isConnected();
	}

	public void onStart(Activity activity) {
		log("onStart");
		apiClient.connect();
	}

	public void onStop() {
		log("onStop");
		apiClient.disconnect();
	}

	/** The user asked to sign in: resolve the last failure, or connect and resolve its failure. */
	public void signIn() {
		log("signIn");
		userRequestedSignIn = true;
		if (lastFailure != null && lastFailure.hasResolution())
			resolve(lastFailure);
		else
			apiClient.connect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_RESOLVE)
			return;
		log("resolution result " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			apiClient.connect();
		} else {
			userRequestedSignIn = false;
			listener.onConnectionFailed();
		}
	}

	private void resolve(ConnectionResult result) {
		try {
			result.startResolutionForResult(activity, RC_RESOLVE);
		} catch (IntentSender.SendIntentException e) {
			Logs.logException("startResolutionForResult", e);
			apiClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		log("onConnected");
		lastFailure = null;
		userRequestedSignIn = false;
		listener.onGamesConnected();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		log("onConnectionSuspended");
		apiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		log("onConnectionFailed " + result);
		lastFailure = result;
		if (userRequestedSignIn && result.hasResolution()) {
			resolve(result);
		} else {
			userRequestedSignIn = false;
			listener.onConnectionFailed();
		}
	}
}
