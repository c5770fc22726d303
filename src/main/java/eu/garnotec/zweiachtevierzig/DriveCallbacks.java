package eu.garnotec.zweiachtevierzig;

/** Callbacks for connection to Google Drive. */
interface DriveCallbacks
{
	/** Reports the state of the connection to google drive */
	void onConnectionStatus( boolean success );

	/** Something has been uploaded to google drive, supply the encoded drive id */
	void onFileReady( boolean success, String encodedDriveId );
}
