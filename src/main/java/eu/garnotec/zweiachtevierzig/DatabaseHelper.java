/*
 * Creates and versions the local SQLite store: a "vorlagen" table of named templates and a "paare"
 * table whose rows point at a template id. On first creation it seeds one template and eleven rows
 * for it. Any version change drops both tables and rebuilds them, seeded again from scratch.
 */
package eu.garnotec.zweiachtevierzig;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "vorlagen.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards every stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_VORLAGEN = "vorlagen";

	public DatabaseHelper( Context context )
	{
		super( context, DATABASE_NAME, null, DATABASE_VERSION );
	}

	@Override
	public void onCreate( SQLiteDatabase database )
	{
		String CREATE_VORLAGEN =
				"create table vorlagen(" + "id integer primary key autoincrement, "
						+ "name text not null " + ");";
		database.execSQL( CREATE_VORLAGEN );
		String CREATE_PAARE =
				"create table paare(" + "id integer primary key autoincrement, "
						+ "vorlage integer, " + "bild text not null " + ");";
		database.execSQL( CREATE_PAARE );

		ContentValues values = new ContentValues();
		values.put( "name", "Standard" );
		// insert returns the new row id, or -1 on failure. The loop below writes that id into each
		// "paare" row's vorlage column, which ties the eleven rows to this template.
		long vorlageID = database.insert( TABLE_VORLAGEN, null, values );
		// make initial data: default template "Standard" and its image pairs
		for ( int i = 0; i < 11; i++ )
		{
			ContentValues values2 = new ContentValues();
			values2.put( "vorlage", vorlageID );
			values2.put( "bild", PairDao.getImagePath( i ) );
			database.insert( "paare", null, values2 );
		}
	}

	@Override
	public void onUpgrade( SQLiteDatabase database, int oldVersion, int newVersion )
	{
		Logs.logWarning( "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data" );
		database.execSQL( "drop table if exists vorlagen" );
		database.execSQL( "drop table if exists paare" );
		onCreate( database );
	}
}
