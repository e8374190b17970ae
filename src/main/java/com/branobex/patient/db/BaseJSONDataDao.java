package com.branobex.patient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branobex.patient.entity.TableData;

import java.util.ArrayList;
import java.util.List;

/**
 * Local table of cached data (JSON answers, Base64 images) stored by key.
 */
public class BaseJSONDataDao {
    private static final String DB_NAME = "base_json_data.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "base_json_data";
    private static final String COL_KEY = "data_key";
    private static final String COL_CONTENT = "content";
    private static final String COL_DESCRIBE = "describe";

    private final DbHelper helper;

    public BaseJSONDataDao(Context context) {
        helper = new DbHelper(context.getApplicationContext());
    }

    /** Rows with this key, or all rows when key is null, in insertion order. */
    public List<TableData> queryBaseJSONData(String key) {
        List<TableData> list = new ArrayList<TableData>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = key == null ? null : COL_KEY + " = ?";
        String[] args = key == null ? null : new String[]{key};
        Cursor c = db.query(TABLE, new String[]{COL_KEY, COL_CONTENT, COL_DESCRIBE},
                selection, args, null, null, "_id");
        try {
            while (c.moveToNext()) {
                TableData data = new TableData();
                data.setKey(c.getString(0));
                data.setContent(c.getString(1));
                data.setDescribe(c.getString(2));
                list.add(data);
            }
        } finally {
            c.close();
            helper.close();
        }
        return list;
    }

    /** Adds a row; null (an image that could not be read) adds nothing. */
    public void addBaseJSONData(TableData data) {
        if (data == null) {
            return;
        }
        helper.getWritableDatabase().insert(TABLE, null, toValues(data));
        helper.close();
    }

    /** Replaces key, content and describe of the rows with this key. */
    public void updateBaseJSONData(String key, TableData data) {
        helper.getWritableDatabase().update(TABLE, toValues(data), COL_KEY + " = ?", new String[]{key});
        helper.close();
    }

    public void deleteBaseJSONData(String key) {
        helper.getWritableDatabase().delete(TABLE, COL_KEY + " = ?", new String[]{key});
        helper.close();
    }

    private static ContentValues toValues(TableData data) {
        ContentValues values = new ContentValues();
        values.put(COL_KEY, data.getKey());
        values.put(COL_CONTENT, data.getContent());
        values.put(COL_DESCRIBE, data.getDescribe());
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_KEY + " TEXT, " + COL_CONTENT + " TEXT, " + COL_DESCRIBE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
