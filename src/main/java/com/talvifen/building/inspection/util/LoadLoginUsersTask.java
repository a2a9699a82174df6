/*
 * Loads every stored user except the one whose id is in shared preferences and hands them to the
 * listener on the UI thread. The list travels through the usersList field, not the String result,
 * which is null on every path.
 */
package com.talvifen.building.inspection.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;

/**
 * 获得账户列表
 */
public class LoadLoginUsersTask extends AsyncTask<Void, Void, String> {

    public interface OnLoadLoginUsers {
        void loadLoginUsers(ArrayList<QpiUser> usersList);
    }

    private Context context;
    private ArrayList<QpiUser> usersList = null;
    private OnLoadLoginUsers listener;

    public LoadLoginUsersTask(Context context, OnLoadLoginUsers listener) {
        this.context = context;
        this.listener=listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        String userId = MySPUtilsName.getSP("userId", "");
        String where = "userId" + " !=" + "\'" + userId + "\'";
        Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.BI_USER_URI, null, where, null, null);
        // With no cursor or no rows, usersList stays null, so the listener gets null rather than
        // an empty list.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                usersList = new ArrayList<QpiUser>();
                while (cursor.isAfterLast() == false) {
                    QpiUser qpiUser = new QpiUser();
                    // Only id, account and name are copied into each QpiUser.
                    qpiUser.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
                    qpiUser.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
                    qpiUser.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                    usersList.add(qpiUser);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Called with no null check, so the constructor must be given a listener.
        listener.loadLoginUsers(usersList);
    }
}
