/*
 * Stand-in for the Drive Android API (not served here): a file on Drive. This stand-in assigns the
 * resource id at once, so a change listener hears of the file as soon as it is added.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;

public class DriveFile
{
	private final DriveId driveId;

	DriveFile( DriveId driveId )
	{
		this.driveId = driveId;
	}

	public void addChangeListener( GoogleApiClient client, ChangeListener listener )
	{
		listener.onChange( new ChangeEvent( driveId ) );
	}

	public void removeChangeListener( GoogleApiClient client, ChangeListener listener )
	{
		// Nothing to remove: this stand-in keeps no listener once it has told it of the file.
	}
}
