/*
 * Stand-in for the Drive Android API (not served here): files the contents with their metadata on
 * the Drive server stand-in and returns the create-file screen. That screen is the host's part: a
 * run answers RESULT_OK with the intent it gets, which carries EXTRA_RESPONSE_DRIVE_ID.
 */
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

import standin.drive.DriveServer;

public class CreateFileActivityBuilder
{
	public static final String ACTION_CREATE_FILE = "com.google.android.gms.drive.CREATE_FILE";
	public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

	private MetadataChangeSet metadata;
	private Contents contents;

	public CreateFileActivityBuilder setInitialMetadata( MetadataChangeSet metadata )
	{
		this.metadata = metadata;
		return this;
	}

	public CreateFileActivityBuilder setInitialContents( Contents contents )
	{
		this.contents = contents;
		return this;
	}

	public IntentSender build( GoogleApiClient client )
	{
		DriveId driveId = contents.getDriveId();
		DriveServer.store( driveId.getResourceId(), contents.toByteArray(), metadata.getMimeType() );
		Intent screen = new Intent( ACTION_CREATE_FILE ).putExtra( EXTRA_RESPONSE_DRIVE_ID, driveId );
		return PendingIntent.getActivity( client.getContext(), 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT ).getIntentSender();
	}
}
