package com.syledor.tapatalkautoguidefree.sqlhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;

import java.util.ArrayList;

public class FavoriateSqlHelper extends SQLiteOpenHelper {
	public FavoriateSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) {
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<TapatalkForum> getFavrivate() {
		return new ArrayList<TapatalkForum>();
	}

	public void saveFavoriate(TapatalkForum forum) {
	}

	public void deleteFavoriate(TapatalkForum forum) {
	}
}
