/* Stand-in for the Drive Android API (not served here): a new file's metadata. */
package com.google.android.gms.drive;

public class MetadataChangeSet
{
	public static class Builder
	{
		private String mimeType;

		public Builder setMimeType( String mimeType )
		{
			this.mimeType = mimeType;
			return this;
		}

		public MetadataChangeSet build()
		{
			return new MetadataChangeSet( mimeType );
		}
	}

	private final String mimeType;

	private MetadataChangeSet( String mimeType )
	{
		this.mimeType = mimeType;
	}

	public String getMimeType()
	{
		return mimeType;
	}
}
