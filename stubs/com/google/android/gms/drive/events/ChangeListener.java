/* Stand-in for the Drive Android API (not served here): hears of changes to a file. */
package com.google.android.gms.drive.events;

public interface ChangeListener
{
	void onChange( ChangeEvent event );
}
