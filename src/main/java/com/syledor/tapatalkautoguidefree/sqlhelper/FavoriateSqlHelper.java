/*
 * Stores favourite forums in one SQLite table and reads them back as TapatalkForum objects.
 * saveFavoriate writes a forum and encodes its icon bitmap as PNG bytes. getFavrivate decodes
 * those bytes back into a bitmap, and deleteFavoriate removes a row by forum id. Each method opens
 * the database, runs its one statement and closes it again, so no connection is held between
 * calls.
 */
package com.syledor.tapatalkautoguidefree.sqlhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The favourite forums: each forum opened once, with its icon.
 */
public class FavoriateSqlHelper extends SQLiteOpenHelper {
	private static final String TABLE = "favoriate";

	public FavoriateSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id primary key allows one row per forum id, which the replace in saveFavoriate
		// relies on.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, url TEXT, logo TEXT, icon BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<TapatalkForum> getFavrivate() {
		ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
		SQLiteDatabase db = getReadableDatabase();
		// This column order fixes the indices 0 to 4 read below, and the rows come back sorted by
		// name.
		Cursor cursor = db.query(TABLE, new String[] { "id", "name", "url", "logo", "icon" }, null, null, null, null, "name");
		while (cursor.moveToNext()) {
			TapatalkForum forum = new TapatalkForum();
			forum.setId(cursor.getInt(0));
			forum.setName(cursor.getString(1));
			forum.setUrl(cursor.getString(2));
			forum.setIconUrl(cursor.getString(3));
			byte[] icon = cursor.getBlob(4);
			// A row saved without an icon holds NULL here, so the forum is left with no bitmap.
			if (icon != null)
				forum.setIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
			forums.add(forum);
		}
		cursor.close();
		db.close();
		return forums;
	}

	/**
	 * Inserts the forum, or replaces the row of the same id.
	 */
	public void saveFavoriate(TapatalkForum forum) {
		ContentValues values = new ContentValues();
		values.put("id", forum.getId());
		values.put("name", forum.getName());
		values.put("url", forum.getUrl());
		values.put("logo", forum.getIconUrl());
		// Without an icon no icon value is put, and a replace deletes the old row first, so an
		// icon stored earlier for this id becomes NULL.
		if (forum.getIcon() != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			forum.getIcon().compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put("icon", out.toByteArray());
		}
		SQLiteDatabase db = getWritableDatabase();
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public void deleteFavoriate(TapatalkForum forum) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, "id = ?", new String[] { String.valueOf(forum.getId()) });
		db.close();
	}
}
