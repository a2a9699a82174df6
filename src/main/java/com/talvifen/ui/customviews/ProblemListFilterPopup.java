/*
 * Builds the option lists for a problem-list filter popup. setType picks the first-level headings
 * for a numeric screen type, and loadFilter, which overrides the base popup's loader, turns a
 * heading label into its option labels. Those options come from the base class's preset mFilters,
 * from problems passed to setProblemData, from fixed resource strings, or from content-provider
 * queries on the position, colleague, construct-scope and project tables. Loaders that know ids
 * store a label-to-id map in mFilterIds under the heading. getFilterIds later uses that map to
 * turn the labels held in mOptionMap back into ids. Call setType, setProjectId and setProblemData
 * before loading options, because the loaders read mType, mUserId, mProjectId and prList.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * Leans on inherited state: mFilters (preset OptionItems per heading), mOptionMap (labels held per
 * heading, read by getFilterIds) and filterOptionStatus (checked flags keyed "heading/label"). It
 * also uses the inherited setFirstFilter and setClickableOption.
 */
public class ProblemListFilterPopup extends ProblemBaseFilterPopup {

	private Context mContext;
	private String mProjectId;
	/**
	 * Owned list that setProblemData refills. Every loader that derives options from problems
	 * reads it, so those loaders return empty lists until data is set.
	 */
	private List<BIProblem> prList = new ArrayList<BIProblem>();
	/**
	 * Screen type set by setType. It decides both which headings appear and which branch several
	 * loaders take; for example, types 3, 5, 6, 7 and 8 query the database instead of scanning
	 * prList.
	 */
	private int mType;
	/**
	 * Read from shared preferences under "userId" on every setType call, defaulting to "". It is
	 * concatenated into the SQL selections and used as the id of the locked submitter option.
	 */
	private String mUserId;
	/**
	 * Heading label -> (option label -> id). searchAcceptors, searchFollowUsers, searchCompanys
	 * and searchMaintenanceUnit also reuse a non-empty stored map as a cache instead of querying
	 * again.
	 */
	private Map<String, Map<String, String>> mFilterIds = new HashMap<String, Map<String, String>>();

	public ProblemListFilterPopup(Activity context, int type) {
		super(context);
		// mContext must be assigned before setType, because setType resolves every heading label
		// through it.
		this.mContext = context;
		setType(type);
	}

	public ProblemListFilterPopup(Activity context, PopStyle style, int type) {
		super(context, style);
		this.mContext = context;
		setType(type);
	}

	public int getType() {
		return mType;
	}

	/**
	 * Rebuilds the heading list from scratch on each call and hands it to setFirstFilter, so
	 * calling it again replaces the previous headings entirely.
	 */
	public void setType(int type) {
		this.mType = type;
		List<String> filters = new ArrayList<String>();
		mUserId = MySPUtilsName.getSP("userId", "");
		// Types 3, 5 and 6 share one branch. Type 3 gets follow_user and all_maintenance_unit,
		// type 5 drops follow_user, and type 6 drops all_maintenance_unit.
		if (type == 3
				|| type == 5
				|| type == 6) {
			if (type != 5) {
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.follow_user));
			}
			if (type != 6) {
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.all_maintenance_unit));
			}
			setFirstFilter(filters);
		} else if (type == 7) {
			filters.add(PublicFunctions.getResourceString(mContext,
					R.string.approve_type));
			filters.add(PublicFunctions.getResourceString(mContext,
					R.string.inspect_submit_person));
			filters.add(PublicFunctions.getResourceString(mContext,
					R.string.submit_time));
			setFirstFilter(filters);
		} else if (type == 8
				|| type == 14
				|| type == 15
				|| type == 16) {
			filters.add(PublicFunctions.getResourceString(mContext,
					R.string.all_acceptor));
			filters.add(PublicFunctions.getResourceString(mContext,
					R.string.all_maintenance_unit));
			if (type != 8) {
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.process_limited));
			}
			setFirstFilter(filters);
		} else if (type == 9 || type == 13) {
			filters.add(mContext.getString(R.string.company));
			filters.add(mContext.getString(R.string.statistic_type));
			if (type == 13) {
				filters.add(mContext.getString(R.string.repair_type));
			}
			setFirstFilter(filters);
		} else if (type == 10) {
			filters.add(PublicFunctions.getResourceString(mContext,
					R.string.msg_default_time));
			filters.add(mContext.getString(R.string.statistic_type));
			setFirstFilter(filters);
		} else {
			filters.add(PublicFunctions.getResourceString(mContext,
					R.string.all_acceptor));
			filters.add(PublicFunctions.getResourceString(mContext,
					R.string.all_maintenance_unit));
			
			// Example: type 17 yields acceptor, maintenance unit, process_limited,
			// refuse_order_by_unit and question_state, in that order; type 11 stops before
			// question_state.
			if (type == 0
					|| type == 11
					|| type == 17) {
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.process_limited));
				if (type == 11
						|| type == 17) {
					filters.add(PublicFunctions.getResourceString(mContext,
							R.string.refuse_order_by_unit));
				}
				if (type == 17) {
					filters.add(PublicFunctions.getResourceString(mContext,
							R.string.question_state));
				}
			} else if (type == 1) {
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.question_state));
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.process_limited));
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.my_deal_and_follow_task));
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.refuse_order_by_unit));
			} else if (type == 2) {
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.choose_module));
			} else if (type == 4
					|| type == 12) {
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.question_state));
				if (type == 12) {
					filters.add(PublicFunctions.getResourceString(mContext,
							R.string.refuse_order_by_unit));
				}
			}
			// Checked outside the chain above, so type 4 ends with acceptor, maintenance unit,
			// question_state and room_location.
			if (type == 4) {
				filters.add(PublicFunctions.getResourceString(mContext,
						R.string.room_location));
			}
			setFirstFilter(filters);
		}
	}

	public void setProjectId(String projectId) {
		this.mProjectId = projectId;
	}

	/**
	 * Dispatches on the heading label by comparing it against resource strings in a fixed order,
	 * and returns the labels to show. Preset options in mFilters are checked first, so they
	 * override every other branch for the same heading.
	 */
	@Override
	public List<String> loadFilter(String filterName) {

		// Preset items are the only source here that carries explicit ids; the display-name-to-id
		// map is stored so getFilterIds can resolve selections.
		if (mFilters.containsKey(filterName)) {

			List<OptionItem> options = mFilters.get(filterName);

			List<String> optionsList = new ArrayList<String>();
			Map<String, String> idsMap = new HashMap<String, String>();

			for (OptionItem option : options) {
				optionsList.add(option.getDisplayName());
				idsMap.put(option.getDisplayName(), option.getId());
			}
			mFilterIds.put(filterName, idsMap);

			return optionsList;
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.all_acceptor).equals(filterName)) {
			// For types outside 3, 5, 6, 7 and 8, this collects the distinct non-empty originator
			// names from prList in first-seen order and stores no ids. The listed types query
			// colleagues through searchAcceptors instead.
			if (mType != 3
					&& mType != 5
					&& mType != 6
					&& mType != 7
					&& mType != 8) {
				List<String> list = new ArrayList<String>();
				for (BIProblem bip : prList) {
					if (!list.contains(bip.getOriUserName())
							&& !PublicFunctions.isStringNullOrEmpty(bip
									.getOriUserName())) {
						list.add(bip.getOriUserName());
					}
				}
				return list;
			} else {
				return searchAcceptors(filterName);
			}
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.all_maintenance_unit).equals(filterName)) {
			return searchMaintenanceUnit(filterName);
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.choose_module).equals(filterName)) {
			return searchModule(prList);
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.question_state).equals(filterName)) {
			return searchProblemStatus(prList);
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.choose_service_module).equals(filterName)) {
			return Arrays.asList(PublicFunctions.getResourceString(mContext,
					R.string.my_distribution_task),
					PublicFunctions.getResourceString(mContext,
							R.string.my_distribution_repair_task));
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.all_project).equals(filterName)) {
			return searchProject();
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.follow_user).equals(filterName)) {
			// Mirror of the acceptor branch: types 3, 5, 6, 7 and 8 query colleagues, and other
			// types collect distinct non-empty follow-user names from prList without ids.
			if (mType == 3
					|| mType == 5
					|| mType == 6
					|| mType == 7
					|| mType == 8) {
				return searchFollowUsers(filterName);
			} else {
				List<String> list = new ArrayList<String>();
				for (BIProblem bip : prList) {
					if (!list.contains(bip.getFollowUserName())
							&& !PublicFunctions.isStringNullOrEmpty(bip
									.getFollowUserName())) {
						list.add(bip.getFollowUserName());
					}
				}
				return list;
			}
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.inspect_submit_person).equals(filterName)) {
			// On screen type 7, this heading depends on the approve_type selection, so
			// approve_type must be answered first. It relies on mOptionMap already holding an
			// entry for approve_type.
			if (mType == 7) {

				// When my_post is among the chosen approve types, the submitter is locked to the
				// current user. The only option is the "userName" preference, its id is mUserId,
				// and every previously held label is unchecked. Only that user is then marked
				// checked and held, and the option is made unclickable.
				if (mOptionMap
						.get(mContext.getString(R.string.approve_type))
						.contains(mContext.getString(R.string.my_post))) {
					String acceptor = MySPUtilsName
							.getSP("userName", "");
					List<String> list = new ArrayList<String>();
					list.add(acceptor);

					Map<String, String> names = new HashMap<String, String>();
					names.put(acceptor, mUserId);
					mFilterIds.put(filterName, names);

					List<String> problemTypeList = mOptionMap.get(filterName);
					for (String problemTpe : problemTypeList) {
						filterOptionStatus.put(filterName + "/" + problemTpe,
								false);
					}
					filterOptionStatus.put(filterName + "/" + acceptor, true);
					problemTypeList.clear();
					problemTypeList.add(acceptor);
					setClickableOption(filterName, false);
					return list;
				} else {
					// Dropping the stored single-user map is required here; otherwise
					// searchFollowUsers would return that cached one-name map instead of querying
					// all colleagues again.
					mFilterIds.remove(filterName);
					setClickableOption(filterName, true);
				}
			}
			return searchFollowUsers(filterName);
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.process_limited).equals(filterName)) {
			// Seven deadline buckets built from format strings with day ranges. Type 14 keeps the
			// first two and type 15 keeps the last five; every other type shows all seven.
			List<String> list = Arrays.asList(
					mContext.getString(R.string.day_x_due, "2-3"),
					mContext.getString(R.string.day_x_due, "1"),
					mContext.getString(R.string.day_x_cont_overdue, "1"),
					mContext.getString(R.string.day_x_overdue, "2-7"),
					mContext.getString(R.string.day_x_overdue, "8-15"),
					mContext.getString(R.string.day_x_overdue, "16-30"),
					mContext.getString(R.string.day_x_over_overdue, "30"));

			if (mType == 14) {
				list = Arrays.asList(
						mContext.getString(R.string.day_x_due, "2-3"),
						mContext.getString(R.string.day_x_due, "1"));
			} else if (mType == 15) {
				list = Arrays.asList(
						mContext.getString(R.string.day_x_cont_overdue, "1"),
						mContext.getString(R.string.day_x_overdue, "2-7"),
						mContext.getString(R.string.day_x_overdue, "8-15"),
						mContext.getString(R.string.day_x_overdue, "16-30"),
						mContext.getString(R.string.day_x_over_overdue, "30"));
			}
			// The map always covers all seven labels, whichever subset is shown. Ids do not follow
			// list order: the first label ("2-3" due) maps to "2" and the second ("1" due) maps to
			// "1". For example, holding the "1" due and "2-7" overdue labels resolves to ids "1"
			// and "4".
			Map<String, String> idsMap = new HashMap<String, String>();
			idsMap.put(mContext.getString(R.string.day_x_due, "2-3"), "2");
			idsMap.put(mContext.getString(R.string.day_x_due, "1"), "1");
			idsMap.put(mContext.getString(R.string.day_x_cont_overdue, "1"), "3");
			idsMap.put(mContext.getString(R.string.day_x_overdue, "2-7"), "4");
			idsMap.put(mContext.getString(R.string.day_x_overdue, "8-15"), "5");
			idsMap.put(mContext.getString(R.string.day_x_overdue, "16-30"), "6");
			idsMap.put(mContext.getString(R.string.day_x_over_overdue, "30"),
					"7");
			mFilterIds
					.put(PublicFunctions.getResourceString(mContext,
							R.string.process_limited), idsMap);

			return list;
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.my_deal_and_follow_task).equals(filterName)) {
			return Arrays.asList(mContext.getString(R.string.my_deal_task),
					mContext.getString(R.string.my_follow_task));
		} else if (mContext.getString(R.string.statistic_type).equals(
				filterName)) {
			// Type 10 gets the three overview/task/satisfaction labels; every other type reaching
			// here (9 and 13 from setType) gets the four follow_type labels. No ids are stored for
			// either.
			if (mType == 10) {
				return Arrays
						.asList(mContext.getString(R.string.overview),
								mContext.getString(R.string.task_statistic),
								mContext.getString(R.string.satisfaction_statistic));
			} else {
				return Arrays.asList(
						mContext.getString(R.string.follow_type_project),
						mContext.getString(R.string.follow_type_stage),
						mContext.getString(R.string.follow_type_unit),
						mContext.getString(R.string.follow_type_user));
			}
		} else if (mContext.getString(R.string.company).equals(filterName)) {
			return searchCompanys(filterName);
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.msg_default_time).equals(filterName)) {
			// Calendar.MONTH is zero-based, hence the +1, and add(MONTH, -1) rolls back across
			// year boundaries. Example in month 3: month=3, month_1=2, month_2=1, giving labels
			// for "3", "1、2、3", "2" and "1". In month 1 the values are 1, 12 and 11.
			List<String> list = new ArrayList<String>();
			Calendar calendar = Calendar.getInstance();
			int month = calendar.get(Calendar.MONTH) + 1;
			calendar.add(Calendar.MONTH, -1);
			int month_1 = calendar.get(Calendar.MONTH) + 1;
			calendar.add(Calendar.MONTH, -1);
			int month_2 = calendar.get(Calendar.MONTH) + 1;

			list.add(mContext.getString(R.string.inspect_month, month + ""));
			list.add(mContext.getString(R.string.inspect_month, month_2 + "、"
					+ month_1 + "、" + month));
			list.add(mContext
					.getString(R.string.inspect_month, month_1 + ""));
			list.add(mContext
					.getString(R.string.inspect_month, month_2 + ""));

			// Ids are assigned by list position ("1" to "4"), so the order of the add calls above
			// defines what each id means.
			Map<String, String> idsMap = new HashMap<String, String>();
			String s1 = list.get(0);
			idsMap.put(s1, "1");
			String s2 = list.get(1);
			idsMap.put(s2, "2");
			String s3 = list.get(2);
			idsMap.put(s3, "3");
			String s4 = list.get(3);
			idsMap.put(s4, "4");
			mFilterIds.put(filterName, idsMap);
			return list;
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.refuse_order_by_unit).equals(filterName)) {
			return Arrays.asList(mContext.getString(R.string.yes),
					mContext.getString(R.string.no));
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.repair_type).equals(filterName)) {
			// The indoor label maps to "0" and the public label to "1"; these ids are fixed
			// regardless of problem data.
			List<String> list = Arrays.asList(
					PublicFunctions.getResourceString(mContext,
							R.string.repair_type_indoor),
					PublicFunctions.getResourceString(mContext,
							R.string.repair_type_public));
			Map<String, String> idsMap = new HashMap<String, String>();
			String s1 = list.get(0);
			idsMap.put(s1, "0");
			String s2 = list.get(1);
			idsMap.put(s2, "1");
			mFilterIds.put(filterName, idsMap);
			return list;
		} else if (mContext.getString(R.string.approve_type).equals(filterName)) {
			return Arrays.asList(mContext.getString(R.string.my_receive),
					mContext.getString(R.string.my_post));
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.submit_time).equals(filterName)) {
			return Arrays.asList(mContext.getString(R.string.current_one_quarter),
					mContext.getString(R.string.current_half_year),
					mContext.getString(R.string.current_one_year));
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.room_location).equals(filterName)) {
			// Distinct non-empty room type names from prList, each paired with the room type id of
			// the first problem carrying that name.
			List<String> list = new ArrayList<String>();
			Map<String, String> locationMap = new HashMap<String, String>();
			for (BIProblem bip : prList) {
				String roomName = bip.getRoomTypeName();
				if (!PublicFunctions.isStringNullOrEmpty(roomName)
						&& !list.contains(roomName)) {
					list.add(roomName);
					locationMap.put(roomName, bip.getRoomTypeId());
				}
			}
			mFilterIds
					.put(PublicFunctions.getResourceString(mContext,
							R.string.room_location), locationMap);
			return list;
		} else {
			// An unrecognised heading yields an empty mutable list rather than null.
			return new ArrayList<String>();
		}
	}

	@Override
	public String getFilterColumnName(String filterName) {
		return super.getFilterColumnName(filterName);
	}

	/**
	 * Replaces the problem data rather than appending; a null argument just leaves the list empty.
	 * Option lists already cached in mFilterIds are not rebuilt by this.
	 */
	public void setProblemData(List<BIProblem> list) {
		this.prList.clear();
		if (list != null) {
			this.prList.addAll(list);
		}
	}

	/**
	 * Returns one entry per held label, in held order, looked up in the stored map; a label
	 * missing from the map yields a null element. Headings with no stored map, such as
	 * question_state or choose_module, give an empty list. When a map exists, mOptionMap must also
	 * have an entry for the heading.
	 */
	public List<String> getFilterIds(String filterName) {
		Map<String, String> idsMap = mFilterIds.get(filterName);
		if (idsMap == null) {
			return new ArrayList<String>();
		}

		List<String> options = mOptionMap.get(filterName);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < options.size(); i++) {
			ids.add(idsMap.get(options.get(i)));
		}
		return ids;
	}

	/**
	 * Converts each problem's category code to a name through ProblemTaskUtil and keeps distinct
	 * non-empty names in first-seen order; no ids are stored.
	 */
	public List<String> searchModule(List<BIProblem> problemList) {
		List<String> list = new ArrayList<String>();
		ProblemTaskUtil ptu = new ProblemTaskUtil(mContext);
		for (BIProblem bip : problemList) {
			String module = ptu.getProblemCategoryName(bip.getProblemCategory());
			if (!PublicFunctions.isStringNullOrEmpty(module)
					&& !list.contains(module)) {
				list.add(module);
			}
		}
		return list;
	}

	/*
	 * 所有受理人
	 */
	private List<String> searchAcceptors(String filterName) {
		// A previously stored non-empty map is reused, so the query runs once per heading. An
		// empty result is not reused, so it is queried again next time. Key order follows the
		// query order because the map is a LinkedHashMap.
		Map<String, String> names = mFilterIds.get(filterName);
		if (names != null && !names.isEmpty()) {
			List<String> list = new ArrayList<String>();
			list.addAll(names.keySet());
			return list;
		}
		List<String> list = new ArrayList<String>();
		Map<String, String> idsMap = new LinkedHashMap<String, String>();
		// Selects colleague rows of the current user with relationship 0 or 6, narrowed by
		// project: the set project id if there is one, otherwise the user's position projects.
		String selection = "userId='" + mUserId + "' ";
		selection += " AND relationship  IN ('0','6') ";
		if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
			selection += " AND projectId='" + mProjectId + "'";
		} else {
			// Collects the distinct project ids of the user's positions. A row with an empty
			// projectId clears the list and stops, so no project restriction is added in that
			// case.
			String seletion = "positionUserId='" + mUserId + "'";
			List<String> projectIds = new ArrayList<String>();
			// 查询数据库，拼接所有的projectId
			Cursor cursor = mContext.getContentResolver().query(
					QPIPhoneProvider.POSITION_URI, null, seletion, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String projectId = cursor.getString(cursor
							.getColumnIndex("projectId"));
					if (PublicFunctions.isStringNullOrEmpty(projectId)) {
						projectIds.clear();
						break;
					}
					if (!projectIds.contains(projectId)) {
						projectIds.add(projectId);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			if (projectIds.size() > 0) {
				selection += " AND projectId IN (" + PublicFunctions.getDBFilterString(projectIds) + ")";
			}
		}
		// Appends a grouping on colleagueUserId to the selection so each colleague row comes back
		// once.
		selection += " ) group by ( colleagueUserId ";
		Cursor userCursor = mContext.getContentResolver().query(
				QPIPhoneProvider.COLLEAGUE_URI, null, selection, null, null);
		if (userCursor != null) {
			userCursor.moveToPosition(-1);
			while (userCursor.moveToNext()) {
				String id = userCursor.getString(userCursor
						.getColumnIndex("colleagueUserId"));
				String userName = userCursor.getString(userCursor
						.getColumnIndex("userName"));
				// The first row with a given non-empty userName wins; later rows with the same
				// name but another colleagueUserId are dropped.
				if (!list.contains(userName)
						&& !PublicFunctions.isStringNullOrEmpty(userName)) {
					list.add(userName);
					idsMap.put(userName, id);
				}
			}
			userCursor.close();
		}
		// Stored under the all_acceptor label, which is the only heading this method is reached
		// from, so it matches the cache key read above.
		mFilterIds.put(PublicFunctions.getResourceString(mContext,
				R.string.all_acceptor), idsMap);
		return list;
	}

	/*
	 * 所有维保单位
	 */
	private List<String> searchMaintenanceUnit(String filterName) {
		// Only the query-backed types (3, 5, 6, 7, 8) reuse a stored map. Other types rebuild from
		// prList on every call, so their options follow the current problem data.
		if (mType == 3
				|| mType == 5
				|| mType == 6
				|| mType == 7
				|| mType == 8) {
			Map<String, String> names = mFilterIds.get(filterName);
			if (names != null && !names.isEmpty()) {
				List<String> list = new ArrayList<String>();
				list.addAll(names.keySet());
				return list;
			}
		}
		List<String> list = new ArrayList<String>();
		Map<String, String> idsMap = new LinkedHashMap<String, String>();
		boolean bool = false;
		if (mType == 3
				|| mType == 5
				|| mType == 6
				|| mType == 7
				|| mType == 8) {
			bool = true;
		}
		// For types that do not query, this scans prList for distinct non-empty
		// accountability-unit names, keeping the unit id of the first problem with each name.
		if (!bool) {
			for (BIProblem bip : prList) {
				String unitName = bip.getAccountabilityUnitName();
				if (!bool && !list.contains(unitName) && !PublicFunctions.isStringNullOrEmpty(unitName)) {
					list.add(unitName);
					idsMap.put(unitName,
							bip.getAccountabilityUnitId());
				}
			}
			mFilterIds.put(PublicFunctions.getResourceString(mContext,
					R.string.all_maintenance_unit), idsMap);
			return list;
		}
		// Selects construct-scope rows for the current user, narrowed to the set project or else
		// to the user's projects.
		String selection = "userId='" + mUserId + "'";
		// 如果有项目ID，就拼接进去
		if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
			selection += " AND projectId='" + mProjectId + "'";
		}
		// 没有的话，查询当前用户所有项目ID
		else {
			List<String> projectIds = new ArrayList<String>();
			// The callback appends each loaded project's id into projectIds, which is read right
			// after loadProject() returns.
			new LoadProjectTask(mContext, new LoadProjectTask.OnLoadProject() {

				@Override
				public void loadProject(ArrayList<Project> projectList) {
					for (int i = 0; i < projectList.size(); i++) {
						projectIds.add(projectList.get(i).getProjectId());
					}
				}
			}).loadProject();
			if (projectIds.size() > 0) {
				selection += " AND projectId IN ("
						+ PublicFunctions.getDBFilterString(projectIds) + ")";
			}
		}
		// Groups by biAccountabilityUnitId so each unit comes back once; the name check below
		// still removes repeated names.
		selection += ") GROUP BY (biAccountabilityUnitId";
		Cursor cursor = mContext.getContentResolver().query(
				QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, selection, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String unitName = cursor.getString(cursor
						.getColumnIndex("biAccountabilityUnitName"));
				if (!list.contains(unitName)
						&& !PublicFunctions.isStringNullOrEmpty(unitName)) {
					list.add(unitName);
					String unitId = cursor.getString(cursor
							.getColumnIndex("biAccountabilityUnitId"));
					idsMap.put(unitName, unitId);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		mFilterIds.put(PublicFunctions.getResourceString(mContext,
				R.string.all_maintenance_unit), idsMap);
		return list;
	}

	/*
	 * 问题分类状态
	 */
	public List<String> searchProblemStatus(List<BIProblem> prList) {
		List<String> list = new ArrayList<String>();
		for (BIProblem bip : prList) {
			String status = bip.getStatus();
			String giveOutState = bip.isGiveOut();
			String str = "";
			if ("1".equals(status) && !"1".equals(giveOutState)) {
				str = mContext.getString(R.string.wait_dispose);
			} else if ("1".equals(status) && "1".equals(giveOutState)) {
				str = mContext.getString(R.string.treating);
			} else if ("2".equals(status)) {
				str = mContext.getString(R.string.wait_repaired);
			} else if ("3".equals(status)) {
				str = mContext.getString(R.string.wait_closed);
			} else if ("4".equals(status)) {
				str = mContext.getString(R.string.already_closed);
			} else if ("-1".equals(status)) {
				str = mContext.getString(R.string.wait_contact);
			} else if ("0".equals(status)) {
				str = mContext.getString(R.string.wait_dispatch);
			}
			if (!PublicFunctions.isStringNullOrEmpty(str) && !list.contains(str)) {
				list.add(str);
			}
		}
		return list;
	}

	/**
	 * Distinct project names in first-seen order. Unlike the other loaders, null or empty names
	 * are kept.
	 */
	private List<String> searchProject() {
		List<String> list = new ArrayList<String>();
		for (BIProblem bip : prList) {
			String pName = bip.getProjectName();
			if (!list.contains(pName)) {
				list.add(pName);
			}
		}
		return list;
	}

	/**
	 * Runs the same colleague query as searchAcceptors but stores the map under the given heading,
	 * so follow_user and inspect_submit_person each keep their own cache.
	 */
	private List<String> searchFollowUsers(String filterName) {
		Map<String, String> names = mFilterIds.get(filterName);
		if (names != null && !names.isEmpty()) {
			List<String> list = new ArrayList<String>();
			list.addAll(names.keySet());
			return list;
		}
		List<String> list = new ArrayList<String>();
		Map<String, String> idsMap = new LinkedHashMap<String, String>();
		String selection = "userId='" + mUserId + "' ";
		selection += " AND relationship  IN ('0','6') ";
		if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
			selection += " AND projectId='" + mProjectId + "'";
		} else {
			String seletion = "positionUserId='" + mUserId + "'";
			List<String> projectIds = new ArrayList<String>();
			// 查询数据库，拼接所有的projectId
			Cursor cursor = mContext.getContentResolver().query(
					QPIPhoneProvider.POSITION_URI, null, seletion, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String projectId = cursor.getString(cursor
							.getColumnIndex("projectId"));
					if (PublicFunctions.isStringNullOrEmpty(projectId)) {
						projectIds.clear();
						break;
					}
					if (!projectIds.contains(projectId)) {
						projectIds.add(projectId);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			if (projectIds.size() > 0) {
				selection += " AND projectId IN (" + PublicFunctions.getDBFilterString(projectIds) + ")";
			}
		}
		selection += " ) group by ( colleagueUserId ";
		Cursor userCursor = mContext.getContentResolver().query(
				QPIPhoneProvider.COLLEAGUE_URI, null, selection, null, null);
		if (userCursor != null) {
			userCursor.moveToPosition(-1);
			while (userCursor.moveToNext()) {
				String id = userCursor.getString(userCursor
						.getColumnIndex("colleagueUserId"));
				String userName = userCursor.getString(userCursor
						.getColumnIndex("userName"));
				if (!list.contains(userName)
						&& !PublicFunctions.isStringNullOrEmpty(userName)) {
					list.add(userName);
					idsMap.put(userName, id);
				}
			}
			userCursor.close();
		}
		mFilterIds.put(filterName, idsMap);
		return list;
	}

	/**
	 * Lists distinct company (project area) names for the current user, with projectAreaId as the
	 * id, and caches the map under the heading.
	 */
	private List<String> searchCompanys(String filterName) {
		Map<String, String> names = mFilterIds.get(filterName);
		if (names != null && !names.isEmpty()) {
			List<String> list = new ArrayList<String>();
			list.addAll(names.keySet());
			return list;
		}
		List<String> list = new ArrayList<String>();
		Map<String, String> idsMap = new LinkedHashMap<String, String>();
		ContentResolver resolver = mContext.getContentResolver();
		String companySelection = "";
		// 当前用户上级分公司所有项目
		String uid = MySPUtilsName.getSP("userId", "");
		String seletion = "positionUserId='" + uid + "'";
		Cursor cursor = resolver.query(QPIPhoneProvider.POSITION_URI, null,
				seletion, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			String projectIds = "";
			// Builds a quoted, comma-separated id list. An empty projectId resets it to "", which
			// means no project restriction.
			while (!cursor.isAfterLast()) {
				String projectId = cursor.getString(cursor
						.getColumnIndex("projectId"));
				if (PublicFunctions.isStringNullOrEmpty(projectId)) {
					// an empty projectId means no project restriction
					projectIds = "";
					break;
				}
				projectIds += "'" + projectId + "',";
				cursor.moveToNext();
			}
			// Strips the trailing comma, for example "'a','b'," becomes "'a','b'".
			if (projectIds.length() > 0) {
				projectIds = projectIds
						.substring(0, projectIds.length() - 1);
			}
			companySelection = projectIds;
			cursor.close();
		}

		// Project rows for the user, grouped by projectAreaId and ordered by projectName, so
		// company labels follow that ordering. The area name is the label and projectAreaId is the
		// id.
		String projectSelection = "userId= '" + uid + "' ";
		if (!PublicFunctions.isStringNullOrEmpty(companySelection)) {
			projectSelection += " AND projectId IN (" + companySelection + ")";
		}
		projectSelection += ") GROUP BY (projectAreaId";
		Cursor c1 = resolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null,
				projectSelection, null, "projectName ASC ");
		if (c1 != null) {
			c1.moveToFirst();
			while (!c1.isAfterLast()) {
				String areaId = c1.getString(c1.getColumnIndex("projectAreaId"));
				String company = c1.getString(c1.getColumnIndex("projectArea"));
				if (!list.contains(company)
						&& !PublicFunctions.isStringNullOrEmpty(company)) {
					list.add(company);
					idsMap.put(company, areaId);
				}
				c1.moveToNext();
			}
			c1.close();
		}
		mFilterIds.put(filterName, idsMap);
		return list;
	}

}
