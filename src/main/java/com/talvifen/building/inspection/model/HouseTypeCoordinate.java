/*
 * Holds one room type's rectangle on a house-type file: an upper-left and a lower-right corner,
 * each coordinate stored as a string, tied to an htFileId and a roomTypeId. An instance is filled
 * in one of three ways: from the current row of a content provider cursor, from a JSON string, or
 * by querying the provider with the roomTypeId and htFileId already set on it. getListByFieldId
 * reads only the instance's htFileId and loads every matching row into new instances. getCoordinat
 * turns a stored coordinate string into a float.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HouseTypeCoordinate implements Serializable{

	public String getEditRoomTypeId() {
		return editRoomTypeId;
	}

	public void setEditRoomTypeId(String editRoomTypeId) {
		this.editRoomTypeId = editRoomTypeId;
	}

	public String getUpperLeftCorrdinateX() {
		return upperLeftCorrdinateX;
	}

	public void setUpperLeftCorrdinateX(String upperLeftCorrdinateX) {
		this.upperLeftCorrdinateX = upperLeftCorrdinateX;
	}

	public String getUpperLeftCorrdinateY() {
		return upperLeftCorrdinateY;
	}

	public void setUpperLeftCorrdinateY(String upperLeftCorrdinateY) {
		this.upperLeftCorrdinateY = upperLeftCorrdinateY;
	}

	public String getLowerRightCorrdinateY() {
		return lowerRightCorrdinateY;
	}

	public void setLowerRightCorrdinateY(String lowerRightCorrdinateY) {
		this.lowerRightCorrdinateY = lowerRightCorrdinateY;
	}

	public String getLowerRightCorrdinateX() {
		return lowerRightCorrdinateX;
	}

	public void setLowerRightCorrdinateX(String lowerRightCorrdinateX) {
		this.lowerRightCorrdinateX = lowerRightCorrdinateX;
	}

	public String getHtFileId() {
		return htFileId;
	}

	public void setHtFileId(String htFileId) {
		this.htFileId = htFileId;
	}

	String editRoomTypeId;
	String upperLeftCorrdinateX;//左上角X坐标
	String upperLeftCorrdinateY;//左上角Y坐标
	String lowerRightCorrdinateX;//右下角X坐标
	String lowerRightCorrdinateY;//右下角Y坐标
	String htFileId;
	String roomTypeId;
	String roomTypeName;

	public String getRoomTypeId() {
		return roomTypeId;
	}

	public void setRoomTypeId(String roomTypeId) {
		this.roomTypeId = roomTypeId;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}



	/**
	 * A null, empty or unparsable string yields 0, so a stored "0" and a bad value give the same
	 * result; e.g. "12.5" gives 12.5f and "abc" gives 0.
	 */
	public static float getCoordinat(String str) {
		if (!PublicFunctions.isStringNullOrEmpty(str)) {
			try {
				return Float.parseFloat(str);
			} catch (Exception e) {
			}
		}
		return 0;
	}

	/**
	 * Copies the row the cursor currently points at without moving it, so the caller positions the
	 * cursor first; the cursor must carry all eight named columns.
	 */
	public void initWithCursor(Cursor cursor) {

		setHtFileId(cursor.getString(cursor.getColumnIndex("htFileId")));
		setEditRoomTypeId(cursor.getString(cursor.getColumnIndex("editRoomTypeId")));
		setRoomTypeId(cursor.getString(cursor.getColumnIndex("roomTypeId")));
		setRoomTypeName(cursor.getString(cursor.getColumnIndex("roomTypeName")));
		setUpperLeftCorrdinateX(cursor.getString(cursor.getColumnIndex("upperLeftCorrdinateX")));
		setUpperLeftCorrdinateY(cursor.getString(cursor.getColumnIndex("upperLeftCorrdinateY")));
		setLowerRightCorrdinateX(cursor.getString(cursor.getColumnIndex("lowerRightCorrdinateX")));
		setLowerRightCorrdinateY(cursor.getString(cursor.getColumnIndex("lowerRightCorrdinateY")));



	}

	/**
	 * roomTypeId and htFileId must be set before the call; String.valueOf turns a null field into
	 * the text "null", which is then matched literally. Only the first matching row is copied in,
	 * and with no match the fields stay as they were.
	 */
	public void initWithRoomPartId() {
		Uri uri = QPIPhoneProvider.BI_HOUSE_COORFINATE_URI;
		Context context = QPIApplication.context;
		ContentResolver resolver = context.getContentResolver();
		String where = "roomTypeId=?" + " AND " + "htFileId=?";
		String[] whereArgs = new String[] { String.valueOf(roomTypeId), String.valueOf(htFileId) };
		Cursor cursor = resolver.query(uri, null, where, whereArgs, null);
		if (cursor != null) {


			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
			}
			// Closed whether or not a row matched; the null check covers a query that returns no
			// cursor.
			cursor.close();
		}
	}

	/**
	 * optString gives an empty string for an absent key, so missing fields become "" rather than
	 * null; the room type name is read from the "anotherName" key. Malformed JSON fails in the
	 * constructor, is logged, and leaves every field unchanged.
	 */
	public void initWithJson(String jsonStr) {
		try {
			org.json.JSONObject jo =new org.json.JSONObject(jsonStr);
			setEditRoomTypeId(jo.optString("editRoomTypeId"));
			setRoomTypeId(jo.optString("roomTypeId"));
			setHtFileId(jo.optString("htFileId"));
			 setUpperLeftCorrdinateX(jo.optString("upperLeftCorrdinateX"));
			setUpperLeftCorrdinateY(jo.optString("upperLeftCorrdinateY"));
			setLowerRightCorrdinateX(jo.optString("lowerRightCorrdinateX"));
			setLowerRightCorrdinateY(jo.optString("lowerRightCorrdinateY"));
			setRoomTypeName(jo.optString("anotherName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list, empty when nothing matches or the query returns no cursor; each row
	 * becomes a fresh instance, and this instance is not modified.
	 */
	public List<HouseTypeCoordinate> getListByFieldId() {
		List<HouseTypeCoordinate> list = new ArrayList<HouseTypeCoordinate>();
		Uri uri = QPIPhoneProvider.BI_HOUSE_COORFINATE_URI;
		Context context = QPIApplication.context;
		ContentResolver resolver = context.getContentResolver();
		String where = "htFileId=?";
		String[] whereArgs = new String[] { String.valueOf(htFileId) };
		Cursor cursor = resolver.query(uri, null, where, whereArgs, null);
		if (cursor != null) {
			// Puts the cursor before the first row so the first moveToNext lands on row 0.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				HouseTypeCoordinate h = new HouseTypeCoordinate();
				h.initWithCursor(cursor);
				h.getHtFileId();
				list.add(h);
			}
			cursor.close();
		}
		return list;
	}

}
