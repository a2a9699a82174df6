/*
 * Loads the emergency-degree options from the content provider's table into plain objects and
 * turns each one into JSON. getEmergencyList builds a fresh list on every call from the provider's
 * current rows and reads only the id and name columns. toJson writes those same two keys back out,
 * passing each value through PublicFunctions.getDefaultIfEmpty.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 紧急程度
 */

public class BIEmergencyDegree implements Serializable {

    private static final long serialVersionUID = -3797714240561046102L;
    private String emergencyDegreeId;
    private String emergencyDegreeName;

    public String getEmergencyDegreeId() {
        return emergencyDegreeId;
    }
    public void setEmergencyDegreeId(String emergencyDegreeId) {
        this.emergencyDegreeId = emergencyDegreeId;
    }
    public String getEmergencyDegreeName() {
        return emergencyDegreeName;
    }
    public void setEmergencyDegreeName(String emergencyDegreeName) {
        this.emergencyDegreeName = emergencyDegreeName;
    }

    /**
     * Returns an empty list, not null, when the query yields no cursor or no rows. Rows come back
     * in whatever order the provider gives them, since no sort order is passed.
     */
    public static List<BIEmergencyDegree> getEmergencyList(){
        List<BIEmergencyDegree> list = new ArrayList<BIEmergencyDegree>();
        ContentResolver cr = QPIApplication.getContext().getContentResolver();
        Cursor cursor = cr.query(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI, null, null, null, null);
        if (cursor != null) {
            // Places the cursor before the first row, so the moveToNext loop starts at row zero
            // and reads every row once.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                BIEmergencyDegree bied = new BIEmergencyDegree();
                bied.setEmergencyDegreeId(cursor.getString(cursor.getColumnIndex("emergencyDegreeId")));
                bied.setEmergencyDegreeName(cursor.getString(cursor.getColumnIndex("emergencyDegreeName")));
                list.add(bied);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null instead of throwing if building the JSON fails, so callers must check for null
     * before using the result.
     */
    public JSONObject toJson(){
        try {
            JSONObject json = new JSONObject();
            json.put("emergencyDegreeId", PublicFunctions.getDefaultIfEmpty(emergencyDegreeId));
            json.put("emergencyDegreeName", PublicFunctions.getDefaultIfEmpty(emergencyDegreeName));
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
