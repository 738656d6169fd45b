/*
 * Stores saved email accounts in a single SQLite table through a lazily created singleton. Every
 * public method synchronizes on that instance. add upserts by email. queryData and queryAll read
 * rows back through readAccount, which fills email, cyid, cysid and a fixed login type. delete
 * removes a row by email. Because the email column is UNIQUE and ids only grow, each email has at
 * most one row, and the most recently saved one lists first.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的邮箱账号（邮箱切换历史列表）
 * One row per email: the email is unique, so saving an email again replaces its cyid and cysid
 * and moves it to the top of the list (the newest row id comes first).
 */
public class CYISDKDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cyisdk_email_account.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_EMAIL = "email_account";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_EMAIL = "email";
    private static final String COLUMN_CYID = "cyid";
    private static final String COLUMN_CYSID = "cysid";

    private static CYISDKDBHelper instance;

    private CYISDKDBHelper(Context context) {
        // The application context is used, so the singleton never holds on to the Activity that
        // first asked for it.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * The first caller's context creates the instance; later calls return it and ignore their
     * context argument.
     */
    public static CYISDKDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CYISDKDBHelper.class) {
                if (instance == null) {
                    instance = new CYISDKDBHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused, even after deletes, so a newer save always
        // gets a larger _id than every existing row.
        db.execSQL("CREATE TABLE " + TABLE_EMAIL + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EMAIL + " TEXT NOT NULL UNIQUE, "
                + COLUMN_CYID + " TEXT, "
                + COLUMN_CYSID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * 保存邮箱账号，同一邮箱已存在时覆盖。An account without an email name is not stored.
     */
    public synchronized void add(ISDK_AccountInfo accountInfo) {
        // A null account or an empty email writes nothing, so every stored row has an email.
        if (accountInfo == null || StringUtils.isEmpty(accountInfo.getEmailName())) {
            LogUtil.d("CYISDKDBHelper add: no email, nothing saved.");
            return;
        }
        LogUtil.d("CYISDKDBHelper add: " + accountInfo.getEmailName());
        // On an email conflict, REPLACE deletes the old row and inserts a new one with a fresh
        // _id. Re-saving an existing email therefore moves it to the top of queryAll. Null cyid or
        // cysid values are stored as NULL.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE_EMAIL + " ("
                        + COLUMN_EMAIL + ", " + COLUMN_CYID + ", " + COLUMN_CYSID + ") VALUES (?, ?, ?)",
                new Object[]{accountInfo.getEmailName(), accountInfo.getCyId(), accountInfo.getCySid()});
    }

    /**
     * 按邮箱查询保存的账号，没有时返回null。
     */
    public synchronized ISDK_AccountInfo queryData(String email) {
        LogUtil.d("CYISDKDBHelper queryData: " + email);
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + COLUMN_EMAIL + ", " + COLUMN_CYID + ", "
                + COLUMN_CYSID + " FROM " + TABLE_EMAIL + " WHERE " + COLUMN_EMAIL + " = ?", new String[]{email});
        try {
            if (cursor.moveToFirst()) {
                // Only the first row is read; the UNIQUE email column means there is at most one.
                return readAccount(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 全部保存的邮箱账号，最近保存的在前。
     */
    public synchronized List<ISDK_AccountInfo> queryAll() {
        List<ISDK_AccountInfo> list = new ArrayList<ISDK_AccountInfo>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + COLUMN_EMAIL + ", " + COLUMN_CYID + ", "
                + COLUMN_CYSID + " FROM " + TABLE_EMAIL + " ORDER BY " + COLUMN_ID + " DESC", null);
        try {
            while (cursor.moveToNext()) {
                list.add(readAccount(cursor));
            }
        } finally {
            cursor.close();
        }
        LogUtil.d("CYISDKDBHelper queryAll: " + list.size());
        return list;
    }

    /**
     * 删除保存的邮箱账号。
     */
    public synchronized void delete(String email) {
        LogUtil.d("CYISDKDBHelper delete: " + email);
        // Deleting an email that is not stored changes nothing and raises no error.
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_EMAIL + " WHERE " + COLUMN_EMAIL + " = ?",
                new Object[]{email});
    }

    /**
     * Reads by position, so it relies on both SELECTs listing email, cyid, cysid in that order.
     * The login type is not stored and is always set to "email".
     */
    private ISDK_AccountInfo readAccount(Cursor cursor) {
        ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
        accountInfo.setEmailName(cursor.getString(0));
        accountInfo.setCyId(cursor.getString(1));
        accountInfo.setCySid(cursor.getString(2));
        accountInfo.setLoginType("email");
        return accountInfo;
    }
}
