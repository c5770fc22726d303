/* Stand-in for the Drive Android API (not served here): a new file's bytes, held in memory. */
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class Contents
{
	private final DriveId driveId;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	Contents( DriveId driveId )
	{
		this.driveId = driveId;
	}

	public DriveId getDriveId()
	{
		return driveId;
	}

	public OutputStream getOutputStream()
	{
		return bytes;
	}

	byte[] toByteArray()
	{
		return bytes.toByteArray();
	}
}
