/*
 * Base activity that owns a lazily built GameHelper and forwards the activity's lifecycle and
 * result callbacks to it. onCreate creates the helper from clientFlags and debugLog and then calls
 * setup with this activity as its listener. onStart, onStop and onActivityResult pass straight
 * through to the helper, and getApiClient and isSignedIn read from it, so all of these expect
 * onCreate to have run first.
 */
package eu.garnotec.zweiachtevierzig;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class GameActivity extends android.support.v4.app.FragmentActivity
	implements GameHelper.GameHelperListener {

    protected GameHelper helper;

    protected int clientFlags = GameHelper.CLIENT_GAMES;

    protected boolean debugLog = false;

protected GameActivity() { }

    protected GoogleApiClient getApiClient() {
        return helper.getApiClient();
    }

    /**
     * Builds the helper on first call only, so subclasses must set clientFlags and debugLog before
     * onCreate, or the values are ignored.
     */
    public GameHelper getHelper() {
        if (helper == null) {
            helper = new GameHelper(this, clientFlags);
            helper.setDebugLog(debugLog);
        }
        return helper;
    }

    protected boolean isSignedIn() { return helper.isSignedIn(); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (helper == null) {
            getHelper();
        }
        helper.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.onStop();
    }
}
