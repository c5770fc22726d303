package eu.garnotec.zweiachtevierzig;

/** Callbacks for connection to Google Drive. */
interface DriveCallbacks
{
	/** Something has been uploaded to google drive, supply the encoded drive id */
	void onConnectionStatus( boolean success );

	/** Reports the state of the connection to google drive */
	void onFileReady( boolean success, String resourceId );
}
