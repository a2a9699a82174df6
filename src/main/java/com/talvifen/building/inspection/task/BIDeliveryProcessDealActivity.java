/*
 * Handles one step of a room's online delivery process. onCreate reads the current user from
 * shared preferences and the step, room and flags from the intent. initView shapes the screen from
 * the step code. loadData then fetches the record detail and the configured step list; its
 * finishTask builds a photo pager for "sfsh", a mail-address checkbox for "wyqy" and meter inputs
 * for "fwcy". The buttons call saveProcess, which posts the decision, the next step and the
 * follower. On success it either closes the screen or opens the next step in a new copy of this
 * screen. The isChange flag makes finish report RESULT_OK back up that chain.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.DeliveryConfirmItem;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.BIChoosePersonActivity;
import com.talvifen.building.inspection.util.AsyncImageLoader;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.ui.customviews.CommonDetailItemView;
import com.talvifen.ui.customviews.CommonDetailListView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIDeliveryProcessDealActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the person chooser; code 10 is used separately for the step list and for
	 * next-step screens.
	 */
	private final static int REQUEST_FOLLOW_USER_ACTIVITY = 1;

	@BindView(R.id.view_title)
	CommonTitleBar viewTitle;
	@BindView(R.id.view_content_ll)
	LinearLayout viewContent;
	@BindView(R.id.view_content_mid)
	CommonDetailListView viewContentMid;
	@BindView(R.id.viewpager)
	ViewPager mViewPager;
	@BindView(R.id.view_viewpager_p)
	View mViewPagerP;
	@BindView(R.id.view_dots)
	LinearLayout viewDots;
	@BindView(R.id.view_ownerInfo)
	OwnerInfoView mOwnerInfoView;
	@BindView(R.id.view_appointment_time)
	CommonDetailItemView viewAppointmentTime;
	@BindView(R.id.view_follow_user)
	CommonDetailItemView viewFollowUser;
	@BindView(R.id.view_next)
	CommonDetailItemView viewNext;
	@BindView(R.id.view_items)
	CommonDetailListView viewItems;
	@BindView(R.id.etTaskDesc)
	EditText etTaskDesc;
	@BindView(R.id.btn_refuse)
	TextView btnRefuse;
	@BindView(R.id.btn_agree)
	TextView btnAgree;

	private Context mContext;
	private Project mProject;
	/**
	 * Step being handled here; its code decides which sections appear, and loadData fills its
	 * appointment time.
	 */
	private DeliveryConfirmItem deliveryProcess;
	/**
	 * Chosen in the view_next dialog; its id is sent as nextDeliveryProcessIdOnline and its code
	 * decides what happens after a successful save.
	 */
	private DeliveryConfirmItem nextProcess;
	private BIApartment mApartment;
	private BITaskApartmentInfo mApartmentInfo;
	/**
	 * Room item from the intent; its obj carries the apartment info and its online delivery user
	 * id gates the other-process button.
	 */
	private DeliveryConfirmItem mRoom;
	/**
	 * Defaults to the current user once loadData finds follow-up steps, and is replaced by the
	 * chooser's result.
	 */
	private QpiUser mFollowUser;
	/**
	 * Set true when the mail-address row is shown and mirrors its checkbox; true adds
	 * isSendOwner=1 to the save request.
	 */
	private boolean isPostAddress;
	private String mUserId;
	private String mUserName;
	private String mUserAccount;
	private String fromType;
	/**
	 * Candidate next steps, refilled in finishTask; the dialog lists them in this order, so the
	 * picked index maps straight back here.
	 */
	private List<DeliveryConfirmItem> deliveryProcessList = new ArrayList<>();
	/**
	 * Taken from the intent and set true after a successful save; finish() returns RESULT_OK
	 * whenever it is true.
	 */
	private boolean isChange;
	/**
	 * When true the current step stays among the next-step choices, the save sends
	 * isChangeProcess=1, and a successful save always closes the screen.
	 */
	private boolean isDispatch;
	/**
	 * Raw meter array from the detail response; saveProcess writes a "value" into its objects in
	 * place and sends the whole array as a string.
	 */
	private JSONArray meterJson;
	/**
	 * One centred layout per photo, served as pages by mAdapter.
	 */
	private List<View> photoViews = new ArrayList<>();
	private int mSelectedPosition;
	/**
	 * One indicator per page; the highlighted index is kept in mViewPager's tag rather than a
	 * field.
	 */
	private ImageView[] dots;
	private PagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_process_deal);
		ButterKnife.bind(this);
		mContext = this;
		// Missing preferences come back as "", which is what gets sent as userId and compared with
		// the room's delivery user.
		mUserId = MySPUtilsName.getSP("userId", "");
		mUserName = MySPUtilsName.getSP("userName", "");
		mUserAccount = MySPUtilsName.getSP("userAccount", "");
		Intent intent = getIntent();
		if (intent != null) {
			mProject = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
			deliveryProcess = (DeliveryConfirmItem) intent.getSerializableExtra("deliveryProcess");
			mRoom = (DeliveryConfirmItem) intent.getSerializableExtra("room");
			isChange = intent.getBooleanExtra("isChange", false);
			isDispatch = intent.getBooleanExtra("isDispatch", false);
			fromType = intent.getStringExtra("fromType");
		}
		// The room's obj supplies the delivery record id and apartment; an empty info object
		// stands in when it is null so later getters have an object to call.
		mApartmentInfo = (BITaskApartmentInfo) mRoom.getObj();
		if (mApartmentInfo == null) {
			mApartmentInfo = new BITaskApartmentInfo();
		}
		mApartment = mApartmentInfo.getApartment();
		// initView must run first because finishTask writes into the views and calls mAdapter,
		// both set up there.
		initView();
		loadData();
	}

	private void initView() {
		String title = deliveryProcess.getName();
		viewTitle.setTitle(title);
		// The other-process button is offered only to the user recorded as the room's online
		// delivery user.
		if (PublicFunctions.getDefaultIfEmpty(mUserId).equals(mRoom.getDeliveryUserIdOnline())) {
			TitleItem otherProcessItem = new TitleItem();
			otherProcessItem.setTitleType(TitleItem.TitleType.TEXT);
			otherProcessItem.setName(getString(R.string.other_process));
			otherProcessItem.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cloning this screen's intent carries project, room and flags into the step
					// list; request code 10 makes a RESULT_OK from it close this screen too.
					Intent dealIntent = PublicFunctions.getIntentFromClone(getIntent());
					dealIntent.setClass(mContext, BIDeliveryProcessListActivity.class);
					dealIntent.putExtra("deliveryProcess", deliveryProcess);
					startActivityForResult(dealIntent, 10);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// Not shown when this screen was opened from the step list itself, so the list does
			// not open itself again.
			if (!"processList".equals(fromType)) {
				viewTitle.initRightView(Arrays.asList(otherProcessItem));
			}
		}
		mOwnerInfoView.setApartmentInfo(mApartment);
		viewAppointmentTime.setIsDividerViewVisible(false);
		viewAppointmentTime.setIsHeaderViewVisible(false);
		viewItems.setGroupDividerVisible(false);
		viewItems.updateView();
		viewNext.setOnClickListener(this);
		viewFollowUser.setOnClickListener(this);
		btnRefuse.setOnClickListener(this);
		btnAgree.setOnClickListener(this);
		mViewPagerP.setVisibility(View.GONE);
		// Only "sfsh" keeps the appointment time and both buttons; other codes get a single agree
		// button relabelled as submit, and onClick reads that label to send an empty
		// authTypeOnline.
		if ("sfsh".equals(deliveryProcess.getCode())) {
			viewAppointmentTime.setVisibility(View.VISIBLE);
		} else {
			viewAppointmentTime.setVisibility(View.GONE);
			btnRefuse.setVisibility(View.GONE);
			btnAgree.setText(R.string.submit);
		}
		// Pages come straight from photoViews; returning POSITION_NONE makes every
		// notifyDataSetChanged rebuild all pages, so replacing photoViews or a page's image shows
		// up.
		mAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return photoViews.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view itself is the key object, which is why isViewFromObject compares
				// by identity.
				container.addView(photoViews.get(position));
				return photoViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(photoViews.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
		mViewPager.setAdapter(mAdapter);
		// Keeps the dot row in step with swipes.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				mSelectedPosition = i;
				setDot(mSelectedPosition);
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}

		});
	}

	/**
	 * Builds one grey dot per page, turns the first green and records index 0 in the pager tag for
	 * setDot. dots[0] needs at least one page; finishTask calls this only after adding one page
	 * per photo, with at least one photo.
	 */
	private void initDot(LinearLayout layout) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dots = new ImageView[photoViews.size()];
		for (int i = 0; i < photoViews.size(); i++) {
			ImageView dot = new ImageView(mContext);
			dot.setLayoutParams(layoutParams);
			dot.setImageResource(R.drawable.navigation_page_indicator_grey);
			dot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tag is the dot's own index, set below.
					int position = (Integer) v.getTag();
					setCurView(position);
					setDot(position);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			dot.setPadding(10, 15, 10, 15);
			dot.setTag(Integer.valueOf(i));
			layout.addView(dot);
			dots[i] = dot;
		}
		dots[0].setImageResource(R.drawable.navigation_page_indicator_green);
		mViewPager.setTag(Integer.valueOf(0));
		// A single photo gets no indicator row.
		if (photoViews.size() < 2) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the highlight from the index in the pager tag to pIndex. For example, with tag 0 and
	 * pIndex 2, dot 2 turns green, dot 0 turns grey and the tag becomes 2. Out-of-range or
	 * unchanged indexes are ignored, so a repeated call from a dot click after onPageSelected does
	 * nothing.
	 */
	private void setDot(int pIndex) {
		int oldpIndex = (Integer) mViewPager.getTag();
		if (pIndex >= 0 && pIndex < photoViews.size() && oldpIndex != pIndex) {
			dots[pIndex].setImageResource(R.drawable.navigation_page_indicator_green);
			dots[oldpIndex].setImageResource(R.drawable.navigation_page_indicator_grey);
			mViewPager.setTag(Integer.valueOf(pIndex));
		}
	}

	/**
	 * Ignores positions outside the page list; a real page change also reaches setDot through
	 * onPageSelected.
	 */
	private void setCurView(int position) {
		if (position >= 0 && position < photoViews.size()) {
			mViewPager.setCurrentItem(position);
		}
	}

	/**
	 * Two requests run one after the other in runTask, leaving their results in this anonymous
	 * object's fields. finishTask then applies those fields to the views and dismisses the dialog.
	 */
	private void loadData() {
		final ProgressDialog progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null);
		new RxJavaCall<Object>() {
			// Each response that returns text overwrites this, so finishTask's code check reflects
			// the later of the two requests.
			private BaseHttpResult httpResult = new BaseHttpResult();
			private String materialAddr;
			private List<DeliveryConfirmItem> processList = new ArrayList<>();
			private List<OptionItem> photoList = new ArrayList<>();
			private List<OptionItem> meter = new ArrayList<>();

			@Override
			public Object runTask() {
				try {
					String jsonStr, urlStr;
					Map<String, String> params;
					InputStream is;
					try {
						params = new HashMap<>();
						// The detail is looked up by the delivery record id of this room and the
						// current user.
						params.put("ckrecordId", mApartmentInfo.getDeliveryId());
						params.put("userId", mUserId);
						urlStr = "https://api.example/mkf/rest/checkAppoint/getWaitMeProcessOnlineDetail";
						is = HttpUtil.submitToServer(urlStr, params);
						if (is != null) {
							// The stream is read fully and closed; a null stream leaves jsonStr
							// null and skips parsing.
							jsonStr = new String(JsonUtils.readInputStream(is));
							is.close();
						} else {
							jsonStr = null;
						}
						if (!PublicFunctions.isStringNullOrEmpty(jsonStr)) {
							httpResult.initWithJson(jsonStr);
							JSONObject rootData = new JSONObject(jsonStr);
							JSONObject dataJson = rootData.optJSONObject("data");
							if (dataJson != null) {
								mApartment.setContactName(dataJson.optString("ownerName"));
								mApartment.setApartmentName(dataJson.optString("roomInfo"));
								// 预约时间
								String time = dataJson.optString("appointDate");
								if (!PublicFunctions.isStringNullOrEmpty(time) && !PublicFunctions.isStringNullOrEmpty(dataJson.optString("timeInter"))) {
									time += " " + dataJson.optString("timeInter");
								}
								deliveryProcess.setAppointTime(time);
								// 邮寄地址
								materialAddr = dataJson.optString("materialAddr");
								// online文件
								JSONObject fileJson = dataJson.optJSONObject("onlineFilesData");
								// Photos are collected in the order sfzzm, sfzbm, then each fcxx
								// entry, skipping any with an empty url; this order becomes the
								// page order.
								if (fileJson != null) {
									JSONObject sfzzm = fileJson.optJSONObject("sfzzm");
									if (sfzzm != null) {
										OptionItem item = new OptionItem();
										item.setId(sfzzm.optString("id"));
										item.setCode(sfzzm.optString("url"));
										if (!PublicFunctions.isStringNullOrEmpty(item.getCode())) {
											photoList.add(item);
										}
									}
									JSONObject sfzbm = fileJson.optJSONObject("sfzbm");
									if (sfzbm != null) {
										OptionItem item = new OptionItem();
										item.setId(sfzbm.optString("id"));
										item.setCode(sfzbm.optString("url"));
										if (!PublicFunctions.isStringNullOrEmpty(item.getCode())) {
											photoList.add(item);
										}
									}
									JSONArray fcxxs = fileJson.optJSONArray("fcxx");
									if (fcxxs != null) {
										for (int i = 0; i < fcxxs.length(); i++) {
											JSONObject fcxx = fcxxs.getJSONObject(i);
											OptionItem item = new OptionItem();
											item.setId(fcxx.optString("id"));
											item.setCode(fcxx.optString("url"));
											if (!PublicFunctions.isStringNullOrEmpty(item.getCode())) {
												photoList.add(item);
											}
										}
									}
								}
								// 表列
								JSONArray meterJsonArray = dataJson.optJSONArray("meter");
								// The raw array is kept for saveProcess; the parsed items only
								// drive the input rows.
								meterJson = meterJsonArray;
								if (meterJsonArray != null) {
									for (int i = 0; i < meterJsonArray.length(); i++) {
										JSONObject meterJson = meterJsonArray.getJSONObject(i);
										OptionItem item = new OptionItem();
										item.setId(meterJson.optString("id"));
										item.setName(meterJson.optString("name"));
										item.setCode(meterJson.optString("code"));
										meter.add(item);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						params = new HashMap<>();
						// Settings are fetched per apartment and problem category.
						params.put("infoId", mApartment.getApartmentId());
						params.put("category", mApartmentInfo.getProblemCategory());
						params.put("isProcessList", "1");
						urlStr = "https://api.example/mkf/rest/checkAppoint/getProcessSettingsByInfoIdOnline";
						is = HttpUtil.submitToServer(urlStr, params);
						if (is != null) {
							jsonStr = new String(JsonUtils.readInputStream(is));
							is.close();
						} else {
							jsonStr = null;
						}
						if (!PublicFunctions.isStringNullOrEmpty(jsonStr)) {
							httpResult.initWithJson(jsonStr);
							JSONObject rootData = new JSONObject(jsonStr);
							JSONObject dataJson = rootData.optJSONObject("data");
							if (dataJson != null) {
								// getJSONArray throws when the key is absent; the catch below then
								// leaves processList empty.
								JSONArray processSettings = dataJson.getJSONArray("processSettings");
								if (processSettings != null) {
									for (int i = 0; i < processSettings.length(); i++) {
										JSONObject processSetting = processSettings.getJSONObject(i);
										DeliveryConfirmItem item = new DeliveryConfirmItem();
										item.setId(processSetting.optString("detailId"));
										item.setName(processSetting.optString("detailName"));
										item.setCode(processSetting.optString("detailCode"));
										item.setSort(processSetting.optString("sort"));
										item.setCheck(processSetting.optBoolean("_checked"));
										// The "sfsh" step is shown under the owner-appointment
										// string instead of the server's name.
										if ("sfsh".equals(item.getCode())) {
											item.setName(getString(R.string.owner_appoint));
										}
										// Only checked steps qualify, and outside dispatch the
										// current step is dropped. With current "sfsh" and checked
										// sfsh, fwcy and wyqy, the list becomes fwcy and wyqy;
										// with dispatch all three stay.
										if (item.isCheck()) {
											if (isDispatch) {
												processList.add(item);
											} else {
												if (!PublicFunctions.getDefaultIfEmpty(deliveryProcess.getCode()).equals(item.getCode())) {
													processList.add(item);
												}
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void finishTask(Object result) {
				// The dialog is dismissed only while the activity is not finishing.
				if (!isFinishing()) {
					progressDialog.dismiss();
				}
				// A non-"200" code only shows a toast; the screen is still built from whatever was
				// parsed.
				if (!"200".equals(httpResult.getResultCode())) {
					ToastUtils.showToast(httpResult.getResultDesc());
				}
				deliveryProcessList.clear();
				deliveryProcessList.addAll(processList);
				// With no candidate steps, both pickers are hidden, so saveProcess skips their
				// checks and sends empty ids.
				if (deliveryProcessList.size() == 0) {
					viewNext.setVisibility(View.GONE);
					viewFollowUser.setVisibility(View.GONE);
				} else {
					// The current user is preselected as the follower, so the follower check in
					// saveProcess normally passes without a choice.
					mFollowUser = new QpiUser();
					mFollowUser.setUserid(mUserId);
					mFollowUser.setUserName(mUserName);
					mFollowUser.setUserAccount(mUserAccount);
					viewFollowUser.setValue(mFollowUser.getUserName());
				}
				viewAppointmentTime.setValue(deliveryProcess.getAppointTime());
				if ("sfsh".equals(deliveryProcess.getCode()) && photoList.size() > 0) {
					mViewPagerP.setVisibility(View.VISIBLE);
					photoViews.clear();
					// runTask already dropped empty urls, so this list lines up with the pages and
					// index j opens the tapped photo.
					final List<QPIAttachmentBean> photoListT = new ArrayList<>();
					for (int i = 0; i < photoList.size(); i++) {
						OptionItem optionItem = photoList.get(i);
						if (!PublicFunctions.isStringNullOrEmpty(optionItem.getCode())) {
							QPIAttachmentBean photoBean = new QPIAttachmentBean();
							photoBean.setNetUrl(optionItem.getCode());
							photoListT.add(photoBean);
						}
					}
					int size = photoList.size();
					for (int j = 0; j < size; j++) {
						final String imgUrl = photoList.get(j).getCode();
						LinearLayout layout = new LinearLayout(mContext);
						layout.setGravity(Gravity.CENTER);
						final ImageView imageView = new ImageView(mContext);
						final int position = j;
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PublicFunctions.doOpenPhotos(mContext, photoListT, position);
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							}
						});
						// A non-null drawable returned here is shown at once; otherwise a
						// transparent placeholder stays until the callback sets the image and
						// refreshes the pager.
						Drawable drawable = new AsyncImageLoader(mContext).loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable) {
								if (imageDrawable != null) {
									imageView.setImageDrawable(imageDrawable);
								} else {
									imageView.setImageResource(R.color.transparent);
								}
								mAdapter.notifyDataSetChanged();
							}
						});
						if (drawable != null) {
							imageView.setImageDrawable(drawable);
						} else {
							imageView.setImageResource(R.color.transparent);
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						imageView.setLayoutParams(lp);
						layout.addView(imageView);
						photoViews.add(layout);
					}
					mAdapter.notifyDataSetChanged();
					initDot(viewDots);
				} else {
					mViewPagerP.setVisibility(View.GONE);
				}
				// For "wyqy" with an address, viewContent's children are replaced by a checkbox
				// row and the address text.
				if ("wyqy".equals(deliveryProcess.getCode()) && !PublicFunctions.isStringNullOrEmpty(materialAddr)) {
					viewContent.removeAllViews();
					viewContent.setBackgroundResource(R.color.white);
					int padding = PublicFunctions.dp2px(mContext, 10);
					LinearLayout layout = new LinearLayout(mContext);
					layout.setPadding(padding, padding, padding, padding);
					layout.setBackgroundResource(R.color.white);
					layout.setGravity(Gravity.CENTER_VERTICAL);
					layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					final CheckBox checkBox = new CheckBox(mContext);
					checkBox.setButtonDrawable(R.color.transparent);
					checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.task_list_filter_checkbox), null, null, null);
					checkBox.setCompoundDrawablePadding(padding);
					// The checkbox takes no input itself; the row's listener toggles it and copies
					// the state into isPostAddress, so the whole row is the touch target.
					checkBox.setClickable(false);
					checkBox.setFocusable(false);
					checkBox.setFocusableInTouchMode(false);
					checkBox.setTextSize(15);
					checkBox.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
					checkBox.setText(R.string.is_post_address);
					// Starts checked, so isSendOwner=1 is sent unless the user unticks it.
					isPostAddress = true;
					checkBox.setChecked(isPostAddress);
					layout.addView(checkBox);
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkBox.setChecked(!checkBox.isChecked());
							isPostAddress = checkBox.isChecked();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					viewContent.addView(layout);
					TextView addressText = new TextView(mContext);
					addressText.setPadding(padding, padding, padding, padding);
					addressText.setTextSize(15);
					addressText.setTextColor(getResources().getColor(R.color.ebei_text_common));
					addressText.setText(getString(R.string.post_address) + "：" + materialAddr);
					viewContent.addView(addressText);
					viewContent.setVisibility(View.VISIBLE);
				} else {
					viewContent.setVisibility(View.GONE);
				}
				// 房屋查验：表计读数录入
				if ("fwcy".equals(deliveryProcess.getCode()) && meter.size() > 0) {
					for (int i = 0; i < meter.size(); i++) {
						OptionItem optionItem = meter.get(i);
						CommonDetailItemView commonDetailItemView = new CommonDetailItemView(mContext);
						commonDetailItemView.setItemStyle(CommonDetailItemView.ItemStyle.EDIT);
						commonDetailItemView.setTag(optionItem);
						commonDetailItemView.setTitle(optionItem.getName());
						commonDetailItemView.setEditHint("0");
						commonDetailItemView.setEditForNumberDecimal();
						String unit = "";
						// The unit is picked by meter code; other codes get no unit.
						if ("waterFeter".equals(optionItem.getCode()) || "gasFeter".equals(optionItem.getCode())) {
							unit = getString(R.string.unit_cubic);
						} else if ("electricFeter".equals(optionItem.getCode())) {
							unit = getString(R.string.unit_degrees);
						} else if ("pressureRecord".equals(optionItem.getCode())) {
							unit = getString(R.string.unit_MPa);
						}
						if (!PublicFunctions.isStringNullOrEmpty(unit)) {
							commonDetailItemView.setUnit(unit);
						}
						viewContentMid.addView(commonDetailItemView);
					}
					viewContentMid.setGroupDividerVisible(false);
					viewContentMid.updateView();
					viewContentMid.setVisibility(View.VISIBLE);
				} else {
					viewContentMid.setVisibility(View.GONE);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Both buttons and both picker rows share this listener and are told apart by view id.
		switch (v.getId()) {
			case R.id.btn_refuse:
				saveProcess("3");
				break;
			case R.id.btn_agree:
				// The decision follows the button label: pass sends "2", submit sends "", and any
				// other label sends nothing.
				if (getString(R.string.pass).equals(btnAgree.getText().toString())) {
					saveProcess("2");
				} else if (getString(R.string.submit).equals(btnAgree.getText().toString())) {
					saveProcess("");
				}
				break;
			case R.id.view_follow_user:
				// 选择处理人
				Intent intent = new Intent(mContext, BIChoosePersonActivity.class);
				// The chooser receives the project and apartment and returns the person under
				// "qpiPerson" with request code 1.
				intent.putExtra("QPI_PROJECT_ID_EXTRA", mProject.getProjectId());
				intent.putExtra("APARTMENT", mApartment);
				intent.putExtra("TITLE_NAME", getString(R.string.follow_user));
				startActivityForResult(intent, REQUEST_FOLLOW_USER_ACTIVITY);
				break;
			case R.id.view_next:
				// Names are listed in deliveryProcessList order so the dialog's which index
				// selects the matching step.
				List<String> list = new ArrayList<>();
				for (int i = 0; i < deliveryProcessList.size(); i++) {
					list.add(deliveryProcessList.get(i).getName());
				}
				DialogUtil.showListAlertDialog(mContext, getString(R.string.options_with_item, getString(R.string.next)), list, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						nextProcess = deliveryProcessList.get(which);
						viewNext.setValue(nextProcess.getName());
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				break;
			default:
				break;
		}
		// Every click is reported to analytics, whatever the view.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void saveProcess(final String authTypeOnline) {
		// Only visible pickers are required; hidden ones were hidden because loadData found no
		// candidate steps.
		if (viewNext.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(viewNext.getValue())) {
			ToastUtils.showToast(viewNext.getTitleText().getText().toString() + getString(R.string.not_null));
			return;
		}
		if (viewFollowUser.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(viewFollowUser.getValue())) {
			ToastUtils.showToast(viewFollowUser.getTitleText().getText().toString() + getString(R.string.not_null));
			return;
		}
		final ProgressDialog progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null);
		final String description = etTaskDesc.getText().toString();
		// 房屋查验
		String meterF = "";
		// Each meter row's value is taken, with "0" for an empty entry, and keyed by meter code.
		// It is then written as "value" into the matching object of meterJson. An empty water
		// meter row, for example, sends value "0". Rows sharing a code keep the last one's value.
		if (viewContentMid.getVisibility() == View.VISIBLE) {
			Map<String, OptionItem> optionItemMap = new HashMap<>();
			for (int i = 0; i < viewContentMid.getChildCount(); i++) {
				CommonDetailItemView itemView = (CommonDetailItemView) viewContentMid.getChildAt(i);
				OptionItem optionItem = (OptionItem) itemView.getTag();
				optionItem.setObj(PublicFunctions.getDefaultIfEmpty(itemView.getValue(), "0"));
				optionItemMap.put(optionItem.getCode(), optionItem);
			}
			try {
				for (int i = 0; i < meterJson.length(); i++) {
					JSONObject meter = meterJson.getJSONObject(i);
					OptionItem optionItem = optionItemMap.get(meter.optString("code"));
					if (optionItem != null) {
						meter.put("value", (String) optionItem.getObj());
					}
				}
				meterF = meterJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A final copy is needed for use inside the anonymous request class.
		final String meterF1 = meterF;
		new RxJavaCall<Object>() {
			private BaseHttpResult httpResult = new BaseHttpResult();

			@Override
			public Object runTask() {
				try {
					String jsonStr, urlStr;
					Map<String, String> params;
					InputStream is;
					try {
						params = new HashMap<>();
						params.put("ckrecordId", mApartmentInfo.getDeliveryId());
						params.put("userId", mUserId);
						params.put("remark", description);// 描述
						if (!PublicFunctions.isStringNullOrEmpty(authTypeOnline)) {
							params.put("authTypeOnline", authTypeOnline);// 2表示审核通过,3表示审核不通过，不传则代表提交
						}
						// Without a follower or a chosen next step the server gets empty strings.
						params.put("nextProcessUserIdOnline", mFollowUser == null ? "" : PublicFunctions.getDefaultIfEmpty(mFollowUser.getUserid()));
						params.put("nextDeliveryProcessIdOnline", nextProcess != null ? PublicFunctions.getDefaultIfEmpty(nextProcess.getId()) : "");
						if (isDispatch) {
							params.put("isChangeProcess", "1");
						}
						if (isPostAddress) {
							params.put("isSendOwner", "1");
						}
						if (!PublicFunctions.isStringNullOrEmpty(meterF1)) {
							params.put("meter", meterF1);
						}
						urlStr = "https://api.example/mkf/rest/checkAppoint/saveAppointmentAuthTypeOnline";
						is = HttpUtil.submitToServer(urlStr, params);
						if (is != null) {
							jsonStr = new String(JsonUtils.readInputStream(is));
							is.close();
						} else {
							jsonStr = null;
						}
						if (!PublicFunctions.isStringNullOrEmpty(jsonStr)) {
							httpResult.initWithJson(jsonStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void finishTask(Object result) {
				if (!isFinishing()) {
					progressDialog.dismiss();
				}
				// Any server description is shown, whether the save succeeded or not.
				if (!PublicFunctions.isStringNullOrEmpty(httpResult.getResultDesc())) {
					ToastUtils.showToast(httpResult.getResultDesc());
				}
				// On failure the screen stays open with its inputs, so the user can try again.
				if (!"200".equals(httpResult.getResultCode())) {
					return;
				}
				// Marks a change so every later finish() reports RESULT_OK.
				isChange = true;
				if (isDispatch) {
					finish();
				} else {
					// If the chosen follower is the current user, the next step opens in a new
					// copy of this screen with the room and change flag; request code 10 closes
					// this copy once that one returns RESULT_OK. Next steps "fwcy" and "wyqy" only
					// get a toast and this screen stays. Any other follower closes this screen.
					if (mFollowUser != null && PublicFunctions.getDefaultIfEmpty(mUserId).equals(mFollowUser.getUserid())) {
						Intent dealIntent = PublicFunctions.getIntentFromClone(getIntent());
						dealIntent.setClass(mContext, BIDeliveryProcessDealActivity.class);
						if ("fwcy".equals(nextProcess.getCode()) || "wyqy".equals(nextProcess.getCode())) {
							ToastUtils.showToast("功能维护中");
						} else {
							dealIntent.putExtra("deliveryProcess", nextProcess);
							dealIntent.putExtra("room", mRoom);
							dealIntent.putExtra("isChange", isChange);
							startActivityForResult(dealIntent, 10);
						}
					} else {
						finish();
					}
				}
			}
		}.start();
	}

	@Override
	public void finish() {
		// The caller sees RESULT_OK only when this screen saved something or was opened with
		// isChange set.
		if (isChange) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the follower and this screen stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_FOLLOW_USER_ACTIVITY:
					// A null person from the chooser keeps the previous follower.
					QpiUser obj = (QpiUser) data.getSerializableExtra("qpiPerson");
					if (obj != null) {
						mFollowUser = obj;
						viewFollowUser.setValue(obj.getUserName());
					}
					break;
				// Both the step list and a next-step copy of this screen use request code 10, so a
				// RESULT_OK from either closes this screen too. Since isChange is passed on, the
				// closes run back down the whole stack of screens.
				case 10:
					// 流程提交后结束当前页面
					finish();
					break;
				default:
					break;
			}
		}
	}
}
