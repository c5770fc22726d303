/* Stand-in for the Drive Android API (not served here): a change to a file. */
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveId;

public class ChangeEvent
{
	private final DriveId driveId;

	public ChangeEvent( DriveId driveId )
	{
		this.driveId = driveId;
	}

	public DriveId getDriveId()
	{
		return driveId;
	}
}
