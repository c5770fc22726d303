/*
 * Stand-in for the Drive Android API (not served here), under the short name the code calls:
 * a(client) makes new contents under a new DriveId; a_2 is that call's result.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class c
{
	public static final class a_2
	{
		private final Status status;
		private final Contents contents;

		a_2( Status status, Contents contents )
		{
			this.status = status;
			this.contents = contents;
		}

		public Status getStatus()
		{
			return status;
		}

		public Contents e()
		{
			return contents;
		}
	}

	public PendingResult<a_2> a( GoogleApiClient client )
	{
		DriveId driveId = new DriveId( UUID.randomUUID().toString().replace( "-", "" ) );
		return new PendingResult<a_2>( new a_2( new Status( 0 ), new Contents( driveId ) ) );
	}

	public CreateFileActivityBuilder newCreateFileActivityBuilder()
	{
		return new CreateFileActivityBuilder();
	}

	public DriveFile getFile( GoogleApiClient client, DriveId driveId )
	{
		return new DriveFile( driveId );
	}
}
