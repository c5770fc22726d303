/*
 * Stand-in for the crop library's screen (not served here): decodes the source image, scales it to
 * the requested size, writes it as a JPEG to the target URI and answers RESULT_OK; a source that
 * cannot be read or a target that cannot be written answers RESULT_CANCELED.
 */
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Intent intent = getIntent();
		Uri target = intent.getParcelableExtra( MediaStore.EXTRA_OUTPUT );
		try
		{
			Bitmap source;
			InputStream in = getContentResolver().openInputStream( intent.getData() );
			try
			{
				source = BitmapFactory.decodeStream( in );
			}
			finally
			{
				in.close();
			}
			if ( source == null )
				throw new IOException( "not an image: " + intent.getData() );
			Bitmap scaled = Bitmap.createScaledBitmap( source,
					intent.getIntExtra( CropImageIntentBuilder.EXTRA_OUTPUT_X, source.getWidth() ),
					intent.getIntExtra( CropImageIntentBuilder.EXTRA_OUTPUT_Y, source.getHeight() ), true );
			OutputStream out = getContentResolver().openOutputStream( target );
			try
			{
				scaled.compress( Bitmap.CompressFormat.JPEG, 90, out );
			}
			finally
			{
				out.close();
			}
			setResult( RESULT_OK, new Intent().setData( target ) );
		}
		catch ( IOException e )
		{
			setResult( RESULT_CANCELED );
		}
		finish();
	}
}
