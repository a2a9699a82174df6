/*
 * Binds a list of BIProblem records to swipeable list rows and turns taps on each row's action
 * buttons into problem operations. Each row shows a "room type-problem type-description" title, a
 * location, the submit time, an optional deadline line, a coloured status label and up to two
 * buttons whose visible text decides what a tap does. A tap maps that text to an OperateType kept
 * on the adapter, then either hands the problem to ProblemTaskUtil.doOperateSkip or opens
 * BIProblemDetailActivity for a result. Rows with status "-1" own a Timer that recomputes the
 * countdown every second off the main thread and posts it to a main-looper Handler. Every such
 * timer is kept in a shared list so onDestory can cancel them.
 */
package com.talvifen.building.inspection.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.BINewProblemDetailActivity;
import com.talvifen.building.inspection.problem.BIProblemDetailActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.ui.customviews.swipemenulistview.BaseSwipListAdapter;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import torbetro.yongsheng.com.R;

public class ProblemAdapter extends BaseSwipListAdapter {

	/**
	 * Request codes for activity results; the row tap path in this class passes
	 * REQUEST_NEW_PROBLEM_DETAIL when a problem lacks a type id or responsible department.
	 */
	public static final int REQUEST_NEW_PROBLEM = 2450;
	public static final int REQUEST_EDIT_PROBLEM = 2451;
	public static final int REQUEST_DELETE_PROBLEM = 2452;
	public static final int REQUEST_CAMERA = 2453;
	public static final int REQUEST_CRM_CATEGORY = 2454;
	public static final int REQUEST_NEW_PROBLEM_DETAIL = 2455;
	/**
	 * Set by OperateClickListener.onClick from the tapped button's label before the operation is
	 * dispatched, and exposed through getOperateType.
	 */
	private BINewProblemDetailActivity.OperateType mOperateType;

	private List<BIProblem> mProblems;
	/**
	 * Each CountTimer a ViewHolder creates is added here; it is removed when that holder is given
	 * an empty deadline, and all entries are cancelled by onDestory.
	 */
	private List<Timer> timers = new ArrayList<Timer>();
	private Context mContext;
	private int mOperatePosition;
	/**
	 * Read once per adapter from shared preferences (default ""), and compared with the problem's
	 * originating and follow-up user ids in daily mode.
	 */
	private String mUserId;

	private OnOperateFinishListener mOperateFinishListener;
	private OnSwipListListener mOnSwipListListener;
	private BITask task;
	private ProblemTaskUtil mProblemTaskUtil;
	private String mAction;
	private Fragment mFragment;
	/**
	 * Timer threads may not touch views, so calculateTime posts what == 1 messages carrying the
	 * holder in obj and the text and colour in the data Bundle; a holder whose timer was cancelled
	 * meanwhile has countTimer null, and its late update is dropped.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ViewHolder mHolder = (ViewHolder) msg.obj;
				if (mHolder.countTimer == null) {
					return;
				}
				Bundle data = msg.getData();
				mHolder.timeWithDeadlineText.setText(data.getString("text"));
				mHolder.timeWithDeadlineText.setTextColor(data.getInt("color"));
			}
		}
	};

	/**
	 * With this constructor mFragment stays null, so the detail screen can only be started when
	 * the context is an Activity.
	 */
	public ProblemAdapter(Context context, List<BIProblem> problems, BITask task, String action) {
		mContext = context;
		mProblems = problems;
		mUserId = MySPUtilsName.getSP("userId", "");
		this.task = task;
		mProblemTaskUtil = new ProblemTaskUtil(mContext);
		mAction = action;
	}

	/**
	 * The context is the fragment's activity and task stays null; that null task is what
	 * doOperateSkip receives for taps from this adapter.
	 */
	public ProblemAdapter(Fragment fragment, List<BIProblem> problems, String action) {
		mFragment = fragment;
		mContext = fragment.getActivity();
		mProblems = problems;
		mUserId = MySPUtilsName.getSP("userId", "");
		mProblemTaskUtil = new ProblemTaskUtil(mContext);
		mAction = action;
	}

	public ProblemAdapter(Context context, List<BIProblem> problems, BITask task) {
		this(context, problems, task, null);
	}

	public void setOnOperateFinishListener(OnOperateFinishListener l) {
		mOperateFinishListener = l;
	}

	public void setOnSwipListListener(OnSwipListListener l) {
		mOnSwipListListener = l;
	}

	public int getOperatePosition() {
		return mOperatePosition;
	}

	public BINewProblemDetailActivity.OperateType getOperateType() {
		return mOperateType;
	}

	/**
	 * When true, every row shows the close checkbox and mirrors the problem's isCloseChecked flag.
	 */
	private boolean isSelectCloseType = false;

	public void setSelectCloseType(boolean isSelectCloseType) {
		this.isSelectCloseType = isSelectCloseType;
	}

	@Override
	public int getCount() {
		return mProblems == null ? 0 : mProblems.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list gives null, but an out-of-range position on a non-empty list still
		// throws from List.get.
		if (mProblems == null || mProblems.size() == 0) {
			return null;
		}
		return mProblems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_problem_item, null);
			holder = new ViewHolder();
			holder.roomAndPartText = convertView.findViewById(R.id.tv_room_and_part);
			holder.locationText = convertView.findViewById(R.id.tv_location);
			holder.timeText = convertView.findViewById(R.id.tv_time);
			holder.timeWithDeadlineText = convertView.findViewById(R.id.tv_time_with_deadline);
			holder.qualifiedView = convertView.findViewById(R.id.tv_qualfied);
			holder.appendView = convertView.findViewById(R.id.tv_append);
			holder.drafttimeoutView = convertView.findViewById(R.id.view_draft);
			holder.prbolemStatusText = convertView.findViewById(R.id.view_status);
			holder.closeCheckBox = convertView.findViewById(R.id.chkbox_submit);
			holder.isPriorView = convertView.findViewById(R.id.view_is_prior);
			holder.timeDividerView = convertView.findViewById(R.id.view_time_divider);

			// Single line with start ellipsis keeps the end of a long address visible.
			holder.locationText.setSingleLine(true);
			holder.locationText.setEllipsize(TextUtils.TruncateAt.START);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BIProblem problem = mProblems.get(position);
		// Called on every bind, before any of the getters below are read.
		problem.initAllInfoWithId();

		String status = problem.getStatus();
		String closeStatus = problem.getCloseStatus();
		String pauseStatus = problem.getPauseStatus();

		// Both branches set the checked state because a recycled row would otherwise keep the
		// previous problem's tick.
		if (isSelectCloseType) {
			holder.closeCheckBox.setVisibility(View.VISIBLE);
			if (problem.isCloseChecked()) {
				holder.closeCheckBox.setChecked(true);
			} else {
				holder.closeCheckBox.setChecked(false);
			}
		} else {
			holder.closeCheckBox.setVisibility(View.GONE);
			holder.closeCheckBox.setChecked(false);
		}

		problem.getUnit();

		StringBuilder sb = new StringBuilder();
		// Empty parts fall back to string resources; for room type "Kitchen", no problem type and
		// description "Crack" the title is "Kitchen-" + the nothing string + "-Crack".
		sb.append(PublicFunctions.getDefaultIfEmpty(problem.getRoomTypeName(), mContext.getString(R.string.other)));
		sb.append("-");
		String typeName = PublicFunctions.getDefaultIfEmpty(problem.getProblemTypeNameDisplay(),
				mContext.getString(R.string.nothing));
		sb.append(typeName);

		String partText = sb.append("-")
				.append(PublicFunctions.getDefaultIfEmpty(problem.getDescription(), mContext.getString(R.string.nothing)))
				.toString();
		holder.roomAndPartText.setText(partText);

		// Contact address is preferred; if empty the house location is used, and that is passed
		// through getDefaultIfEmpty again in case it is empty too.
		String location = PublicFunctions.getDefaultIfEmpty(problem.getContactAddress());
		if (PublicFunctions.isStringNullOrEmpty(location)) {
			location = problem.getHouseLocation();
		}
		location = PublicFunctions.getDefaultIfEmpty(location);
		holder.locationText.setText(location);

		holder.timeText.setText(PublicFunctions.getDisplayTime(problem.getSubmitTime()));

		// 计算剩余时间
		String problemCategory = problem.getProblemCategory();
		// The deadline line is hidden when paused ("2"), status "4", no end time, responsibility
		// side "3", public flag "1", or category "1", "2" or "4"; any other problem shows it.
		if ("2".equals(pauseStatus)

				|| "4".equals(status)

				|| PublicFunctions.isStringNullOrEmpty(problem.getEndTime()) || "3".equals(problem.getResponsibilitySide())
				|| "1".equals(problem.getPublicFlag()) || "2".equals(problemCategory) || "1".equals(problemCategory)
				|| "4".equals(problemCategory)) {
			holder.timeWithDeadlineText.setVisibility(View.GONE);
			holder.timeDividerView.setVisibility(View.GONE);
		} else {
			holder.timeWithDeadlineText.setVisibility(View.VISIBLE);
			holder.timeDividerView.setVisibility(View.VISIBLE);

			// Only status "-1" gets a live ticking countdown on the reply-customer deadline; other
			// statuses get a one-off text, and setTime("") cancels any timer a recycled holder
			// still carries.
			if ("-1".equals(problem.getStatus())) {
				holder.setTime(problem.getReplyCustomerDeadLine());
			} else {
				holder.setTime("");
				String formatTimeDiff = PublicFunctions.calculateDeadlineTimeDiff(problem);
				String unitStr = mContext.getString(R.string.unit_hour_all, "");
				holder.timeWithDeadlineText
						.setText(formatTimeDiff.substring(0, formatTimeDiff.indexOf(unitStr) + unitStr.length()));
				// Text containing the "surplus" phrase is still within the deadline and uses the
				// normal colour; anything else is treated as overdue and shown red.
				if (formatTimeDiff.contains(mContext.getString(R.string.surplus, ""))) {
					holder.timeWithDeadlineText.setTextColor(mContext.getResources().getColor(R.color.item_front_color));
				} else {
					holder.timeWithDeadlineText
							.setTextColor(mContext.getResources().getColor(R.color.ebei_overdue_red));
				}
			}
		}

		// 为"支线"或者"复查"设置特殊信息
		boolean isSpurOrReCheck = "6".equals(problem.getProblemCategory()) || "9".equals(problem.getProblemCategory());

		// Both buttons are hidden first so a recycled row never shows the previous problem's
		// buttons; the rules below re-enable them.
		holder.prbolemStatusText.setVisibility(View.VISIBLE);
		holder.qualifiedView.setVisibility(View.GONE);
		holder.appendView.setVisibility(View.GONE);
		holder.prbolemStatusText.setText(PublicFunctions.getStatusName(mContext, problem));

		// 是否显示按钮
		if ((PublicFunctions.isStringNullOrEmpty(closeStatus) || "0".equals(closeStatus))
				&& (PublicFunctions.isStringNullOrEmpty(pauseStatus) || "0".equals(pauseStatus))) {
			// Applies only when neither a close nor a pause status is set: status "1" shows
			// close_order if given out and not spur/recheck (category "6" or "9"), or deal_finish
			// for spur/recheck; "3" shows close; "2" shows close_order.
			if ("1".equals(status)) {
				if ("1".equals(problem.isGiveOut()) && !isSpurOrReCheck) {
					holder.qualifiedView.setText(R.string.close_order);
					holder.qualifiedView.setVisibility(View.VISIBLE);
				}
				if (isSpurOrReCheck) {
					holder.qualifiedView.setText(R.string.deal_finish);
					holder.qualifiedView.setVisibility(View.VISIBLE);
				}
			} else if ("3".equals(status)) {
				holder.qualifiedView.setText(R.string.close);
				holder.qualifiedView.setVisibility(View.VISIBLE);
			} else if ("2".equals(status)) {
				holder.qualifiedView.setText(R.string.close_order);
				holder.qualifiedView.setVisibility(View.VISIBLE);
			}
		}

		// Default colour and background are reset first; an unsynced draft is checked before
		// status, so it keeps the unsolved colour whatever its status.
		holder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.problem_unsolve_color));
		holder.prbolemStatusText.setBackgroundResource(R.drawable.transparent);

		if (QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync()) || "1".equals(status) || "-1".equals(status)
				|| "0".equals(status)) {
			holder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.problem_unsolve_color));
		} else if ("3".equals(status)) {
			holder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.problem_solved_color));
		} else if ("2".equals(status)) {
			holder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.problem_solving_color));
		} else if ("4".equals(status)) {
			holder.prbolemStatusText.setTextColor(mContext.getResources().getColor(R.color.problem_closed_color));
		}

		// Unsynced drafts always show edit and delete, overriding the button chosen above.
		if (QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
			// 编辑状态
			holder.qualifiedView.setText(R.string.edit);
			holder.appendView.setText(R.string.delete);
			holder.qualifiedView.setVisibility(View.VISIBLE);
			holder.appendView.setVisibility(View.VISIBLE);
		} else {
			// 是否显示删除按钮
			if (problem.getIsDailyMode()) {
				// 专员模式下，数据的操作人员是生成数据的操作人员或者所属专员负责人才能进行操作；
				if (!PublicFunctions.getDefaultIfEmpty(mUserId).equals(problem.getOriUserId())
						&& !PublicFunctions.getDefaultIfEmpty(mUserId).equals(problem.getFollowUserId())) {
					// In daily mode, a user who is neither the originator nor the follow-up user
					// loses both buttons.
					holder.qualifiedView.setVisibility(View.GONE);
					holder.appendView.setVisibility(View.GONE);
				}
			}
			// 已经申请未结束不展示结束的按钮
			String unnormalCloseStatus = PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseStatus());
			// A non-empty value other than "0" means an abnormal close is pending, so both buttons
			// are hidden.
			if (!"".equals(unnormalCloseStatus)) {
				if (!"0".equals(unnormalCloseStatus)) {
					holder.qualifiedView.setVisibility(View.GONE);
					holder.appendView.setVisibility(View.GONE);
				}
			}
			if ("1".equals(problem.getRefuseStaffFlag())) {
				holder.qualifiedView.setVisibility(View.GONE);
				holder.appendView.setVisibility(View.GONE);
			}
		}

		// The listener keeps the label as the operation key, so a label's string resource and the
		// matching check in onClick must stay the same; hidden buttons get a listener as well.
		String qualifiedTag = holder.qualifiedView.getText().toString();
		holder.qualifiedView.setOnClickListener(new OperateClickListener(position, qualifiedTag));
		String appendTag = holder.appendView.getText().toString();

		holder.appendView.setOnClickListener(new OperateClickListener(position, appendTag));

		// The priority marker shows for a task-prior flag of "1" or an emergency degree name equal
		// to either urgent string.
		if ("1".equals(problem.getIsTaskPrior())) {
			holder.isPriorView.setVisibility(View.VISIBLE);
		} else {
			String emergencyDegreeName = problem.getEmergencyDegreeName();
			if (mContext.getString(R.string.emergency_degree_urgent).equals(emergencyDegreeName)
					|| mContext.getString(R.string.emergency_degree_urgent_very).equals(emergencyDegreeName)) {
				holder.isPriorView.setVisibility(View.VISIBLE);
			} else {
				holder.isPriorView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Captures the row position and button label at bind time; its own mOperatePosition shadows
	 * the adapter field of the same name.
	 */
	private class OperateClickListener implements View.OnClickListener {

		private String operateName;
		private int mOperatePosition;

		public OperateClickListener(int position, String operateName) {
			mOperatePosition = position;
			this.operateName = operateName;
		}

		@Override
		public void onClick(View v) {
			// The problem is looked up at click time, so the captured position indexes whatever
			// the list holds then.
			BIProblem problem = mProblems.get(mOperatePosition);

			if (mContext.getString(R.string.edit).equals(operateName)) {
				// 编辑
			} else if (mContext.getString(R.string.delete).equals(operateName)) {
				mProblemTaskUtil.setOnOperateFinishListener(mOperateFinishListener);
			} else if (mContext.getString(R.string.distribution).equals(operateName)) {
				mOperateType = BINewProblemDetailActivity.OperateType.HANDOVER;
			} else if (mContext.getString(R.string.plan_to_confirm).equals(operateName)) {
				mOperateType = BINewProblemDetailActivity.OperateType.DISPOSE;
			} else if (mContext.getString(R.string.ok).equals(operateName)) {
			} else if (mContext.getString(R.string.close).equals(operateName)) {
				mOperateType = BINewProblemDetailActivity.OperateType.CLOSED;
			} else if (mContext.getString(R.string.closed).equals(operateName)) {
				mOperateType = BINewProblemDetailActivity.OperateType.CLOSED_UNNORMAL;
			} else if (mContext.getString(R.string.close_order).equals(operateName)
					|| mContext.getString(R.string.deal_finish).equals(operateName)) {
				mOperateType = BINewProblemDetailActivity.OperateType.QUALIFY;
			} else if (mContext.getString(R.string.append).equals(operateName)) {
				mOperateType = BINewProblemDetailActivity.OperateType.APPEND;
			} else if (mContext.getString(R.string.rectification_finish).equals(operateName)) {
				mProblemTaskUtil.setOnOperateFinishListener(mOperateFinishListener);
			}

			// Edit and delete always go through ProblemTaskUtil; any other label does only when
			// both problem type id and responsible department are set, otherwise the detail screen
			// opens.
			if (mContext.getString(R.string.edit).equals(operateName)
					|| mContext.getString(R.string.delete).equals(operateName)
					|| !(PublicFunctions.isStringNullOrEmpty(problem.getProblemTypeId())
							|| PublicFunctions.isStringNullOrEmpty(problem.getResponsibilityDepart()))) {
				mProblemTaskUtil.doOperateSkip(operateName, problem, task, mFragment, mAction);
			} else {
				Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
				intent.putExtra("PROBLEM ID", problem.getProblemId());
				intent.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
				// An Activity context is preferred; with neither an Activity context nor a
				// fragment, nothing is started.
				if (mContext instanceof Activity) {
					((Activity) mContext).startActivityForResult(intent, REQUEST_NEW_PROBLEM_DETAIL);
				} else if (mFragment != null) {
					mFragment.startActivityForResult(intent, REQUEST_NEW_PROBLEM_DETAIL);
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	class ViewHolder {
		TextView roomAndPartText;
		TextView locationText;
		TextView timeText;
		TextView timeWithDeadlineText;
		TextView qualifiedView;
		TextView appendView;
		View drafttimeoutView;
		TextView prbolemStatusText;
		CheckBox closeCheckBox;
		View isPriorView;
		View timeDividerView;

		/**
		 * An empty time cancels and forgets the timer; otherwise an existing timer just gets the
		 * new deadline and an immediate refresh, or a new one is created, refreshed, scheduled
		 * every 1000 ms from now and registered in timers.
		 */
		public void setTime(final String time) {
			if (PublicFunctions.isStringNullOrEmpty(time)) {
				if (countTimer != null) {
					countTimer.cancel();
					timers.remove(countTimer);
					countTimer = null;
				}
			} else {
				if (countTimer != null) {
					countTimer.setTime(time);
					calculateTime();
				} else {
					countTimer = new CountTimer(time);
					calculateTime();
					countTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							calculateTime();
						}
					}, 0, 1000);
					timers.add(countTimer);
				}
			}
		}

		/**
		 * Volatile because the timer thread reads it while the main thread replaces or clears it.
		 */
		private volatile CountTimer countTimer;

		private void calculateTime() {
			// Read into a local once, so a concurrent setTime("") between the check and the use
			// cannot cause a null dereference.
			CountTimer timer = countTimer;
			if (timer == null) {
				return;
			}
			Message message = Message.obtain();
			message.what = 1;
			Bundle b = new Bundle();

			String sb;
			String text = PublicFunctions.calculateDeadlineTimeDiff(timer.getTime());
			// A zero-day prefix is stripped: the surplus phrase filled with "0" days is replaced
			// by the empty surplus phrase, and likewise for the extend phrase when overdue.
			if (text.contains(mContext.getString(R.string.surplus, ""))) {
				b.putInt("color", mContext.getResources().getColor(R.color.item_front_color));
				text = text.replace(mContext.getString(R.string.surplus,
						mContext.getString(R.string.inspect_day, "0")), mContext.getString(R.string.surplus, ""));
			} else {
				b.putInt("color", mContext.getResources().getColor(R.color.ebei_overdue_red));
				text = text.replace(mContext.getString(R.string.extend,
						mContext.getString(R.string.inspect_day, "0")), mContext.getString(R.string.extend, ""));
			}
			sb = text;
			b.putString("text", mContext.getString(R.string.owner_end_date_line_short) + sb);
			// The holder itself travels in obj so the handler updates this row's view and can see
			// whether its timer is still set.
			message.obj = this;
			message.setData(b);
			mHandler.sendMessage(message);
		}

		/**
		 * A Timer carrying a mutable deadline string, so a recycled row reuses its thread and the
		 * next tick reads the new deadline.
		 */
		class CountTimer extends Timer {

			public CountTimer(String time) {
				setTime(time);
			}

			private String time;

			public void setTime(String time) {
				this.time = time;
			}

			public String getTime() {
				return time;
			}

		}
	}

	public interface OnOperateFinishListener {
		void onFinished();
	}

	/**
	 * Cancels each registered timer but leaves the list itself untouched.
	 */
	public void onDestory() {
		if (timers.size() > 0) {
			for (Timer timer : timers) {
				if (timer != null) {
					timer.cancel();

				}
			}
		}
	}

	public interface OnSwipListListener {
		boolean getSwipEnableByPosition(int position);
	}

	/**
	 * Swipe permission is decided by the registered listener when present, otherwise by the base
	 * adapter.
	 */
	@Override
	public boolean getSwipEnableByPosition(int position) {
		if (mOnSwipListListener != null) {
			return mOnSwipListListener.getSwipEnableByPosition(position);
		}
		return super.getSwipEnableByPosition(position);
	}
}
