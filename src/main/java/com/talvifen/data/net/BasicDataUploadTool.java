/*
 * Uploads locally stored patrol scan records and submits attendance punches to the server over
 * HTTP, parsing the XML replies with XMLParseTool. submitWorkTrack reads unsynced rows from the
 * check-point scan table, posts each one and marks it synced when accepted, repeating the pass
 * while some fail. submitSignIn posts one punch, maps the server flag to a result code and records
 * a success in the sign table. Both retry up to three times after the first try, and syncStop sets
 * a flag that only submitWorkTrack polls.
 */
package com.talvifen.data.net;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.talvifen.model.SignInResult;
import com.talvifen.model.SignTrace;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class BasicDataUploadTool extends SyncInterface {

	private String mUserAccount = null;
	private String mUserId = null;
	
	private ContentResolver contentResolver = null;
	private XMLParseTool xmlParseTool = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	private Activity activity = null;
	private boolean shouldStop = false;
	
	private Context mContext;
	
	public BasicDataUploadTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		mContext = context;
		// Account and id are read once here, so a later change to them needs a new instance.
		mUserAccount = MySPUtilsName.getSP("userAccount", "");
		mUserId = MySPUtilsName.getSP("userId", "");
		
		this.contentResolver = mContext.getContentResolver();
		this.xmlParseTool = new XMLParseTool();
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = null;
		}
		this.listener = listener;
	}

	public boolean submitWorkTrack() {
		return submitWorkTrack(null, null);
	}
	
	/**
	 * Returns true once every matching unsynced row has been accepted, or when none match. It
	 * returns false when stopped, when the first query gives no cursor, or when the fourth pass
	 * still leaves failures. A null or empty locusType or recordId adds no filter.
	 */
	public boolean submitWorkTrack(String locusType, String recordId) {
		int retryCount = 0;
		// Keeps its value across passes, so a null cursor repeats the previous decision
		boolean shouldGoOn = false;
		do {
			if (shouldStop) {
				return false;
			}
			
			String selection = "userId=? AND sync=?";
			List<String> selectionArgList = new ArrayList<String>();
			selectionArgList.add(mUserId);
			// Only rows still marked 0 are picked, so rows accepted in an earlier pass are not
			// sent again.
			selectionArgList.add("0");
			if (!PublicFunctions.isStringNullOrEmpty(locusType)) {
				selection += " AND checkPonitLocusType=?";
				selectionArgList.add(locusType);
			}
			
			if (!PublicFunctions.isStringNullOrEmpty(recordId)) {
				selection += " AND checkPointRecordId=?";
				selectionArgList.add(recordId);
			}
			
			String[] selectionArgs = selectionArgList.toArray(new String[0]);
			Cursor c = contentResolver.query(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, null, 
					selection, selectionArgs, "checkPointScanTime ASC ");
			if (null != c) {
				c.moveToFirst();
				int needAmount = c.getCount();
				int hasSuccessAmount = 0;
				
				if (needAmount == 0) {
					c.close();
					return true;
				}

				while (!c.isAfterLast()) {
					if (shouldStop) {
						return false;
					}
					Map<String, String> valuePairs = new HashMap<String, String>();
					valuePairs.put("userId", mUserId);
					String recordIndex = c.getString(c.getColumnIndex("_id"));
					String checkPointId = c.getString(c.getColumnIndex("checkPointId"));
					// A row without a check point id is skipped but still counted in needAmount,
					// so it alone keeps the pass short of success and triggers retries.
					if (PublicFunctions.isStringNullOrEmpty(checkPointId)) {
						c.moveToNext();
						continue;
					}
					
					valuePairs.put("locusId", checkPointId);
					valuePairs.put("longitude", c.getString(c.getColumnIndex("checkPontScanLongitude")));
					valuePairs.put("latitude", c.getString(c.getColumnIndex("checkPontScanLatitude")));
					valuePairs.put("scanTime", c.getString(c.getColumnIndex("checkPointScanTime")));
					valuePairs.put("id", c.getString(c.getColumnIndex("checkPointRecordId")));
					valuePairs.put("projectId", c.getString(c.getColumnIndex("checkPonitProjectId")));
					valuePairs.put("locusType", c.getString(c.getColumnIndex("checkPonitLocusType")));
					
					// Stays 0 when the request or the parse throws, so the row counts as failed
					// for this pass.
					int result = 0;
					
					try {
						InputStream is = HttpUtil.submitToServer(
								"https://crm.example/mkf/sync_SyncBasicData_savePartrolAddressRecordTI.do", valuePairs);
						 
						result = xmlParseTool.getSubmitResult(is, "result");
						if (null != is) {
							is.close();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (result == 1) {
						ContentValues values = new ContentValues();
						values.put("sync", "1");
						String[] place = { recordIndex };
						
						contentResolver.update(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
								values, "_id=?",
								place);
						hasSuccessAmount++;
					}
					c.moveToNext();
				}
				c.close();
				
				// Trace: with 5 rows and 4 accepted, retryCount goes from 0 to 1 and the loop
				// queries again for the one left; when the pass run with retryCount 3 still fails,
				// shouldGoOn turns false and the method returns false.
				if (hasSuccessAmount >= needAmount) {
					return true;
				} else {
					if (retryCount < 3) {
						shouldGoOn = true;
						retryCount++;
					} else {
						shouldGoOn = false;
					}
				}
			}
			if (!shouldGoOn) {
				break;
			}
		} while (true);
		return false;
	}
	
	/**
	 * Tries the punch up to four times and returns the result with a flag code. For a sign-in
	 * (signIn "1"), server flags 1, 0, 2 and 3 map to 11, 12, 16 and 19; otherwise they map to 13,
	 * 14, 17 and 20. Any other server flag maps to 12 or 14.
	 */
	public SignInResult submitSignIn(SignTrace signTrace) {
		SignInResult signInResult = new SignInResult();
		int retryCount = 0;
		do {
			InputStream is = null;
			boolean isSuccess = false;
			Map<String, String> valuePairs = new HashMap<String, String>();
			valuePairs.put("userAccount", mUserAccount);
			valuePairs.put("checkType",
					PublicFunctions.getDefaultIfEmpty(signTrace.getSignIn()));
			String submitTimeEnc = signTrace.getSignTime();
			valuePairs.put("submitTime", submitTimeEnc);
			try {
				is = HttpUtil.submitToServer("https://crm.example/mkf/sync_SyncUserPunchCard_userPunchCardTI.do",
						valuePairs);
				Bundle bundle = xmlParseTool.getAttendanceResult(is);
				if (null != is) {
					is.close();
				}
				// A null or empty bundle leaves isSuccess false, which counts as a failed try.
				if (bundle != null && bundle.size() > 0) {
					String flag = bundle.getString("flag");
					signInResult.setSignInId(bundle.getString("signInId"));
					signInResult.setBuildLocation(bundle.getString("buildLocation"));
					signInResult.setCheckTime(bundle.getString("checkTime"));
					if ("1".equals(signTrace.getSignIn())) {
						if ("1".equals(flag)) {
							signInResult.setFlag(11);
						} else if ("0".equals(flag)) {
							signInResult.setFlag(12);
						} else if ("2".equals(flag)) {
							signInResult.setFlag(16);
						} else if ("3".equals(flag)) {
							signInResult.setFlag(19);
						} else {
							signInResult.setFlag(12);
						}
					} else {
						if ("1".equals(flag)) {
							signInResult.setFlag(13);
						} else if ("0".equals(flag)) {
							signInResult.setFlag(14);
						} else if ("2".equals(flag)) {
							signInResult.setFlag(17);
						} else if ("3".equals(flag)) {
							signInResult.setFlag(20);
						} else {
							signInResult.setFlag(14);
						}
					}
					// Deleting the account's earlier rows before inserting keeps one sign record
					// per account from this path.
					String where = "userAccount = ?";
					contentResolver.delete(QPIPhoneProvider.SIGN_URI, where, new String[] { mUserAccount });
					ContentValues cvValues = new ContentValues();
					cvValues.put("userAccount", mUserAccount);
					cvValues.put("signTime",
							signTrace.getSignTime());
					cvValues.put("signIn",
							PublicFunctions.isStringNullOrEmpty(signTrace.getSignIn())
									? null : Integer.valueOf(signTrace.getSignIn()));
					cvValues.put("isSuccess", "1");
					contentResolver.insert(QPIPhoneProvider.SIGN_URI, cvValues);
					isSuccess = true;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			if (isSuccess) {
				break;
			} else if (retryCount >= 3) {
				if (retryCount == 3) {
					if ("1".equals(signTrace.getSignIn())) {
						signInResult.setFlag(18);
					} else {
						signInResult.setFlag(15);
					}
				}
				break;
			}
			retryCount++;
			if ("1".equals(signTrace.getSignIn())) {
				signInResult.setFlag(12);
			} else {
				signInResult.setFlag(14);
			}
		} while (true);
		return signInResult;
	}

	@Override
	public void syncStop() {
		// Checked only by submitWorkTrack, at the start of each pass and before each row; a
		// request already under way still runs to its end.
		shouldStop = true;
		super.syncStop();
	}

	@Override
	public void syncStopAttach() {
	}
	
}
