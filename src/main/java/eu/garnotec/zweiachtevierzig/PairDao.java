/*
 * Reads and writes the "paare" table. Each row ties a template ("vorlage") to one image path
 * ("bild"), and a template gets one row per entry of imagePaths, for the 11 tile values 2 to 2048.
 * Default paths are relative asset names and replaced ones are file paths. open must be called
 * before any query or update, because database is only set there, and close afterwards. A list
 * position p matches imagePaths entry p and the tile value 2^(p+1).
 */
package eu.garnotec.zweiachtevierzig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PairDao {

	/**
	 * Default image for each position, in ascending tile order. PairAdapter compares against these
	 * to decide whether a row can be reset.
	 */
	static private List<String> imagePaths = Arrays.asList("img/2.jpg", "img/4.jpg",
			"img/8.jpg", "img/16.jpg", "img/32.jpg", "img/64.jpg",
			"img/128.jpg", "img/256.jpg", "img/512.jpg", "img/1024.jpg",
			"img/2048.jpg");

	private SQLiteDatabase database;
	
	private String[] allColumns = { "id", "vorlage", "bild" };
	
	private DatabaseHelper helper;
	
	public PairDao(Context context) {
		 helper = new DatabaseHelper(context);
	}

	/**
	 * Column indexes follow allColumns: id, then vorlage (passed to resetId), then bild (stored as
	 * the name).
	 */
	private TemplateItem readPair(Cursor cursor) {
		TemplateItem pair = new TemplateItem();
		pair.setId(cursor.getLong(0));
		pair.resetId(cursor.getLong(1));
		pair.setName(cursor.getString(2));
		return pair;
	}

	static public String getImagePath(int position) {
		return imagePaths.get(position);
	}

	public List<TemplateItem> createPairs(Template vorlage) {
		return insertPairs(vorlage, imagePaths);
	}

	/**
	 * Inserts one row per path in list order, reads each row back by its new id and returns the
	 * pairs in the same order.
	 */
	public List<TemplateItem> insertPairs(Template vorlage, List<String> imagePath) {
		List<TemplateItem> pairs = new ArrayList<TemplateItem>();
		for (int i = 0; i < imagePath.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("vorlage", vorlage.getId());
			values.put("bild", imagePath.get(i));
			long insertId = database.insert("paare", null, values);
			Cursor cursor = database.query("paare", allColumns, "id" + " = "
					+ insertId, null, null, null, null);
			cursor.moveToFirst();
			TemplateItem pair = readPair(cursor);
			cursor.close();
			pairs.add(pair);
		}
		return pairs;
	}
	/**
	 * Starts from the default paths and replaces the positions named by the files. For example,
	 * "64.jpg" gives 64, log2 is 6, so position 5 becomes path/64.jpg. Names that do not parse or
	 * map outside the 11 positions throw, are logged and leave that position at its default.
	 */
	public List<TemplateItem> createPairsFromFiles(Template vorlage, List<String> filenames,
			String path) {
		List<String> images = new ArrayList<String>(imagePaths);
		// Dateiname ist die Zahl des Feldes, Position = log2(Zahl) - 1
		for (int i = 0; i < filenames.size(); i++) {
			try {
				String filename = filenames.get(i);
				String strIndex = filename.split("\\.")[0];
				int number = Integer.valueOf(strIndex);
				// Math.round absorbs the rounding error of dividing two logarithms, for example
				// when 8 gives 2.9999... instead of 3.
				int position = (int) Math.round(Math.log(number) / Math.log(2)) - 1;
				images.set(position, path + "/" + filename);
			} catch (Exception ex) {
				Logs.logException("createPaareFromFileNames", ex);
			}
		}
		return insertPairs(vorlage, images);
	}

	public void close() {
		helper.close();
	}

	public void deletePairs(long vorlageId) {
		database.delete("paare", "vorlage = " + vorlageId, null);
	}

	/**
	 * Writes the default path for the given position back onto the pair with this id.
	 */
	public void updateImageAt(long vorlageId, int position) {
		updateImage(vorlageId, imagePaths.get(position));
	}

	public void updateImage(long paarId, String path) {
		ContentValues values;
		values = new ContentValues();
		values.put("bild", path);
		database.update("paare", values, "id" + " = " + paarId, null);
	}

	public List<TemplateItem> loadPairs(long vorlageId) {
		List<TemplateItem> values = new ArrayList<TemplateItem>();
		Cursor cursor = database.query("paare", allColumns, "vorlage = "+vorlageId,
				null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TemplateItem pair = readPair(cursor);
			values.add(pair);
			cursor.moveToNext();
		}
		cursor.close();
		return values;
	}

	public void open() {
		database = helper.getWritableDatabase();
	}
}
