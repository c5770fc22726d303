/*
 * Callbacks a PairAdapter row sends to the activity that hosts it.
 */
package eu.garnotec.zweiachtevierzig;

interface PairSelectionListener {
	void scrollToPosition(int scrollPosition);
	void onImageChangeRequested(int tileNumber, long vorlage);
}
