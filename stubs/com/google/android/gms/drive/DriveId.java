/* Stand-in for the Drive Android API (not served here): a file's id, as a string or a Parcelable. */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable
{
	private static final String PREFIX = "DriveId:";

	public static final Parcelable.Creator<DriveId> CREATOR = new Parcelable.Creator<DriveId>()
	{
		@Override
		public DriveId createFromParcel( Parcel source )
		{
			return new DriveId( source.readString() );
		}

		@Override
		public DriveId[] newArray( int size )
		{
			return new DriveId[size];
		}
	};

	private final String resourceId;

	DriveId( String resourceId )
	{
		this.resourceId = resourceId;
	}

	public static DriveId decodeFromString( String encoded )
	{
		if ( !encoded.startsWith( PREFIX ) )
			throw new IllegalArgumentException( "Invalid DriveId: " + encoded );
		return new DriveId( encoded.substring( PREFIX.length() ) );
	}

	public String encodeToString()
	{
		return PREFIX + resourceId;
	}

	/**
	 * Never null here, since every DriveId is made with a resource id; in the Drive API it is null
	 * until the file is committed.
	 */
	public String getResourceId()
	{
		return resourceId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeString( resourceId );
	}

	@Override
	public String toString()
	{
		return encodeToString();
	}
}
