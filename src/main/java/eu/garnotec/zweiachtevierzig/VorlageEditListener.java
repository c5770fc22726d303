/*
 * Callbacks from the template dropdown buttons to the hosting activity.
 */
package eu.garnotec.zweiachtevierzig;

import android.content.Context;

interface VorlageEditListener {
	void onVorlageDeleted(long templateID);

	void onVorlageEditRequested(long vorlage, Context act);
}
