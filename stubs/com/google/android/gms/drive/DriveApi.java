/*
 * Stand-in for the Drive Android API (not served here): newContents(client) makes new contents
 * under a new DriveId; ContentsResult is that call's result.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class DriveApi
{
	public static final class ContentsResult
	{
		private final Status status;
		private final Contents contents;

		ContentsResult( Status status, Contents contents )
		{
			this.status = status;
			this.contents = contents;
		}

		public Status getStatus()
		{
			return status;
		}

		public Contents getContents()
		{
			return contents;
		}
	}

	/**
	 * Ignores the client and always succeeds, unlike the Drive API, which refuses calls on a
	 * client that is not connected.
	 */
	public PendingResult<ContentsResult> newContents( GoogleApiClient client )
	{
		DriveId driveId = new DriveId( UUID.randomUUID().toString().replace( "-", "" ) );
		return new PendingResult<ContentsResult>( new ContentsResult( new Status( 0 ), new Contents( driveId ) ) );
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
