package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人（摄像头）数据库，按账号（activeUser）保存
 */
public class DataManager {
    private static final String DB_NAME = "landalia_contact.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CONTACT = "contact";

    private static DBHelper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase getDatabase(Context context) {
        // One helper per application context
        if (helper == null || helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new DBHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * The contacts of the given account, in the order they were added. No account gives an empty
     * list.
     */
    public static List<Contact> findContactByActiveUser(Context context, String activeUser) {
        List<Contact> list = new ArrayList<>();
        if (activeUser == null) {
            return list;
        }
        Cursor cursor = getDatabase(context).query(TABLE_CONTACT, null, "activeUser=?",
                new String[]{activeUser}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.activeUser = cursor.getString(cursor.getColumnIndex("activeUser"));
                contact.contactId = cursor.getString(cursor.getColumnIndex("contactId"));
                contact.contactName = cursor.getString(cursor.getColumnIndex("contactName"));
                contact.contactPassword = cursor.getString(cursor.getColumnIndex("contactPassword"));
                list.add(contact);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Stores the contact for its activeUser; a contact id the account already has gets the new
     * name and password.
     */
    public static void insertContact(Context context, Contact contact) {
        ContentValues values = new ContentValues();
        values.put("activeUser", contact.activeUser);
        values.put("contactId", contact.contactId);
        values.put("contactName", contact.contactName);
        values.put("contactPassword", contact.contactPassword);
        SQLiteDatabase db = getDatabase(context);
        int rows = db.update(TABLE_CONTACT, values, "activeUser=? and contactId=?",
                new String[]{contact.activeUser, contact.contactId});
        if (rows == 0) {
            db.insert(TABLE_CONTACT, null, values);
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists " + TABLE_CONTACT + " (_id integer primary key autoincrement,"
                    + " activeUser text, contactId text, contactName text, contactPassword text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
