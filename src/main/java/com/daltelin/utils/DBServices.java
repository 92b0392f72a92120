package com.daltelin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltelin.bean.DbBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps beans of one kind in one table of the app's database ("Template_My", "Template_Demo",
 * "Devices"). Each row holds the serialized bean; its row id is the bean's dbId.
 */
public class DBServices<T extends DbBean> {
    private static final String DB_NAME = "zxphone.db";
    private static DBHelper dbHelper;
    private static Context dbContext;
    private String tableName;

    public DBServices(Context context, String tableName) {
        this.tableName = tableName;
        synchronized (DBServices.class) {
            // One helper per application, so every table shares one connection.
            if (dbHelper == null || dbContext != context.getApplicationContext()) {
                dbContext = context.getApplicationContext();
                dbHelper = new DBHelper(dbContext);
            }
        }
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (dbId INTEGER PRIMARY KEY AUTOINCREMENT, obj BLOB)");
    }

    /**
     * In the order they were saved; each bean gets its row id as dbId.
     */
    @SuppressWarnings("unchecked")
    public List<T> getAllObj() {
        List<T> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(tableName, new String[]{"dbId", "obj"},
                null, null, null, null, "dbId");
        try {
            while (cursor.moveToNext()) {
                T obj = (T) fromBytes(cursor.getBlob(1));
                obj.setDbId(cursor.getInt(0));
                list.add(obj);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Adds a new row, whatever dbId the bean had, and gives the bean the new row id.
     */
    public void saveObj(T obj) {
        ContentValues values = new ContentValues();
        values.put("obj", toBytes(obj));
        long id = dbHelper.getWritableDatabase().insert(tableName, null, values);
        obj.setDbId((int) id);
    }

    /**
     * Replaces the bean's row, or adds one when the bean has none (dbId -1) or its row is gone.
     */
    public void saveOrUpdateObj(T obj) {
        if (obj.getDbId() == -1 || updateRow(obj) == 0) {
            saveObj(obj);
        }
    }

    public void updateDbBean(T obj) {
        updateRow(obj);
    }

    public void deleteDbBean(T obj) {
        dbHelper.getWritableDatabase().delete(tableName, "dbId = ?", new String[]{String.valueOf(obj.getDbId())});
    }

    private int updateRow(T obj) {
        ContentValues values = new ContentValues();
        values.put("obj", toBytes(obj));
        return dbHelper.getWritableDatabase().update(tableName, values, "dbId = ?", new String[]{String.valueOf(obj.getDbId())});
    }

    private static byte[] toBytes(Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            os.close();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object fromBytes(byte[] bytes) {
        try {
            ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object obj = is.readObject();
            is.close();
            return obj;
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are made when a DBServices first names them.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
