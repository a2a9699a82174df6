package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.model.QpiUser;
import com.talvifen.model.Service;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaPreCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Form for creating an inspection problem. Pick screens return through onActivityResult, and
 * onSubmitLayoutClicked validates the fields before submitting in the background.
 */
public class BINewProblemActivity extends BaseFlingActivity {
	Service Mservice;
	private Context mContext;
	private CommonDetailItemView mAcceptorItemView, mConNameItemView,
			mPhoneItemView, mEndTimeItemView, mFollowUserItemView,
			mAppointTimeItemView, mTaskSourceItemView;

	private String mLocationX, mLocationY, roomTypeId, roomPartId, apartmentId;
	private boolean isPositionRelateRoomType;
	private String repairType = "";
	private String responsibilitySide = "";
	private QpiUser mFollowUser;

	private EditText etDescription = null;
	private String problemLibraryId = null;
	private String accountabilityUnitId = null;
	private String emergencyDegreeId = null;

	private String acceptorUserId = null;

	private String acceptorUserAccount = null;
	private String problemId,secondparentId;


	private CommonDetailItemView mProblemTypeItemView = null,
			mRoomTypeItemView = null, mRoomPartItemView = null,
			mAccountabilityUnitItemView = null,
			mAccountabilityUnitOtherItemView = null,
			mEmergencyDegreeItemView = null, mProblemTypeDescItemView = null,
			mPositionItemView = null;
	private BIProblem mProblem;
	private ProgressDialog mProgressDialog = null;
	private BIProblemType mProblemType;
	private List<BIProblemType> mProblemTypeList;
	private BIApartment apartment;
	private BITask apartmentTask;
	private BITask task;
	private ArrayList<BIAccountabilityUnit> mOtherBuilders;
	/**
	 * Enables the request-source check and the relaxed checks for property-side and public
	 * repairs.
	 */
	private boolean IsCreateCrm = false;
	private boolean IsComplaintMode = false;

	public void onSubmitLayoutClicked(View v) {
		boolean isProperty = false;
		if (IsCreateCrm) {
			if (getString(torbetro.yongsheng.com.R.string.responsibility_side_property).equals(responsibilitySide)) {
				isProperty = true;
				// A property-side CRM problem cannot be submitted offline.
				if (!PublicFunctions.isNetworkAvailable(mContext)) {
					ToastUtils.showToast(torbetro.yongsheng.com.R.string.no_network);
					return;
				}
			}
		}
		boolean isPublic = false;
		if (IsCreateCrm)
		{
			if(getString(torbetro.yongsheng.com.R.string.repair_type_public).equals(repairType))
				isPublic = true;
		}


		if (IsCreateCrm
				&& PublicFunctions.isStringNullOrEmpty(mTaskSourceItemView
				.getValue())) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.request_source)
					+ getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}
		// An apartment is required in every mode.
		if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.apartment)
					+ getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}
		// With a CRM request on the property side or of public repair type, room type, part,
		// problem type and accountability unit are not required.
		if (!isProperty && !isPublic)
		{
			if (PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.function)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}} if (!isProperty && !isPublic ){
			if (PublicFunctions.isStringNullOrEmpty(roomPartId)) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.part)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}
		}if (!isProperty && !isPublic ) {

			if (PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.problem_type_without_point)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}
		}if (!isProperty && !isPublic ) {

			if (PublicFunctions.isStringNullOrEmpty(accountabilityUnitId)) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.accountability_unit_title)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}
		}
		// Emergency degree, contact person and phone are required only while their views are
		// visible.
		if (mEmergencyDegreeItemView.getVisibility() == View.VISIBLE
				&& PublicFunctions.isStringNullOrEmpty(mEmergencyDegreeItemView
				.getValue())) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.emergency_degree)
					+ getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}

		if (mConNameItemView.getVisibility() == View.VISIBLE
				&& PublicFunctions.isStringNullOrEmpty(mConNameItemView
				.getValue())) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.device_contact_person)
					+ getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}
		if (mPhoneItemView.getVisibility() == View.VISIBLE) {
			if (PublicFunctions.isStringNullOrEmpty(mPhoneItemView.getValue())) {
				ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.contact_number)
						+ getString(torbetro.yongsheng.com.R.string.not_null));
				return;
			}
			// A visible phone must be both non-empty and a valid phone number.
			if (!PublicFunctions.isPhoneNum(mPhoneItemView.getValue())) {
				ToastUtils.showToast(torbetro.yongsheng.com.R.string.telephont_not_correct);
				return;
			}
		}

		String problemDesc = etDescription.getText().toString();
		//其他类别提交时，说明必填
		if (PublicFunctions.isStringNullOrEmpty(problemDesc)
				&& (mProblemTypeItemView.getValue().endsWith(getString(torbetro.yongsheng.com.R.string.other))
				|| mProblemTypeItemView.getValue().endsWith(getString(torbetro.yongsheng.com.R.string.other2))
				|| mProblemTypeDescItemView.getValue().contains(getString(torbetro.yongsheng.com.R.string.other))
				|| mProblemTypeDescItemView.getValue().contains(getString(torbetro.yongsheng.com.R.string.other2)))) {
			ToastUtils.showToast(getString(torbetro.yongsheng.com.R.string.problem_detail_without_point) + getString(torbetro.yongsheng.com.R.string.not_null));
			return;
		}

		// The tag of the clicked view decides whether the next problem is created for the same
		// room.
		boolean newSameRoom = getString(torbetro.yongsheng.com.R.string.problem_new_same_room)
				.equals(v.getTag());
		SubmitNewProblem submitNewProblem = new SubmitNewProblem(
				problemDesc);
		submitNewProblem.setNewSameRoom(newSameRoom);
		// Runs on the thread pool instead of execute(), whose default serial executor would queue
		// the submit behind any AddAttachment task still running.
		submitNewProblem.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled pick leaves all state unchanged.
		if (Activity.RESULT_OK == resultCode) {
			if (274 == requestCode
					|| 275 == requestCode
					|| 277 == requestCode) {
				new AddAttachment(requestCode, data).execute();
			} else if (requestCode == 2336) {
				mProgressDialog = PublicFunctions.showProgressDialog(this,
						-1, torbetro.yongsheng.com.R.string.please_wait_for_a_sec, true, false,
						mProgressDialog);
				new AddAttachment(requestCode, data).execute();
			} else if (requestCode == 281) {
				final Uri uri = data.getData();
				new RxJavaPreCall<String>() {

					@Override
					public void preTask() {
						mProgressDialog = PublicFunctions.showProgressDialog(
								BINewProblemActivity.this,
								torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
								torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
								false, false, mProgressDialog);
					}

					@Override
					public String runTask() {
						String path = PublicFunctions.getPicturePathByUrl(
								BINewProblemActivity.this, uri);
						if (PublicFunctions.isStringNullOrEmpty(path)) {
							return null;
						} else {
							return path;
						}
					}

					@Override
					public void finishTask(String result) {
						if (!PublicFunctions.isStringNullOrEmpty(result)) {
							ArrayList<String> photos = new ArrayList<String>();
							photos.add(result);
							Intent i = new Intent();
							// A gallery photo is rewrapped as a photo result under PHOTOS_KEY,
							// while requestCode stays 281.
							i.putExtra("fileType", 274);
							i.putExtra("PHOTOS_KEY", photos);
							new AddAttachment(requestCode, i).execute();
						} else {
							// The dialog is dismissed here only when no path was resolved. The
							// success branch leaves it open.
							mProgressDialog.dismiss();
						}
					}
				}.start();

			} else if (272 == requestCode) {
				final Uri uri = data.getData();
				new RxJavaPreCall<String>() {

					@Override
					public void preTask() {
						mProgressDialog = PublicFunctions.showProgressDialog(
								BINewProblemActivity.this,
								torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
								torbetro.yongsheng.com.R.string.please_wait_for_a_sec,
								false, false, mProgressDialog);
					}

					@Override
					public String runTask() {
						String path = PublicFunctions.getPicturePathByUrl(
								BINewProblemActivity.this, uri, false);
						if (PublicFunctions.isStringNullOrEmpty(path)) {
							return null;
						} else {
							return path;
						}
					}

					@Override
					public void finishTask(String result) {
						if (!PublicFunctions.isStringNullOrEmpty(result)) {
							File file = new File(result);
							// Only a path whose type parses to a non-empty value is accepted as
							// video.
							boolean isVideo = !PublicFunctions
									.isStringNullOrEmpty(PublicFunctions
											.parseTypeByPath(result));
							if (!isVideo) {
								mProgressDialog.dismiss();
								ToastUtils.showToast(torbetro.yongsheng.com.R.string.attach_can_only_for_type);
								return;
							} else if (file.length() > 10 * 1024 * 1024) {
								mProgressDialog.dismiss();
								ToastUtils.showToast(torbetro.yongsheng.com.R.string.attach_can_not_too_large);
								return;
							} else {
								ArrayList<String> photos = new ArrayList<String>();
								photos.add(result);
								Intent i = new Intent();
								// The video goes to AddAttachment under "mediapaths", not
								// PHOTOS_KEY.
								i.putExtra("fileType", 272);
								i.putExtra("mediapaths",
										photos);
								new AddAttachment(requestCode, i).execute();
							}
						} else {
							mProgressDialog.dismiss();
						}
					}
				}.start();

			} else if (409 == requestCode) {
				String apartmentIdTemp = data.getStringExtra("APARTMENT ID");
				// Owner info is reloaded only when no apartment was set or a different one was
				// picked.
				if (apartmentId == null || !apartmentId.equals(apartmentIdTemp)) {
					getOwenInfo(data);
				}
			} else if (404 == requestCode) {
				OptionItem roomType = (OptionItem) data
						.getSerializableExtra("roomType");
				// Dependent fields are reset only when the id actually changes, so picking the
				// same room type again keeps the part, problem type and units already chosen.
				if (roomType != null && !roomType.getId().equals(roomTypeId)) {
					roomTypeId = roomType.getId();
					mRoomTypeItemView.setValue(roomType.getName());
					// reset some value of view
					roomPartId = "";
					mRoomPartItemView.setValue(roomPartId);
					problemLibraryId = "";
					secondparentId = "";
					mProblemTypeItemView.setValue("");
					mProblemTypeDescItemView.setValue("");
					if (isPositionRelateRoomType) {
						// 清空定位
						mLocationX = "";
						mLocationY = "";
						mPositionItemView
								.setValue(torbetro.yongsheng.com.R.string.position_unmark);
					}
					accountabilityUnitId = "";
					mAccountabilityUnitItemView.setValue("");
					// After a room type change mOtherBuilders is never null, only empty.
					if (mOtherBuilders == null) {
						mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
					} else {
						mOtherBuilders.clear();
					}
					mAccountabilityUnitOtherItemView.setValue("");
				}
				// Falls through to the room-part handler with the same result, which in turn falls
				// through to the problem-type handler, so one pick can fill type, part and problem
				// type at once. The type change above has already cleared roomPartId, so a part
				// carried in the same result is always applied.
				onActivityResult(405,
						resultCode, data);
			} else if (405 == requestCode) {
				OptionItem roomPart = (OptionItem) data
						.getSerializableExtra("roomPart");
				if (roomPart != null && !roomPart.getId().equals(roomPartId)) {
					roomPartId = roomPart.getId();
					mRoomPartItemView.setValue(roomPart.getName());
					// reset some value of view
					problemLibraryId = "";
					secondparentId = "";
					mProblemTypeItemView.setValue("");
					mProblemTypeDescItemView.setValue("");
					accountabilityUnitId = "";
					mAccountabilityUnitItemView.setValue("");
					if (mOtherBuilders == null) {
						mOtherBuilders = new ArrayList<BIAccountabilityUnit>();
					} else {
						mOtherBuilders.clear();
					}
					mAccountabilityUnitOtherItemView.setValue("");
				}
				onActivityResult(403,
						resultCode, data);
			} else if (402 == requestCode) {
				BIAccountabilityUnit accountibilityResult = (BIAccountabilityUnit) data
						.getSerializableExtra("ACCOUNTABILITY RESULT");
				if (accountibilityResult != null) {
					accountabilityUnitId = accountibilityResult.getBuilderId();
					mAccountabilityUnitItemView.setValue(accountibilityResult
							.getBuilderName());
				}
			} else if (406 == requestCode) {
				// The list is replaced as a whole. When it comes back null or empty, only the two
				// texts are cleared and accountabilityUnitId keeps its earlier value.
				mOtherBuilders = (ArrayList<BIAccountabilityUnit>) data
						.getSerializableExtra("builders");
				if (mOtherBuilders != null && mOtherBuilders.size() > 0) {
					StringBuilder unitBuilded = new StringBuilder();
					// Names are joined with commas and the first builder becomes the main unit,
					// e.g. [A, B] shows "A,B" with A as the main unit.
					for (int i = 0; i < mOtherBuilders.size(); i++) {
						if (i > 0) {
							unitBuilded.append(",");
						}
						unitBuilded.append(mOtherBuilders.get(i)
								.getBuilderName());
					}
					mAccountabilityUnitOtherItemView.setValue(unitBuilded
							.toString());
					mAccountabilityUnitItemView.setValue(mOtherBuilders.get(0)
							.getBuilderName());
					accountabilityUnitId = mOtherBuilders.get(0).getBuilderId();
				} else {
					mAccountabilityUnitOtherItemView.setValue("");
					mAccountabilityUnitItemView.setValue("");
				}
			} else if (403 == requestCode) {
				List<BIProblemType> pts = (List<BIProblemType>) data
						.getSerializableExtra("PROBLEM TYPE RESULT");
				List<BIProblemType> mpts = (List<BIProblemType>) data
						.getSerializableExtra("MPROBLEM TYPE RESULT");
				String problemTypeDisplayText = data
						.getStringExtra("PROBLEM_TYPE_DISPLAY_TEXT");
				 secondparentId= data.getStringExtra("MAPARTMENT");
				if (pts != null && pts.size() != 0) {
					// Taken before mProblemType is replaced, so updateViewWithType runs only when
					// going from no problem type to one.
					boolean viewUpdate = false;
					if (mProblemType == null
							|| PublicFunctions.isStringNullOrEmpty(mProblemType
							.getProblemLibraryId())) {
						viewUpdate = true;
					}
					// The last entry of the chosen chain is the selected type. Its description is
					// shown only when more than one level came back.
					mProblemType = pts.get(pts.size() - 1);
					mProblemTypeList = mProblemType.getProblemTypeList();
					if (mProblemType != null) {
						problemLibraryId = mProblemType.getProblemLibraryId();
						BIProblemType.ProblemTypeMode mode = IsComplaintMode ? BIProblemType.ProblemTypeMode.COMPLAIN
								: BIProblemType.ProblemTypeMode.REPAIR;
						mProblemTypeItemView.setValue(mProblemType
								.getProblemTypeName(mProblemTypeList, mode));

						if (pts.size() > 1) {
							mProblemTypeDescItemView.setValue(mProblemType
									.getDescription());
						} else {
							mProblemTypeDescItemView.setValue("");
						}
						updateEndTime();
						loadDefaultUnit();
						if (viewUpdate) {
							updateViewWithType();
						}
					}
				}
			} else if (407 == requestCode) {

				OptionItem degree = (OptionItem) data.getSerializableExtra("content");

				if (degree != null) {
					emergencyDegreeId = degree.getId();
					mEmergencyDegreeItemView.setValue(degree.getName());
					// A new emergency degree also recalculates the deadline.
					updateDateLine();
				}
			} else if (408 == requestCode) {
				if (data != null) {
					String roomTypeClickId = data.getStringExtra("roomTypeId");
					loadRoomTypeData(roomTypeClickId, data);
				}

			} else if (288 == requestCode) {
				boolean viewUpdate = false;
				if (mProblemType == null
						|| PublicFunctions.isStringNullOrEmpty(mProblemType
						.getProblemLibraryId())) {
					viewUpdate = true;
				}
				Mservice = (Service) data.getSerializableExtra("Service");
				String mServicename = data.getStringExtra("mServiceName");
				if (Mservice != null||mServicename != null) {
					problemLibraryId = Mservice.getServiceId();
					mProblemTypeDescItemView.setValue(Mservice.getServiceName());
					// The problem type is rebuilt from the service id alone, then filled by
					// initWithId.
					mProblemType = new BIProblemType();
					mProblemType.setProblemLibraryId(problemLibraryId);
					mProblemType.initWithId();
					mProblemTypeList = mProblemType.getProblemTypeList();
					BIProblemType.ProblemTypeMode mode = IsComplaintMode ? BIProblemType.ProblemTypeMode.COMPLAIN
							: BIProblemType.ProblemTypeMode.REPAIR;
					mProblemTypeItemView.setValue(mProblemType
							.getProblemTypeName(mProblemTypeList, mode));
					updateEndTime();
					if (viewUpdate) {
						updateViewWithType();
					}
				}
			} else if (289 == requestCode){
				// Requests 289 and 290 read the same "qpiPerson" extra. The first sets the
				// acceptor, the second the follow-up user.
				QpiUser acceptorPerson = (QpiUser) data.getSerializableExtra("qpiPerson");
				if (acceptorPerson != null) {
					acceptorUserId = acceptorPerson.getUserid();
					acceptorUserAccount = acceptorPerson.getUserAccount();
					mAcceptorItemView.setValue(acceptorPerson.getUserName());
				}
			}else if (290 == requestCode){
				QpiUser acceptorPerson = (QpiUser) data.getSerializableExtra("qpiPerson");
				if (acceptorPerson != null) {
					mFollowUser = acceptorPerson;
					mFollowUserItemView.setValue(acceptorPerson.getUserName());
				}
			}
		}
	}
	/**
	 * Recomputes the deadline from the current selections and shows it as a number of limited
	 * days. For an existing problem (problemId set), submit time, category and end time come from
	 * mProblem. For a new one, only the category is taken from the current selection.
	 */
	private void updateEndTime() {
		BIProblem problem= new BIProblem();
		if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
			problem.setSubmitTime(mProblem.getSubmitTime());
			problem.setProblemCategory(mProblem.getProblemCategory());
			problem.setEndTime(mProblem.getEndTime());
		} else {
			problem.setProblemCategory(getProblemCategory());
		}
		problem.setTaskSource(mTaskSourceItemView.getValue());
		// With no tag on the appointment view, the appointment time is passed as an empty string.
		if (mAppointTimeItemView.getTag()==null)
			problem.setAppointTime("")	;
		else
			problem.setAppointTime(PublicFunctions.getDefaultIfEmpty(mAppointTimeItemView.getTag().toString())) ;

		problem.setProblemType(mProblemType);
		// The apartment task takes precedence over the general task.
		BITask endTask = apartmentTask == null ? task : apartmentTask;
		problem.setEndTime(PublicFunctions.calculateEndTime(problem, endTask));
		mEndTimeItemView.setValue(getString(torbetro.yongsheng.com.R.string.inspect_day,problem.getLimitedDay()));
	}

}
