/*
 * On a background thread, looks up one apartment by id for the user stored in shared preferences.
 * Then, on the UI thread, it writes the district, building, floor and apartment names, joined with
 * no separator, into the given TextView.
 */
package com.talvifen.building.inspection.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.TextView;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

//根据户id取户名称
public class LoadAndDisplayApartmentById extends AsyncTask<Void, Void, Cursor> {
    private String apartmentId = null;
    private TextView tv = null;
    private Context context = null;

    public LoadAndDisplayApartmentById(Context context, TextView tv, String apartmentId, String problemCategory) {
        this.apartmentId = apartmentId;
        this.tv = tv;
        this.context = context;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        String userId = MySPUtilsName.getSP("userId", "");
        // Both the apartment id and the stored user id must match, so an apartment saved under
        // another user is not shown.
        String where = "biApartmentId" + "=\'" + apartmentId + "\'" + " and " + "biApartmentUserId" + "='" + userId + "'" ;
        Cursor phoneCursor = context.getContentResolver().query(QPIPhoneProvider.BI_APARTMENT_URI, null, where, null, null);
        return phoneCursor;
    }

    @Override
    protected void onPostExecute(Cursor result) {
        super.onPostExecute(result);
        // The cursor opened in doInBackground is closed here. Only the first row is used, and when
        // none matches the TextView keeps its current text.
        if (result != null) {
            if (result.moveToFirst()) {
                if (result.isAfterLast() == false) {
                    String apartStr = result.getString(result.getColumnIndex("biApartmentDistrictName"));
                    apartStr += result.getString(result.getColumnIndex("biApartmentBuildingName"));
                    apartStr += result.getString(result.getColumnIndex("biApartmentFloorName"));
                    apartStr += result.getString(result.getColumnIndex("biApartmentName"));
                    if (tv != null) {
                        tv.setText(apartStr);
                    }
                }
            }
            result.close();
        }
    }
}
