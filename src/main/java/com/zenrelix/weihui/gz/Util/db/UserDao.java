package com.zenrelix.weihui.gz.Util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrelix.weihui.gz.JavaBean.User;

/**
 * 聊天用户资料: name and head image by chat user name (the user's id as a string), kept in the
 * table user of the app's own database.
 */
public class UserDao {

    private static UserDao instance;
    private final SQLiteOpenHelper helper;

    private UserDao(Context context) {
        helper = new SQLiteOpenHelper(context, "weihui.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user(userName TEXT PRIMARY KEY, name TEXT, headImg TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null when the user is not in the table.
     */
    public User getUser(String userName) {
        if (userName == null) {
            return null;
        }
        Cursor cursor = helper.getReadableDatabase().query("user", new String[]{"name", "headImg"},
                "userName=?", new String[]{userName}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new User(cursor.getString(0), cursor.getString(1));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
