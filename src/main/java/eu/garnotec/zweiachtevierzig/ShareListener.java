/*
 * Receives a share outcome: a success flag and a link or error text.
 */
package eu.garnotec.zweiachtevierzig;

interface ShareListener
{
	void onShareResult( boolean success, String link );
}
