package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BINewProblemActivity extends BaseFlingActivity {
	private String taskId;
	/** name信息Item */
	private CommonDetailItemView mNameItemView;
	/** 地址信息Item */
	private CommonDetailItemView mAddressItemView;
	/** 电话信息Item */
	private CommonDetailItemView mPhoneItemView;
	/** 房号信息Item */
	private CommonDetailItemView mHouseItemView;
	/** 业主信息 */
	ArrayList<BlOwenInfo> owenInfos = new ArrayList<BlOwenInfo>();
	/** 联系人 */
	private CommonDetailItemView mConNameItemView;

	/** 报修类型 公区或私有 */
	private String repairType = "";

	/* 问题类型 */
	private String problemLibraryId = null;//问题的父类别的id
	private String secondparentId;//问题的子类别的id

	/* 责任单位 */
	private String accountabilityUnitId = null;
	/* 连带单位 */
	private ArrayList<BIAccountabilityUnit> mOtherBuilders;

	/* 跟进人 */
	private QpiUser mFollowUser;

	private QpiUser mOwnerUser = new QpiUser();

	private CommonDetailItemView mProblemTypeItemView = null;
	private CommonDetailItemView mRoomTypeItemView = null;
	private CommonDetailItemView mRoomPartItemView = null;
	private CommonDetailItemView mAccountabilityUnitItemView = null;
	private CommonDetailItemView mAccountabilityUnitOtherItemView = null;
	private CommonDetailItemView mProblemTypeDescItemView = null;
	/** Position Item */
	private CommonDetailItemView mPositionItemView = null;

	private ProgressDialog mProgressDialog = null;
	private BIApartment apartment;
	private String apartmentId;
	private String address;
	private String houseTypeId;
	private BITask apartmentTask ;

	/** 报修人相关信息 */
	private QpiUser directorUser;
	private CommonDetailItemView mFollowUserItemView;

	/**
	 * 是否为通过CRM创建的报事报修.
	 */
	private boolean IsCreateCrm = false;
	/**
	 * 是否为通过CRM创建的投诉.
	 */
	private boolean IsCreateComplaint = false;
	/**
	 * 是否为通过CRM创建的咨询.
	 */
	private boolean IsCreateConsult = false;

	/**
	 * 用于区分是否为 投诉模式，true:其中隐藏「位置」、「房间」
	 */
	private boolean IsComplaintMode = false;

	/** CRM新增 */
	private ProblemTaskUtil mProblemTaskUtil;
	private String roomPartId;
	private String roomTypeId;
	private String mUserId;
	private String mLocationX;
	private String mLocationY;
	private String houseTypeImageId;
	private boolean isPositionRelateRoomType;
	private CommonDetailItemView mResponsibilityDepartItemView;

	/**
	 * Loads owner and follow-up data for the apartment in the intent. Extras are read on the UI
	 * thread in onPreExecute, the network and database work runs on the HTTP pool, and views are
	 * touched only in onPostExecute.
	 */
	private void getOwenInfo(final Intent data) {
		new QPIAsyncTask<Void, Boolean>() {

			private String apartmentId;
			private boolean isDelivery;
			private String deliveryStatus;
			private BIApartment apartmentT;
			@Override
			protected void onPreExecute() {
				mProgressDialog = PublicFunctions.showProgressDialog(
						BINewProblemActivity.this,
						R.string.please_wait_for_a_sec,
						R.string.please_wait_for_a_sec, false, false,
						mProgressDialog);
				this.apartmentId = data.getStringExtra("APARTMENT ID");
				this.apartmentT  = (BIApartment) data
						.getSerializableExtra("APARTMENT");
				apartmentTask =(BITask) data
						.getSerializableExtra("apartmentTask");
				directorUser =(QpiUser) data
						.getSerializableExtra("directorUser");
			}

			@Override
			protected Boolean doInBackground(Void... params) {

				isDelivery = false;
				if (IsCreateCrm) {
					BITaskApartmentInfo info = new BITaskApartmentInfo();
					info.setTaskId(taskId);
					info.setApartmentId(apartmentId);
					isDelivery = mProblemTaskUtil.getIsHasDeliveried(info);
					deliveryStatus = info.getDeliveryStatus();
					// The remote result counts as delivered only when the status is "1" or "2".
					// Any other status falls through to the local apartment table.
					isDelivery = isDelivery
							&& ("1".equals(deliveryStatus) || "2"
									.equals(deliveryStatus));

					if (!isDelivery) {
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("biApartmentUserId");
						stringBuilder.append("=?");
						stringBuilder.append(" AND ");
						stringBuilder.append("biApartmentId");
						stringBuilder.append("=?");
						stringBuilder.append(" AND ");
						stringBuilder.append("deliverState");
						stringBuilder.append(" IN (");
						// The local table uses its own state values. A row for this user and
						// apartment in state '2' or '3' counts as delivered.
						stringBuilder.append("'2', '3'");
						stringBuilder.append(")");
						String[] selectionArgs = new String[] {
								String.valueOf(mUserId),
								String.valueOf(info.getApartmentId()) };
						Cursor cursor = BINewProblemActivity.this
								.getContentResolver()
								.query(QPIPhoneProvider.BI_APARTMENT_URI, null,
										stringBuilder.toString(), selectionArgs, null);
						if (cursor != null) {
							isDelivery = cursor.getCount() > 0;
							cursor.close();
						}
					}
				}

				// The network check comes after the delivery lookup, so offline the lookup still
				// runs, but the task returns false and onPostExecute shows the no-network toast.
				if (!PublicFunctions.isNetworkAvailable(BINewProblemActivity.this)) {
					return false;
				}
				BISync biSync = new BISync(BINewProblemActivity.this, null);
				owenInfos = biSync.getHourseOwenInfo(apartmentId);
				
				// Keeps owenInfos non-null so the size checks in onPostExecute and setInfo cannot
				// throw.
				if (owenInfos == null) {
					owenInfos = new ArrayList<BlOwenInfo>();
				}
				// Replaces any director passed in the intent. The first user returned by the
				// follow-up query becomes the director, and an empty list leaves it null.
				directorUser = null;
				List<QpiUser> directorUserList = getFollowUserList(apartmentT);
				if(directorUserList.size()>0){
					directorUser = directorUserList.get(0);
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				PublicFunctions.dismissDialog(mProgressDialog);
				if (result) {
					// 业主按钮显示
					if (owenInfos.size() > 0) {
						// A selectable name item is offered only when there is more than one owner
						// to choose from.
						if (owenInfos.size() > 1) {
							mNameItemView.setItemStyle(CommonDetailItemView.ItemStyle.SELECT);
						} else {
							mNameItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
						}
					} else {
						mNameItemView.setItemStyle(CommonDetailItemView.ItemStyle.DEFAULT);
					}
					// In CRM creation the linked fill-in always runs. Otherwise it runs only in
					// complaint mode.
					boolean isAssistMode = IsComplaintMode;
					
					if (!IsCreateCrm) {
						isAssistMode = IsComplaintMode;
					} else {
						isAssistMode = true;
					}
					if (isAssistMode) {
						// 设置联动
						setInfo(data);
					}
					initRightButton();
				} else {
					if(!PublicFunctions.isNetworkAvailable(BINewProblemActivity.this)){
						ToastUtils.showToast(R.string.no_network);
					}else {
						ToastUtils.showToast(R.string.operate_failure);
					}
				}

			}

			/**
			 * 添加问题智能联动<br>
			 * 设置房号、业主信息，并清空房间、问题类型、责任单位等已选的值
			 */
			private void setInfo(final Intent data) {

				// Captured before the field is overwritten below, so updateViewWithType() runs
				// only when no apartment had been chosen before this one.
				boolean apartmentIdEmpty = PublicFunctions
						.isStringNullOrEmpty(BINewProblemActivity.this.apartmentId);
				BINewProblemActivity.this.apartment = apartmentT;
				// apartmentT comes from the "APARTMENT" extra and must be non-null here, or this
				// line throws.
				BINewProblemActivity.this.apartmentId = BINewProblemActivity.this.apartment.getApartmentId();
				BINewProblemActivity.this.address = data
						.getStringExtra("APARTMENT ADDRESS");
				mHouseItemView.setValue(BINewProblemActivity.this.address);
				
				//获取到业主对象
				if(owenInfos.size()>0){
					BlOwenInfo mOwenInfo = owenInfos.get(0);
					mOwnerUser = new QpiUser();
					mOwnerUser.setUserid(mOwenInfo.getInfoId());
					mOwnerUser.setUserName(mOwenInfo.getOwnerName());
					mOwnerUser.setConPhone(mOwenInfo.getOwnerPhone());
					mNameItemView.setValue(mOwnerUser.getUserName());
					mConNameItemView.setValue(mOwenInfo.getOwnerName());
					mPhoneItemView.setValue(mOwenInfo.getOwnerPhone());
					// For public-area repairs the address field is left as it was rather than
					// filled with the apartment address.
					if (!getString(R.string.repair_type_public).equals(repairType)) {
						mAddressItemView.setValue(PublicFunctions.getAddress(apartment));
					}
					
				}
				
				initFloorView();
				
				mFollowUser = new QpiUser();
				initFollowUser(null);
				mFollowUserItemView.setValue(mFollowUser.getUserName());
				roomTypeId = "";
				roomPartId = "";

				mRoomTypeItemView.setValue("");
				mRoomPartItemView.setValue("");

				// In complaint mode the chosen problem type survives an apartment change.
				// Otherwise it is cleared along with the room selections.
				if (!IsComplaintMode) {
					problemLibraryId = "";
					secondparentId= "";
					mProblemTypeItemView.setValue("");
					mProblemTypeDescItemView.setValue("");
				}

				// Position marks only apply to CRM creation, so only then are the coordinates and
				// floor-plan image reset.
				if (IsCreateCrm) {
					mLocationX = "";
					mLocationY = "";
					houseTypeImageId = "";
					mPositionItemView.setValue(R.string.position_unmark);
					isPositionRelateRoomType = false;
				}

				accountabilityUnitId = "";
				mAccountabilityUnitItemView.setValue("");
				if (mOtherBuilders == null) {
					mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
				} else {
					mOtherBuilders.clear();
				}
				mAccountabilityUnitOtherItemView.setValue("");

				// houseTypeId must be set before loadHouseImage(), which reads it to count
				// floor-plan images.
				houseTypeId = apartment.getHouseTypeId();
				loadHouseImage();
				if (apartmentIdEmpty) {
					updateViewWithType();
				}

			}

		}.execute(QPIThreadPool.HTTP_THREAD_POOL);

	}
	/**
	 * 根据项目ID,获取岗位信息
	 *
	 */
    private List<OptionItem> getProjectJobList(String projectId){
    	List<OptionItem> jobList = new ArrayList<OptionItem>();
    	BaseHttpResult baseHttpResult = null;
    	baseHttpResult = new BaseHttpResult();
    	Project project = new Project();
    	project.setProjectId(projectId);
    	String selection = "userId=? AND projectId=?";
    	String[] selectionArgs = new String[] { String.valueOf(mUserId), String.valueOf(projectId) };
    	// The area id comes from the local project row for the current user. With no matching row,
    	// areaId stays unset and is sent as is.
    	Cursor cursor = getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null, selection, selectionArgs, null);
    	if (cursor != null) {
    		if(cursor.moveToFirst()){
    			project.setAreaId(cursor.getString(cursor.getColumnIndex("projectAreaId")));
    		}
    		cursor.close();
    	}


    	// Any I/O, URI or JSON error is only logged. The caller gets the jobs parsed so far, or an
    	// empty list, and never an exception.
    	try {
    		Map<String, String> parameter = new HashMap<String, String>();
    		parameter.put("areaId", project.getAreaId());
    		parameter.put("projectId", project.getProjectId());
    		String urlDataOfPost = (new ParseTool()).getUrlDataOfPost("https://crm-api.example/mkf/rest/jobInfo/getJobArch", parameter);

    		if(!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)){
    			JSONObject jsonObject = new JSONObject(urlDataOfPost);
    			baseHttpResult.initWithJson(urlDataOfPost);
    			JSONArray jsonArray = jsonObject.optJSONArray("data");
    			if(jsonArray!=null){
    				for (int i = 0; i < jsonArray.length(); i++) {
    					JSONObject job = jsonArray.getJSONObject(i);
    					OptionItem optionItem = new OptionItem();
    					optionItem.setId(job.optString("jobId"));
    					optionItem.setName(job.optString("jobName"));
    					jobList.add(optionItem);
    				}
    			}
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (URISyntaxException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}

    	return jobList;
    }
    /**
	 * 根据岗位ID,获取人员列表
	 */
    
	private List<QpiUser> getUserList(String jobId) {
		List<QpiUser> userList = new ArrayList<QpiUser>();
		BaseHttpResult baseHttpResult = null;
		baseHttpResult = new BaseHttpResult();

		// Failures are logged and swallowed, so a partial or empty list is returned.
		try {
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("jobId", jobId);
			String urlDataOfPost = (new ParseTool()).getUrlDataOfPost("https://crm-api.example/mkf/rest/jobInfo/getJobArchUsers", parameter);

			if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {

				JSONObject jsonObject = new JSONObject(urlDataOfPost);
				baseHttpResult.initWithJson(urlDataOfPost);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if(jsonArray!=null){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject optionUser = jsonArray.getJSONObject(i);

						QpiUser qpiUser = new QpiUser();
						qpiUser.setUserid(optionUser.optString("userId"));
						qpiUser.setUserName(optionUser.optString("userName"));
						qpiUser.setUserAccount(optionUser.optString("userAccount"));
						userList.add(qpiUser);

					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userList;
	}

 


	/**
	 * 获取跟进人
	 */

	private List<QpiUser> getFollowUserList(BIApartment task) {
		List<QpiUser> followUserList = new ArrayList<QpiUser>();
		BaseHttpResult baseHttpResult = null;
		baseHttpResult = new BaseHttpResult();
		Project project = new Project();
		project.setProjectId(task.getProjectId());
		project.initWithId();
		try {
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("areaId", project.getAreaId());
			parameter.put("projectId", project.getProjectId());
			parameter.put("companyId", project.getCompanyId());
			parameter.put("houseInfoId", task.getApartmentId());
			parameter.put("settingCode", "followupPerson");
			parameter.put("taskLevel", mResponsibilityDepartItemView.getValue());

			// Complaint is checked before consult, so if both flags are set the complaint
			// parameters win. Neither flag means a repair request.
			if (IsCreateComplaint) {
				parameter.put("taskType", "587");
				parameter.put("roleCode", "ProjectCusSerManager");

			} else if (IsCreateConsult) {
				parameter.put("taskType", "588");
				parameter.put("roleCode", "ProjectCusSerManager");

			} else {
				parameter.put("taskType", "590");
				parameter.put("roleCode", "MaintenanceAssist");
			}

			String urlDataOfPost = (new ParseTool()).getUrlDataOfPost("https://crm-api.example/mkf/rest/userInfo/getUsersBySetting", parameter);

			if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {

				JSONObject jsonObject = new JSONObject(urlDataOfPost);
				baseHttpResult.initWithJson(urlDataOfPost);
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject followUser = jsonArray.getJSONObject(i);

						QpiUser qpiUser = new QpiUser();
						qpiUser.setUserid(followUser.optString("userId"));
						qpiUser.setUserName(followUser.optString("userName"));
						qpiUser.setUserAccount(followUser.optString("userAccount"));
						followUserList.add(qpiUser);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return followUserList;
	}

	/**
	 * Shows the position row only when the house type has at least one non-type-1 image, the
	 * screen is not in complaint mode, and an apartment is set.
	 */
	public void loadHouseImage(){
		new RxJavaCall<Integer>(){

			@Override
			public Integer runTask() {
				int imageCount = 0;
				// The selection below starts with "houseTypeId=?", so the appended " AND ..."
				// clause is valid only because this outer check guarantees that term is present.
				if(!PublicFunctions.isStringNullOrEmpty(houseTypeId)){
					String selection = "";
					List<String> selectionArgs = new ArrayList<String>();
					if(!PublicFunctions.isStringNullOrEmpty(houseTypeId)){
						selection += "houseTypeId=?";
						selectionArgs.add(houseTypeId);
					}
					//排除类型为1的图片
					selection += " AND houseTypeImageType<>'1'";
					Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null,
							selection, selectionArgs.toArray(new String[selectionArgs.size()]), "houseTypeImageSort asc");
					if (cursor != null ) {
						imageCount = cursor.getCount();
						cursor.close();
					}
				}

				return imageCount;
			}

			@Override
			public void finishTask(Integer imageCount) {
				if(imageCount>0){
					findViewById(R.id.view_position).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.view_position).setVisibility(View.GONE);
				}
				
				// These checks run after the count-based setting so they override it: complaint
				// mode or a missing apartment always hides the row.
				if(IsComplaintMode){
					findViewById(R.id.view_position).setVisibility(View.GONE);
				}
				if(PublicFunctions.isStringNullOrEmpty(apartmentId)){
					findViewById(R.id.view_position).setVisibility(View.GONE);
				}
				
			}
		}.start();
	}

}
