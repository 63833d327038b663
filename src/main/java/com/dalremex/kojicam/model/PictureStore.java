/*
 * Keeps picture ids in SQLite and mirrors them, newest first, into a shared ad. open must come
 * before execute, add or delete, since the database field is null until then and again after
 * close. Writes go through execute, which wraps them in a transaction and then re-reads the table.
 */
package com.dalremex.kojicam.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.realm.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture records, one table in SQLite. Ids only grow, so the newest record has the highest.
 */
public class PictureStore {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private final ad<Picture> pictures = new ad<>();

    public PictureStore(Context context) {
        helper = new SQLiteOpenHelper(context, "pictures.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT stops ids from being reused: after 1 and 2 exist and 2 is deleted,
                // the next add still returns 3.
                db.execSQL("CREATE TABLE picture (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        // Loads the current rows at once, so getPictures reflects the database as soon as it
        // opens.
        database = helper.getWritableDatabase();
        refresh();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public void close() {
        // Closing the helper closes the database it handed out; clearing the field makes isOpen
        // false.
        helper.close();
        database = null;
    }

    /**
     * The live result, newest first. execute() refreshes it.
     */
    public ad<Picture> getPictures() {
        return pictures;
    }

    public void execute(Runnable task) {
        database.beginTransaction();
        try {
            // If task throws, endTransaction rolls back the whole task and the refresh is skipped.
            task.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        refresh();
    }

    /**
     * Adds a record and returns its id.
     */
    public long add() {
        // An empty ContentValues makes insert put NULL into _id, the null-column hack, so SQLite
        // assigns the next id.
        return database.insertOrThrow("picture", "_id", new ContentValues());
    }

    void delete(Long id) {
        database.delete("picture", "_id = ?", new String[]{String.valueOf(id)});
    }

    private void refresh() {
        List<Picture> latest = new ArrayList<>();
        // Sorting by _id descending puts the newest record first.
        Cursor cursor = database.query("picture", new String[]{"_id"}, null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                // Each refresh builds new Picture objects; their id-based equality keeps old
                // references matching.
                latest.add(new Picture(this, cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }
        pictures.refresh(latest);
    }
}
