/*
 * Reads and writes rows of the "vorlagen" table through DatabaseHelper. open must be called before
 * any other method, because it sets the database field they all use; close releases the helper.
 * insert queries the new row back, so the returned Template carries its generated id.
 */
package eu.garnotec.zweiachtevierzig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TemplateDao
{
	private DatabaseHelper helper;
	private SQLiteDatabase database;
	private String[] columns = {"id", "name"};

	public TemplateDao( Context context )
	{
		helper = new DatabaseHelper( context );
	}

	/**
	 * Relies on the order of the columns array: index 0 is id and index 1 is name.
	 */
	private Template readTemplate( Cursor cursor )
	{
		Template newItem = new Template();
		newItem.setId( cursor.getLong( 0 ) );
		newItem.setName( cursor.getString( 1 ) );
		return newItem;
	}

	public Template insert( String name )
	{
		ContentValues values = new ContentValues();
		values.put( "name", name );
		long id = database.insert( DatabaseHelper.TABLE_VORLAGEN, null, values );
		Cursor cursor = database.query( DatabaseHelper.TABLE_VORLAGEN, columns, "id = " + id, null, null, null, null );
		cursor.moveToFirst();
		Template newItem = readTemplate( cursor );
		cursor.close();
		return newItem;
	}

	public void close()
	{
		helper.close();
	}

	public void delete( long id )
	{
		database.delete( DatabaseHelper.TABLE_VORLAGEN, "id = " + id, null );
	}

	public void update( long id, String name )
	{
		ContentValues values = new ContentValues();
		values.put( "name", name );
		database.update( DatabaseHelper.TABLE_VORLAGEN, values, "id = " + id, null );
	}

	public TemplateList getAll()
	{
		TemplateList list = new TemplateList();
		Cursor cursor = database.query( DatabaseHelper.TABLE_VORLAGEN, columns, null, null, null, null, null );
		// On an empty table, moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while ( !cursor.isAfterLast() )
		{
			Template info = readTemplate( cursor );
			list.add( info );
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	public void open()
	{
		database = helper.getWritableDatabase();
	}
}
