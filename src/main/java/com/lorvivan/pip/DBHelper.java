/*
 * Stores place groups in a SQLite database as rows holding an auto-numbered id and a title. insert
 * writes a title-only row and lets SQLite pick the id. getAll reads every row back, sorted by id,
 * into new PlaceGroup objects. The helper runs onCreate to build the table the first time the
 * database file is opened.
 */
package com.lorvivan.pip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the place groups in the PlaceGroup table.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "pip.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so sorting by id in getAll returns rows in the order they
        // were inserted.
        db.execSQL("CREATE TABLE " + PlaceGroup.TABLE + " (" + PlaceGroup.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PlaceGroup.KEY_TITLE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(PlaceGroup placeGroup) {
        ContentValues values = new ContentValues();
        values.put(PlaceGroup.KEY_TITLE, placeGroup.title);
        getWritableDatabase().insert(PlaceGroup.TABLE, null, values);
    }

    public List<PlaceGroup> getAll() {
        List<PlaceGroup> groups = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(PlaceGroup.TABLE, null, null, null, null, null, PlaceGroup.KEY_ID);
        while (cursor.moveToNext()) {
            PlaceGroup placeGroup = new PlaceGroup();
            placeGroup.id = cursor.getInt(cursor.getColumnIndexOrThrow(PlaceGroup.KEY_ID));
            placeGroup.title = cursor.getString(cursor.getColumnIndexOrThrow(PlaceGroup.KEY_TITLE));
            groups.add(placeGroup);
        }
        cursor.close();
        return groups;
    }
}
