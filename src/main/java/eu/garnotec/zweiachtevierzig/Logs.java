/*
 * Logging sink used across the app. Callers still build their string arguments before the calls
 * discard them.
 */
package eu.garnotec.zweiachtevierzig;

/** Logging is disabled; all methods do nothing. */
public class Logs
{
	public static void logInfo( String text )
	{
	}

	public static void logException( String text, Exception e )
	{
	}

	public static void logDebug( String string )
	{
	}

	public static void logError( String text, Exception e )
	{
	}

	public static void logWarning( String text )
	{
	}

}
