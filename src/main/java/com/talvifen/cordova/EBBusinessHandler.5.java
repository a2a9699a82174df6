package com.talvifen.cordova;

import android.app.Activity;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class EBBusinessHandler extends CordovaPlugin {

	private Activity activity;

	/**
	 * Builds the room-type list for a renovation type, grouped by groupName. Input is a JSON
	 * string at data[0] with "renovation" and "houseTypeId". Output is [{groupName,
	 * roomTypeList:[{roomTypeId, roomTypeName}]}]. Without houseTypeId the names come from the
	 * check table alone.
	 */
	@SuppressWarnings("rawtypes")
	private void queryRoomTypeList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String apartmentRenovation = jsonObject.optString("renovation");
					String hTypeId = jsonObject.optString("houseTypeId");
					
					Map<String, List<OptionItem>> problemTypys = new LinkedHashMap<String, List<OptionItem>>();
					List<OptionItem> temps = new ArrayList<OptionItem>();
					
					StringBuilder selection = new StringBuilder();
					selection.append("userId='");
					selection.append(MySPUtilsName.getSP("userId", ""));
					selection.append("' AND ");
					selection.append("apartmentRenovation='");
					// Single quotes are doubled so the value stays inside its SQL string literal.
					selection.append(apartmentRenovation.replace("'", "''"));
					selection.append("' AND ");
					selection.append("state");
					selection.append(" IS NOT '0'");
					// The selection closes its own parenthesis and opens one for GROUP BY, so it
					// works only when the provider places it as WHERE (selection). The query then
					// returns one row per roomTypeId, ordered by sortField.
					selection.append(") GROUP BY (roomTypeId");
					
					// Sorting on the cast value orders sortField numerically, so "10" comes after
					// "9" rather than after "1".
					Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, selection.toString(), null, "cast(sortField as int) ASC");
					Map<String,OptionItem> roomPartTypeMap = new HashMap<String, OptionItem>();
					if(cursor != null){
						cursor.moveToPosition(-1);
						while(cursor.moveToNext()){
							String roomTypeName = PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("groupName")));
							OptionItem roomTypeName_O = new OptionItem();
							roomTypeName_O.setId(roomTypeName);
							roomTypeName_O.setName(roomTypeName);
							
							List<OptionItem> tempList_O = null;
							// temps keeps groups in order of first appearance and drives the
							// output order. problemTypys holds each group's items under the same
							// name.
							if(!temps.contains(roomTypeName_O)){
								temps.add(roomTypeName_O);
								tempList_O = new ArrayList<OptionItem>();
								problemTypys.put(roomTypeName, tempList_O);
							}else{
								tempList_O = problemTypys.get(roomTypeName);
							}
							
							OptionItem op = new OptionItem();
							op.setId(cursor.getString(cursor.getColumnIndex("roomTypeId")));
							op.setName(cursor.getString(cursor.getColumnIndex("roomTypeName")));
							op.setCode(roomTypeName);
							tempList_O.add(op);
							roomPartTypeMap.put(op.getId(), op);
						}
						cursor.close();
					}
					
					JSONArray _array = new JSONArray();
					if(!problemTypys.isEmpty()){
						Map<String , String> tempMap = new HashMap<String, String>();
						StringBuilder selection2 = new StringBuilder();
						if(!PublicFunctions.isStringNullOrEmpty(hTypeId)){
							List<String> roomIds = new ArrayList<String>();
							roomIds.addAll(roomPartTypeMap.keySet());
							// Subquery giving the image ids of the given house type; it limits
							// coordinate rows to that house type.
							StringBuilder hTypeImageId = new StringBuilder("select distinct houseTypeImageId from ").append("bi_houseTypeImage").append(" where houseTypeId='").append(hTypeId.replace("'", "''")).append("'");
							
							selection2.append("roomTypeId");
							selection2.append(" IN (");
							selection2.append(PublicFunctions.getDBFilterString(roomIds));
							selection2.append(")");
							
							selection2.append(" AND ");
							selection2.append("htFileId");
							selection2.append(" IN (");
							selection2.append(hTypeImageId);
							selection2.append(")");
							
							selection2.append(" AND ");
							selection2.append("roomTypeName");
							selection2.append("<>''");
							selection2.append(" AND ");
							selection2.append("roomTypeName");
							selection2.append(" IS NOT NULL");
							
							// Same parenthesis splice as the first query. Rows are grouped by each
							// (roomTypeId, roomTypeName) pair, so one room type can return several
							// names.
							selection2.append(") GROUP BY (");
							selection2.append("roomTypeId");
							selection2.append("),(");
							selection2.append("roomTypeName");
							
							Cursor cursor2 = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, null, selection2.toString(), null, "roomTypeName");
							if(cursor2 != null){
								cursor2.moveToPosition(-1);
								while(cursor2.moveToNext()){
									String roomId = cursor2.getString(cursor2.getColumnIndex("roomTypeId"));
									String roomBlockName = cursor2.getString(cursor2.getColumnIndex("roomTypeName"));
									roomBlockName = PublicFunctions.getDefaultIfEmpty(roomBlockName);
									// op is never null here because the IN filter limits rows to
									// ids that the first query put in roomPartTypeMap.
									OptionItem op = roomPartTypeMap.get(roomId);
									List<OptionItem> temptl = problemTypys.get(op.getCode());
									if(temptl != null){
										int index = temptl.lastIndexOf(op);
										if(index > -1){
											// The first name seen for a room type renames the item
											// already in its group, and every later name inserts a
											// copy right after it. With names A and B sorted, a
											// room type shows as A then B, both with the same id.
											if(!tempMap.containsKey(op.getId())){
												op.setName(roomBlockName);
											}else{
												OptionItem opclone = op.clone();
												opclone.setName(roomBlockName);
												temptl.add(index + 1, opclone);
											}
										}
									}
									// Records that this room type has already taken a name, so its
									// next row adds a copy instead of renaming.
									tempMap.put(op.getId(), op.getId());
								}
								cursor2.close();
							}
						}
					}
					
					for(int i = 0;i < temps.size() ; i++){
						OptionItem op1 = temps.get(i);
						// The group name is op1's id, its name and its key in problemTypys, so
						// this lookup always finds a list.
						List<OptionItem> op2 = problemTypys.get(op1.getName());
						JSONObject _object = new JSONObject();
						_object.put("groupName", op1.getName());
						JSONArray array_ary = new JSONArray();
						for(OptionItem temp : op2){
							JSONObject object = new JSONObject();
							object.put("roomTypeId", temp.getId());
							object.put("roomTypeName", temp.getName());
							array_ary.put(object);
						}
						_object.put("roomTypeList", array_ary);
						_array.put(_object);
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}

	/**
	 * 工程故障房间分类查询
	 */
	@SuppressWarnings("rawtypes")
	private void queryRoomPartList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String apartmentRenovation = jsonObject.optString("renovation");
					String roomId = jsonObject.optString("roomTypeId");
					String keywords = jsonObject.optString("keywords");
					
					// Selects room parts of one renovation type, and of one room type when
					// roomTypeId is given.
					StringBuilder selection = new StringBuilder();
					List<OptionItem> roomPartTypes = new ArrayList<OptionItem>();
					Map<String, String> problemTypeMap = new HashMap<String, String>();
					selection.append("userId='");
					selection.append(MySPUtilsName.getSP("userId", ""));
					selection.append("' AND ");
					selection.append("apartmentRenovation='");
					selection.append(apartmentRenovation.replace("'", "''"));
					selection.append("' AND ");
					selection.append("state");
					selection.append(" IS NOT '0'");
					
					if(!PublicFunctions.isStringNullOrEmpty(roomId)){
						selection.append(" AND ");
						selection.append("roomTypeId");
						selection.append("='");
						selection.append(roomId.replace("'", "''"));
						selection.append("'");
					}
					// Same parenthesis splice: one row per roomPartId.
					selection.append(") GROUP BY (");
					selection.append("roomPartId");
					
					Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null,selection.toString(),null,null);
					Map<String,OptionItem> roomPartTypeMap = new HashMap<String, OptionItem>();
					if(cursor != null){
						cursor.moveToPosition(-1);
						while(cursor.moveToNext()){
							OptionItem op = new OptionItem();
							op.setId(cursor.getString(cursor.getColumnIndex("roomPartId")));
							op.setName(cursor.getString(cursor.getColumnIndex("roomPartName")));
							op.setProblemTypeId(cursor.getString(cursor.getColumnIndex("problemTypeId")));
							problemTypeMap.put(op.getProblemTypeId(), op.getProblemTypeId());
							roomPartTypes.add(op);
						}
						cursor.close();
					}
					
					// With keywords, only parts that pass the filter below are kept. Without
					// keywords every part is returned.
					if(!PublicFunctions.isStringNullOrEmpty(keywords)){
						// Passing one map as both arguments grows the seed set to include every
						// descendant of the parts' problem types.
						getProblemTypes(problemTypeMap, problemTypeMap);
						Map<String, String> problemTypeMap2 = new HashMap<String, String>();
						
						StringBuilder filter = new StringBuilder("biProblemQuestionType");
						filter.append("= '");
						filter.append("1");
						filter.append("' AND ").append("fullDesc");
						filter.append(" LIKE '%");
						filter.append(keywords.replace("'", "''"));
						filter.append("%'");

						cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,filter.toString(),null,null);
						if (cursor != null) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								BIProblemType problemType = new BIProblemType();
								problemType.initWithCursor(cursor);
								// Keeps only keyword matches that lie inside the expanded set,
								// i.e. under a problem type used by one of the listed room parts.
								if(problemTypeMap.containsKey(problemType.getProblemLibraryId())){
									problemTypeMap2.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
								}
								cursor.moveToNext();
							}
							cursor.close();
						}

						getProblemTypesReturn(problemTypeMap2, problemTypeMap2);
						// Walks backwards so removing an element does not shift the ones still to
						// be checked.
						for(int i = roomPartTypes.size() - 1; i > (-1) ;i--){
							OptionItem op = roomPartTypes.get(i);
							if(!problemTypeMap2.containsKey(op.getProblemTypeId())){
								roomPartTypes.remove(op);
							}
						}
					}else{
						problemTypeMap.clear();
					}
					if(roomPartTypes.size() > 0){
						// Parts are sorted by name. A null name throws here and ends in the error
						// result.
						Collections.sort(roomPartTypes, new Comparator<OptionItem>() {
							@Override
							public int compare(OptionItem op1, OptionItem op2) {
								return op1.getName().compareTo(op2.getName());
							}
						});
					}
					JSONArray _array = new JSONArray();
					for(OptionItem temp : roomPartTypes){
						JSONObject object = new JSONObject();
						object.put("roomPartTypeId", temp.getId());
						object.put("roomPartTypeName", temp.getName());
						object.put("problemId", temp.getProblemTypeId());
						_array.put(object);
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}
	
	/**
	 * Lists direct children of parentId whose biProblemQuestionType is '1', sorted by description
	 * and optionally narrowed by keywords. An empty parentId gives an OK result with an empty
	 * array.
	 */
	@SuppressWarnings("rawtypes")
	private void queryMaintainenceProblemTypeList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String parentId = jsonObject.optString("parentId");
					String keywords = jsonObject.optString("keywords");
					JSONArray _array = new JSONArray();
					if(!PublicFunctions.isStringNullOrEmpty(parentId)){
						List<BIProblemType> temList = new ArrayList<BIProblemType>();
						Map<String , String> tempMap = new HashMap<String, String>();
						StringBuilder filter = new StringBuilder("biProblemQuestionType");
						filter.append("= '");
						filter.append("1");
						filter.append("' AND parentId = '");
						filter.append(parentId.replace("'", "''"));
						filter.append("'");
						
						Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, filter.toString(), null, "description");
						if(cursor != null && cursor.getCount() > 0){
							cursor.moveToPosition(-1);
							while(cursor.moveToNext()){
								BIProblemType problemType = new BIProblemType();
								problemType.initWithCursor(cursor);
								temList.add(problemType);
								tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
							}
						}
						if(cursor != null){
							cursor.close();
						}
						if(!PublicFunctions.isStringNullOrEmpty(keywords)){
							StringBuilder filter2 = new StringBuilder("biProblemQuestionType");
							filter2.append("= '");
							filter2.append("1");
							filter2.append("' AND ").append("fullDesc");
							filter2.append(" LIKE '%");
							filter2.append(keywords.replace("'", "''"));
							filter2.append("%'");
							
							cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,filter2.toString(),null,null);
							// From here tempMap holds the ids of type-'1' problems whose fullDesc
							// contains the keywords instead of the children. The loop below drops
							// children not in it.
							tempMap.clear();
							if (cursor != null) {
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									BIProblemType problemType = new BIProblemType();
									problemType.initWithCursor(cursor);
									tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
									cursor.moveToNext();
								}
								cursor.close();
							}
							
							getProblemTypesReturn(tempMap, tempMap);
							
							for (int i = temList.size() - 1; i > -1; i--) {
								BIProblemType problemType = temList.get(i);
								if (!tempMap.containsKey(problemType.getProblemLibraryId())) {
									temList.remove(problemType);
								}
							}
						}
						
						for (BIProblemType temp : temList) {
							_array.put(temp.toJson());
						}
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}
		
	/**
	 * Works like the maintenance list but starts from the single problem type whose
	 * problemLibraryId is quesId. The keyword match uses the ifYFFL value as question type.
	 */
	@SuppressWarnings("rawtypes")
	private void querySingleProblemTypeList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String quesType = jsonObject.optString("ifYFFL");
					String parentId = jsonObject.optString("quesId");
					String keywords = jsonObject.optString("keywords");
					JSONArray _array = new JSONArray();
					if(!PublicFunctions.isStringNullOrEmpty(parentId)){
						List<BIProblemType> temList = new ArrayList<BIProblemType>();
						Map<String , String> tempMap = new HashMap<String, String>();
						StringBuilder filter = new StringBuilder("problemLibraryId");
						filter.append("=");
						filter.append("'");
						filter.append(parentId.replace("'", "''"));
						filter.append("'");
						Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, filter.toString(), null, "description");
						
						if(cursor != null && cursor.getCount() > 0){
							cursor.moveToPosition(-1);
							while(cursor.moveToNext()){
								BIProblemType problemType = new BIProblemType();
								problemType.initWithCursor(cursor);
								temList.add(problemType);
								tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
							}
						}
						if(cursor != null){
							cursor.close();
						}
						if(!PublicFunctions.isStringNullOrEmpty(keywords)){
							StringBuilder filter2 = new StringBuilder("biProblemQuestionType");
							filter2.append("= '");
							filter2.append(quesType.replace("'", "''"));
							filter2.append("' AND ").append("fullDesc");
							filter2.append(" LIKE '%");
							filter2.append(keywords.replace("'", "''"));
							filter2.append("%'");
							
							cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,filter2.toString(),null,null);
							tempMap.clear();
							if (cursor != null) {
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									BIProblemType problemType = new BIProblemType();
									problemType.initWithCursor(cursor);
									tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
									cursor.moveToNext();
								}
								cursor.close();
							}
							
							getProblemTypesReturn(tempMap, tempMap);
							
							for (int i = temList.size() - 1; i > -1; i--) {
								BIProblemType problemType = temList.get(i);
								if (!tempMap.containsKey(problemType.getProblemLibraryId())) {
									temList.remove(problemType);
								}
							}
						}
						
						for (BIProblemType temp : temList) {
							_array.put(temp.toJson());
						}
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}
	
	/**
	 * Lists problem types of the ifYFFL question type under parentId. Without parentId it takes
	 * the root's children and returns their children, two levels below the root.
	 */
	@SuppressWarnings("rawtypes")
	private void queryCrmProblemTypeList(final JSONArray data,final CallbackContext callbackContext){
		new RxJavaEBBusinessCall(){
			@Override
			public PluginResult runTask() {
				try{
					String value = data.getString(0);
					JSONObject jsonObject = new JSONObject(value);
					String quesType = jsonObject.optString("ifYFFL");
					String parentId = jsonObject.optString("parentId");
					String keywords = jsonObject.optString("keywords");
					JSONArray _array = new JSONArray();
					if(PublicFunctions.isStringNullOrEmpty(parentId)){
						String rootId = null;
						Cursor cursor;
						// The root is the first row with an empty parentId or classLevel '1'.
						// Without an ORDER BY, which row comes first is not fixed when several
						// match.
						cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,"parentId"
								+"='' OR "
								+"classLevel"
								+"='1'", null, null);

						// If no root row exists, rootId stays null, parentId stays empty and the
						// result is an empty array.
						if(cursor!=null){
							if(cursor.moveToFirst()){
								rootId = cursor.getString(cursor.getColumnIndex("problemLibraryId"));
							}
							cursor.close();
						}
						if(!PublicFunctions.isStringNullOrEmpty(rootId)){
							List<String> ids = new ArrayList<String>();
							StringBuilder selection = new StringBuilder();
							selection.append("biProblemQuestionType");
							selection.append("= '");
							selection.append(quesType.replace("'", "''"));
							selection.append("' AND ");
							selection.append("parentId");
							selection.append(" = '");
							selection.append(rootId.replace("'", "''"));
							selection.append("'");
							
							cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,selection.toString(),null,null);
							if(cursor != null && cursor.getCount() > 0){
								cursor.moveToPosition(-1);
								while(cursor.moveToNext()){
									Service service = new Service();
									String serviceId = cursor.getString(cursor.getColumnIndex("problemLibraryId"));
									String serviceName = cursor.getString(cursor.getColumnIndex("description"));
									service.setServiceId(serviceId);
									service.setServiceParentId(parentId);
									service.setServiceName(serviceName);
									service.setRepairDayLimit(cursor.getString(cursor.getColumnIndex("repairDayLimit")));
									service.setDailyServiceInternalTime(cursor.getString(cursor.getColumnIndex("biProblemDailyServiceTime")));
									service.setQuestionType(cursor.getString(cursor.getColumnIndex("biProblemQuestionType")));
									ids.add(serviceId);
								}
							}
							if(cursor != null){
								cursor.close();
							}
							// The IN clause below splits this value on commas, so the child ids
							// must be joined by commas here. With no children the value is empty
							// and the result is an empty array.
							parentId = PublicFunctions.getFilterString(ids);
						}
					}
					if(!PublicFunctions.isStringNullOrEmpty(parentId)){
						List<BIProblemType> temList = new ArrayList<BIProblemType>();
						Map<String , String> tempMap = new HashMap<String, String>();
						StringBuilder filter = new StringBuilder("biProblemQuestionType");
						filter.append("= '");
						filter.append(quesType.replace("'", "''"));
						filter.append("' AND ").append("parentId");
						filter.append(" IN ('");
						// Turns a comma-separated id list into quoted IN items, e.g. "a,b" becomes
						// IN ('a','b'). Quotes are doubled before the split so the inserted quotes
						// are not escaped. An id that itself contains a comma is split in two.
						filter.append(parentId.replace("'", "''").replace(",", "','"));
						filter.append("')");
						
						Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, filter.toString(), null, "description");
						if(cursor != null && cursor.getCount() > 0){
							cursor.moveToPosition(-1);
							while(cursor.moveToNext()){
								BIProblemType problemType = new BIProblemType();
								problemType.initWithCursor(cursor);
								temList.add(problemType);
								tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
							}
						}
						if(cursor != null){
							cursor.close();
						}
						if(!PublicFunctions.isStringNullOrEmpty(keywords)){
							StringBuilder filter2 = new StringBuilder("biProblemQuestionType");
							filter2.append("= '");
							filter2.append(quesType.replace("'", "''"));
							filter2.append("' AND ").append("fullDesc");
							filter2.append(" LIKE '%");
							filter2.append(keywords.replace("'", "''"));
							filter2.append("%'");
							
							cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,filter2.toString(),null,null);
							tempMap.clear();
							if (cursor != null) {
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {
									BIProblemType problemType = new BIProblemType();
									problemType.initWithCursor(cursor);
									tempMap.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
									cursor.moveToNext();
								}
								cursor.close();
							}
							
							getProblemTypesReturn(tempMap, tempMap);
							
							for (int i = temList.size() - 1; i > -1; i--) {
								BIProblemType problemType = temList.get(i);
								if (!tempMap.containsKey(problemType.getProblemLibraryId())) {
									temList.remove(problemType);
								}
							}
						}
						
						for (BIProblemType temp : temList) {
							_array.put(temp.toJson());
						}
					}
					return new  PluginResult(PluginResult.Status.OK,_array);
				}catch(Exception e){
					e.printStackTrace();
				}
				return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
			}
		}.start(callbackContext);
	}
	
	/**
	 * Adds all descendants of the given problem types to the map, descending
	 * level by level while any child is not a leaf.
	 */
	private void getProblemTypes(Map<String , String> list,Map<String , String> map){

		StringBuilder filter = new StringBuilder("parentId");
		filter.append(" IN (");
		filter.append(PublicFunctions.getDBFilterString(list));
		filter.append(")");
		
		// Rebinding list affects only this call. The next level queries the children found here,
		// while map collects every level.
		list = new HashMap<String, String>();
		Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, filter.toString(), null, null);
		boolean ishaveChild = false;
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BIProblemType problemType = new BIProblemType();
				problemType.initWithCursor(cursor);
				if(!"1".equals(problemType.getIsEnd())){
					ishaveChild = true;
				}
				list.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
				if(!map.containsKey(problemType.getProblemLibraryId())){
					map.put(problemType.getProblemLibraryId(), problemType.getProblemLibraryId());
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		// Recursion stops only when a level has no child whose isEnd differs from "1". The
		// parentId links must end in such rows for the call to return.
		if(ishaveChild){
			getProblemTypes(list,map);
		}
	}
}
