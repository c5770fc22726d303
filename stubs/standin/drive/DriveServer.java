/*
 * Stand-in for Google's Drive server (not reachable here): a small HTTP server on 127.0.0.1 over
 * the files that the Drive Android API stand-in files. It answers the Drive v2 calls the served
 * REST client makes for the app, and the files' download links:
 *   POST drive/v2/files/{id}/permissions  stores the permission
 *   GET  drive/v2/files/{id}              the file's id, mimeType and webContentLink
 *   GET  uc?id={id}                       the file's bytes, once it is readable by anyone (else 403)
 * Whoever runs the app here starts it and sets the system property drive.rootUrl to its root URL.
 */
package standin.drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer
{
	private static final Pattern PERMISSIONS = Pattern.compile( "/drive/v2/files/([^/]+)/permissions" );
	private static final Pattern FILE = Pattern.compile( "/drive/v2/files/([^/]+)" );

	private static final class StoredFile
	{
		final byte[] data;
		final String mimeType;
		volatile boolean readableByAnyone;

		StoredFile( byte[] data, String mimeType )
		{
			this.data = data;
			this.mimeType = mimeType;
		}
	}

	private static final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();
	private static HttpServer server;

	public static void store( String id, byte[] data, String mimeType )
	{
		files.put( id, new StoredFile( data, mimeType ) );
	}

	/** Starts the server once, on a free port of 127.0.0.1, and returns its root URL. */
	public static synchronized String start() throws IOException
	{
		if ( server == null )
		{
			server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
			server.createContext( "/", new HttpHandler()
			{
				@Override
				public void handle( HttpExchange exchange ) throws IOException
				{
					try
					{
						answer( exchange );
					}
					catch ( JSONException e )
					{
						send( exchange, 400, "text/plain", e.toString().getBytes( StandardCharsets.UTF_8 ) );
					}
				}
			} );
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private static void answer( HttpExchange exchange ) throws IOException, JSONException
	{
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		Matcher permissions = PERMISSIONS.matcher( path );
		Matcher file = FILE.matcher( path );
		// No authorization is checked, unlike Drive, which rejects calls that lack an OAuth token.
		if ( "POST".equals( method ) && permissions.matches() )
		{
			StoredFile stored = files.get( permissions.group( 1 ) );
			if ( stored == null )
			{
				// Errors come with empty bodies, unlike Drive, which sends a JSON error object.
				send( exchange, 404, "text/plain", new byte[0] );
				return;
			}
			InputStream body = exchange.getRequestBody();
			if ( "gzip".equals( exchange.getRequestHeaders().getFirst( "Content-Encoding" ) ) )
				body = new GZIPInputStream( body );
			JSONObject permission = new JSONObject( readAll( body ) );
			if ( "anyone".equals( permission.optString( "type" ) ) )
				stored.readableByAnyone = true;
			// Echoes the posted permission back with only kind added, where Drive returns the
			// stored permission with its own id.
			permission.put( "kind", "drive#permission" );
			sendJson( exchange, permission );
		}
		else if ( "GET".equals( method ) && file.matches() )
		{
			String id = file.group( 1 );
			StoredFile stored = files.get( id );
			if ( stored == null )
			{
				send( exchange, 404, "text/plain", new byte[0] );
				return;
			}
			// The download link is built on the request's Host header, so it points back to this
			// server rather than to Drive's own host.
			String root = "http://" + exchange.getRequestHeaders().getFirst( "Host" ) + "/";
			// Answers only kind, id, mimeType and webContentLink, where Drive's file resource
			// carries many more fields, such as title.
			JSONObject json = new JSONObject();
			json.put( "kind", "drive#file" );
			json.put( "id", id );
			json.put( "mimeType", stored.mimeType );
			json.put( "webContentLink", root + "uc?id=" + id + "&export=download" );
			sendJson( exchange, json );
		}
		else if ( "GET".equals( method ) && "/uc".equals( path ) )
		{
			String id = Uri.parse( exchange.getRequestURI().toString() ).getQueryParameter( "id" );
			StoredFile stored = id == null ? null : files.get( id );
			if ( stored == null )
				send( exchange, 404, "text/plain", new byte[0] );
			else if ( !stored.readableByAnyone )
				send( exchange, 403, "text/plain", new byte[0] );
			else
				send( exchange, 200, stored.mimeType, stored.data );
		}
		else
		{
			send( exchange, 404, "text/plain", new byte[0] );
		}
	}

	private static String readAll( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ( ( n = in.read( buffer ) ) != -1 )
			out.write( buffer, 0, n );
		return new String( out.toByteArray(), StandardCharsets.UTF_8 );
	}

	private static void sendJson( HttpExchange exchange, JSONObject json ) throws IOException
	{
		send( exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes( StandardCharsets.UTF_8 ) );
	}

	private static void send( HttpExchange exchange, int status, String contentType, byte[] body )
			throws IOException
	{
		exchange.getResponseHeaders().set( "Content-Type", contentType );
		exchange.sendResponseHeaders( status, body.length == 0 ? -1 : body.length );
		if ( body.length > 0 )
		{
			OutputStream out = exchange.getResponseBody();
			out.write( body );
		}
		exchange.close();
	}
}
