/*
 * Reads and writes per-user sync version strings, and loads attachments and locations, through the
 * app's content provider. The user account comes from shared preferences. Each version row is
 * therefore keyed by type and account, plus a standard template id in the second overloads.
 * loadVersion creates the row with the default version on first read. updateVersion only updates,
 * so it changes the row that an earlier loadVersion created.
 */
package com.talvifen.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.data.model.QPILocationBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.List;

public class QPIDataUtil {
	
	public static String loadVersion(final String type, final ContentResolver cr) {
		// Default that is returned, and stored, when no row exists yet for this type and account.
		String version = "20120408000000000";
		String loginUserAccount = MySPUtilsName.getSP("userAccount", "");
		String[] params = new String[]{
				type, loginUserAccount
		};
		
		Cursor cursor = cr.query(QPIPhoneProvider.QPI_VERSION_URI, 
				new String[]{"version"}, 
				"type=? AND userAccount=?", 
				params, null);

		// Only the first matching row is read if there are several.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			version = cursor.getString(cursor.getColumnIndex("version"));
		} else {
			// No row yet: inserts one holding the default, so later updateVersion calls with the
			// same keys have a row to change.
			ContentValues values = new ContentValues();
			values.put("type", params[0]);
			values.put("userAccount", params[1]);
            values.put("version", "20120408000000000");
            cr.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return version;
	}

	/**
	 * Same as the two-key loadVersion but also keyed by qpiStandardTemplateId, so each template
	 * keeps its own version per type and account.
	 */
	public static String loadVersion(final String type, final String qpiStandardTemplateId, final ContentResolver cr) {
		String version = "20120408000000000";
		String loginUserAccount = MySPUtilsName.getSP("userAccount", "");
		String[] params = new String[]{
				type, loginUserAccount, qpiStandardTemplateId
		};

		Cursor cursor = cr.query(QPIPhoneProvider.QPI_VERSION_URI,
				new String[]{"version"},
				"type=? AND userAccount=? AND qpiStandardTemplateId=?",
				params, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			version = cursor.getString(cursor.getColumnIndex("version"));
		} else {
			ContentValues values = new ContentValues();
			values.put("type", params[0]);
			values.put("userAccount", params[1]);
			values.put("version", "20120408000000000");
			values.put("qpiStandardTemplateId", params[2]);
			cr.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
		}

		if (cursor != null) {
			cursor.close();
		}

		return version;
	}

	public static void updateVersion(final String type, final String version, final ContentResolver cr) {
		String loginUserAccount = MySPUtilsName.getSP("userAccount", "");
		String[] params = new String[]{
				type, loginUserAccount
		};
		
		ContentValues values = new ContentValues();
		values.put("version", version);
		// Updates only the version column; rows of other accounts are untouched because the
		// current account is part of the where clause.
		cr.update(QPIPhoneProvider.QPI_VERSION_URI, values, 
				"type=? AND userAccount=?", 
				params);
	}

	public static void updateVersion(final String type, final String qpiStandardTemplateId, final String version, final ContentResolver cr) {
		String loginUserAccount = MySPUtilsName.getSP("userAccount", "");
		String[] params = new String[]{
				type, loginUserAccount, qpiStandardTemplateId
		};

		ContentValues values = new ContentValues();
		values.put("version", version);
		cr.update(QPIPhoneProvider.QPI_VERSION_URI, values,
				"type=? AND userAccount=? AND qpiStandardTemplateId=?",
				params);
	}
	
	public static List<QPIAttachmentBean> loadAttachmentList(String serverTaskDetailId, ContentResolver contentResolver) {
		
		String selection = " serverTaskDetailId = ? ";
		
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION, 
				selection, new String[]{String.valueOf(serverTaskDetailId)}, null);
		List<QPIAttachmentBean> attachmentBeanList = QPIAttachmentBean.getAttachmentList(cursor);
		if (cursor != null) {
			cursor.close();
		}
		
		return attachmentBeanList;
	}
	
	/**
	 * 加载地址
	 * @param devicePartrolId
	 * @param cr
	 * @return
	 */
	public static QPILocationBean loadLocation(final String devicePartrolId, ContentResolver cr) {
		
		String strDevicePartrolId = devicePartrolId;
		// Drops the part after the last @, e.g. R12@3 becomes R12, so a suffixed id finds the same
		// location row.
		if(!PublicFunctions.isStringNullOrEmpty(devicePartrolId) && devicePartrolId.contains("@")){
			int index = devicePartrolId.lastIndexOf("@");
			if(index != -1){
				strDevicePartrolId = devicePartrolId.substring(0, index);
			}
		}
		
		String strWhere = "devicePartrolId=?";
		Cursor cursor = cr.query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null, strWhere,
				new String[]{String.valueOf(strDevicePartrolId)}, null);
		List<QPILocationBean> qpiLocationBeanList = QPILocationBean.getLocationList(cursor);

		// Returns the first matching location, or null when the query finds none or the list is
		// null.
		return (qpiLocationBeanList != null && qpiLocationBeanList.size() > 0) ? qpiLocationBeanList.get(0) : null;		
	}
}
