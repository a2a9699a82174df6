/*
 * Shows the current user's distribution problems, read from the local provider, in three tabs
 * (unsent, repair and consult/complaint), and lets the user search, filter, open a problem's
 * details and close several repair problems together. onCreateView reads the fragment arguments
 * and calls initView, which builds the views, creates the shared lists and the adapter, and starts
 * a pull-to-refresh. That refresh runs the verify and BI syncs in the background and then calls
 * initData. initData runs LoadProblemListTask, which builds one SQL selection per tab and fills
 * mProblemMap. The selected tab, mProblemType, decides which map entry is copied into mProblems,
 * the list the adapter shows; the radio group, the indicator strip and the tab counts all read
 * these same fields. refreshData turns the host activity's filter choices into SQL fragments kept
 * in fields, and the next load appends them.
 */
package com.talvifen.verification.distribution.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.building.inspection.adapter.ProblemAdapter;
import com.talvifen.building.inspection.adapter.ViewIndicatorAdapter;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.problem.BINewProblemDetailActivity;
import com.talvifen.building.inspection.problem.BIProblemDetailActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuListView;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.verification.data.model.PFTaskListModel;
import com.talvifen.verification.data.net.QpiVerifySyncTask;
import com.talvifen.verification.distribution.activity.QPIPaiFaMainActivity;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

/**
 * RxFragment that must be hosted by QPIPaiFaMainActivity, because the filter button and the first
 * finished load both cast getActivity() to it.
 */
public class QPIPaifaTaskListFragment extends RxFragment{

	/**
	 * Tab strip whose titles come from mTitleList; selecting a tab clicks the matching radio
	 * button, so the radio listener stays the one place where tabs switch.
	 */
	private ScrollIndicatorView mScrollIndicatorView;
	private ViewIndicatorAdapter mViewIndicatorAdapter;


	// CRM工单
	public static final int CRM_TYPE = 0;
	// CRM投诉
	public static final int CRM_COMPLAINTS_TYPE = 1;
	// CRM报修
	public static final int CRM_REPAIRE_TYPE = 2;
	// CRM未下发报修
	public static final int CRM_UNSEND_REPAIRE_TYPE = 3;
	/**
	 * Argument keys read in onCreateView; the bundle passed with setArguments must exist, since
	 * onCreateView reads from it without a null check.
	 */
	public static final String PF_TASK_LIST_KEY = "PF_TASK_LIST_KEY";
    public static final String PF_TASK_TYPE_KEY = "PF_TASK_TYPE_KEY";
    public static final String PF_IS_REFRSEH_KEY = "PF_IS_REFRESH_KEY";
	/**
	 * Values for PF_TASK_LIST_KEY; initView uses them to pick the visible tabs, the starting
	 * ProblemType and the value of TASK_TYPE.
	 */
	public static final int PENDING_TASK = 0;
	public static final int SENDOUT_TASK = 1;
	public static final int DONE_TASK = 2;
	public static final int COLSE_TASK = 3;
	/**
	 * Starts from the arguments and is then replaced in initView: 3 for PENDING_TASK, 1 for the
	 * other three list types.
	 */
	private int TASK_LIST_TYPE = PENDING_TASK;
	private int TASK_TYPE = 0;
	private boolean IS_REFRSEH = false;
	private List<PFTaskListModel> mTaskList = null;
	private LayoutInflater inflater = null;
	private String userName = "";
	/**
	 * Three tab titles that carry counts, always in the order unsent, repair, complaint. Each
	 * finished load rebuilds them, and the indicator listener matches them by label text, not by
	 * index.
	 */
	private List<String> mTitleList = new ArrayList<>();


	//过滤使用
	private String acceptorName = "";
	/**
	 * Each filter field holds an SQL fragment or quoted list built by refreshData. An empty string
	 * means no filter, because LoadProblemListTask appends only non-empty fragments.
	 */
	private String maintenceUnitId = "";
	/**
	 * problemStatus is a plain quoted list such as "'1','2'"; selectproblemStatus is a complete
	 * clause with its own leading AND. When both are set, the load uses only selectproblemStatus.
	 */
	private String problemStatus = "";
	private String selectproblemStatus = "";
	/**
	 * An endTime window built from the process-limit choice, such as "endTime<... AND
	 * endTime>...", appended after AND.
	 */
	private String mProcessLimited = "";
	private String mUserFilter = "";
	/**
	 * Read from shared preferences in onCreateView and placed directly into the ownership clauses
	 * of every query.
	 */
	private String mUserId;
	/**
	 * Stays true until the first load finishes. While it is true, onResume does not reload, and
	 * the load that clears it also hands all problems to the host's filter popup.
	 */
	private boolean isFirstLoadData = true;


	/**
	 * Multi-select mode for batch close. The mid button and a long press turn it on; the back
	 * button, a tab switch or a second back turns it off.
	 */
	private boolean isSelectCloseType = false;


	/**
	 * Tab currently shown; it is also the key whose list LoadProblemListTask copies into mProblems
	 * when it finishes.
	 */
	private ProblemType mProblemType;

    private Button filterBtn;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Keys of mProblemMap, one per tab; each load puts all three.
     */
    public enum ProblemType {
		UNSEND,
		REPAIR,
		COMPLAINT

	}

    /**
     * The arguments are read before initView because initView branches on TASK_LIST_TYPE. mUserId
     * is also set first, because initView schedules the first refresh whose queries use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
		this.inflater = inflater;
		mContext = getActivity();
		Bundle bundle = getArguments();
		TASK_LIST_TYPE = bundle.getInt(PF_TASK_LIST_KEY, PENDING_TASK);
		TASK_TYPE = bundle.getInt(PF_TASK_TYPE_KEY, CRM_TYPE);
		IS_REFRSEH = bundle.getBoolean(PF_IS_REFRSEH_KEY, IS_REFRSEH);
		mUserId=MySPUtilsName.getSP("userId","");
			View view = inflater.inflate(R.layout.fragment_paifa_task_list, container, false);
		initView(view);
			this.userName=MySPUtilsName.getSP("userName", "");
			Log.i(PF_TASK_LIST_KEY,"onCreateView");
		view.findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
			return view;
	}


    @Override
    public void onResume(){
        super.onResume();
        if(isFirstLoadData){
            return;
        }
        initData();
    }

    /**
     * Set when a screen started from here returns RESULT_OK; finish() then passes RESULT_OK on to
     * the host activity.
     */
    private boolean isChange;

    @Override
    public void onDestroy() {
        super.onDestroy();
        taskAdapter.onDestory();
    }

    private PullToRefreshSwipeMenuListView mPullToRefreshListView;
	private View vvTaskDividerOne;
	private LinearLayout llDefaultLayout;
	private View mEmptyView;
	private TextView tvDefault;
    /**
     * SQL fragment on refuseCJSFlag, set by refreshData and appended after AND when it is
     * non-empty.
     */
    private String isCJSrefuse;

    /**
     * The order matters: listeners are attached first, then the per-type setup checks radio
     * buttons, and only after that are the lists, map and adapter created. The pull refresh is
     * started last, so its callbacks find everything in place.
     */
    private void initView(View view) {
		tvTitle = view.findViewById(R.id.tvTitle);
		btnRight = view.findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.btn_show_menu_bg);
		btnRight.setVisibility(View.GONE);
        btnMid = view.findViewById(R.id.btnTextMid);


		etSearch = view.findViewById(R.id.etSearch);
		etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        // Any editor action, such as the search key, reloads with the current text of both boxes
        // and hides the keyboard. Returning false lets the default action handling go on as well.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                initData();
                InputMethodManager manager = ((InputMethodManager)
                        getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        // Second search term; LoadProblemListTask combines it with the first one in a single
        // locationName pattern.
        etSearchTwo = view.findViewById(R.id.etSearch_two);
        etSearchTwo.setFocusable(true);
        etSearchTwo.setFocusableInTouchMode(true);
        etSearchTwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                initData();
                InputMethodManager manager = ((InputMethodManager)
                        getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

		// Shared click handler for the back button and the batch-close button. The first press of
		// batch close only enters select mode; a press while in select mode checks the selection
		// and opens the close screen.
		View.OnClickListener btnListener = new View.OnClickListener() {
			public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.btnBack:
                        onBtnBackClicked();
                        break;
                    case R.id.btnTextMid:
                        // 批量关闭
                        if (!isSelectCloseType) {
                            // 没有开启选择状态
                            isSelectCloseType = true;
                            taskAdapter.setSelectCloseType(true);
                            taskAdapter.notifyDataSetChanged();
                        } else {
                            // 已开启状态
                            showRoomToCloseProblem();
                        }

                        break;
                    default:
                        break;
                }
                // Records every click with the analytics helper, whichever branch ran.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        view.findViewById(R.id.btnBack).setOnClickListener(btnListener);

        btnMid.setText(R.string.closed_together);
        btnMid.setVisibility(View.GONE);
        btnMid.setOnClickListener(btnListener);

        filterBtn = view.findViewById(R.id.btnTextRight);
        filterBtn.setText(R.string.filter);
        filterBtn.setVisibility(View.VISIBLE);
        // Filtering UI lives in the host activity, so this button only forwards the click there.
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((QPIPaiFaMainActivity) getActivity()).clickFilter();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });

        rgTaskType = view.findViewById(R.id.rgTaskType);
		rlProblemType = view.findViewById(R.id.rl_problem_type);

        // Also fires from setChecked and performClick during initView. For TASK_LIST_TYPE 1,
        // btnComplaint.setChecked(true) runs while mProblemMap is still null, so this listener
        // only records COMPLAINT and returns before touching the list.
        rgTaskType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                Log.i("","arg1:"+arg1);
                if (R.id.btnUnSendOrder == arg1) {
                    mProblemType = ProblemType.UNSEND;
                } else if (R.id.btnComplaint == arg1) {
                    mProblemType = ProblemType.COMPLAINT;
                } else if (R.id.btnRepairTask == arg1) {
                    mProblemType = ProblemType.REPAIR;
                }
                if (mProblemMap == null) {
                    SensorsDataAutoTrackHelper.trackRadioGroup(arg0, arg1);
                    return;
                }
				// Only the repair tab supports long-press selection and shows the batch-close
				// button; the other tabs remove the long-click listener.
				if(mProblemType == ProblemType.REPAIR){
					mListView.setOnItemLongClickListener(itemLongClickListener);
					btnMid.setVisibility(View.VISIBLE);
				}else{
					mListView.setOnItemLongClickListener(null);
					btnMid.setVisibility(View.GONE);
				}
				// Switching tabs leaves select mode on the adapter, so checkboxes do not carry
				// over to the new list.
				isSelectCloseType = false;
				taskAdapter.setSelectCloseType(false);
                // mProblems is the same list instance the adapter was built with, so it is cleared
                // and refilled instead of being replaced.
                ArrayList<BIProblem> tempList = mProblemMap.get(mProblemType);
                    mProblems.clear();
                if (tempList != null) {
                    mProblems.addAll(tempList);
                }
                updateEmptyView();
                SensorsDataAutoTrackHelper.trackRadioGroup(arg0, arg1);
            }
        });
		rgTaskType.setVisibility(View.VISIBLE);
		rlProblemType.setVisibility(View.GONE);
		mProblemType = ProblemType.UNSEND;
		btnUnSendOrder = view.findViewById(R.id.btnUnSendOrder);
		btnComplaint = view.findViewById(R.id.btnComplaint);
		btnComplaint.setText(R.string.consult_complaint);

		btnRepairTask = view.findViewById(R.id.btnRepairTask);
		vvTaskDividerOne = view.findViewById(R.id.vv_task_divider_one);

		// TASK_LIST_TYPE 0 keeps all three tabs and starts on UNSEND. Types 1 to 3 hide the unsent
		// tab and its divider and check the complaint button. Any other value leaves UNSEND and
		// the argument's TASK_TYPE.
		if (TASK_LIST_TYPE == 0) {
			// 待处理任务
			tvTitle.setText(R.string.paifa_pending_task);
			TASK_TYPE=3;
			mProblemType = ProblemType.UNSEND;
		} else if (TASK_LIST_TYPE == 1) {
			btnUnSendOrder.setVisibility(View.GONE);
			vvTaskDividerOne.setVisibility(View.GONE);
			btnComplaint.setBackgroundResource(R.drawable.btn_bg_blue_left_style);
			btnComplaint.setChecked(true);
			// 交办中任务
			tvTitle.setText(R.string.paifa_problem_task);
			TASK_TYPE=1;
			mProblemType = ProblemType.COMPLAINT;
		} else if (TASK_LIST_TYPE == 2){
			btnUnSendOrder.setVisibility(View.GONE);
			vvTaskDividerOne.setVisibility(View.GONE);
			btnComplaint.setBackgroundResource(R.drawable.btn_bg_blue_left_style);
			btnComplaint.setChecked(true);
			// 已完成任务
			tvTitle.setText(R.string.paifa_done_task);
			TASK_TYPE=1;
			mProblemType = ProblemType.COMPLAINT;
		} else if (TASK_LIST_TYPE == 3){
			btnUnSendOrder.setVisibility(View.GONE);
			vvTaskDividerOne.setVisibility(View.GONE);
            btnComplaint.setBackgroundResource(R.drawable.btn_bg_blue_left_style);
            btnComplaint.setChecked(true);
            // 已关闭任务
            tvTitle.setText(R.string.paifa_close_task);
            TASK_TYPE = 1;
            mProblemType = ProblemType.COMPLAINT;
        }
		tvTitle.setText(R.string.my_distribution_service);

        // Inflated without a parent because updateEmptyView adds it to the list as a header view.
        mEmptyView = getActivity().getLayoutInflater().inflate(R.layout.view_problem_empty, null);
        llDefaultLayout = mEmptyView.findViewById(R.id.llDefaultLayout);
        tvDefault = mEmptyView.findViewById(R.id.tvDefault);
        final View view_content = view.findViewById(R.id.view_content);
        // Runs once, removing itself first, to give the empty-state layout the content area's
        // measured height so the message fills the space where the list would be.
        view_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llDefaultLayout.getLayoutParams();
                layoutParams.height = view_content.getHeight();
                llDefaultLayout.setLayoutParams(layoutParams);
            }
        });

		// Placeholder titles with zero counts, shown until the first load rebuilds them with real
		// counts.
		mTitleList.add(getString(R.string.my_distribution_unsend_order) +
				"(0)");
		mTitleList.add(getString(R.string.my_distribution_repair_task) +
				"(0)");
		mTitleList.add(getString(R.string.consult_complaint) +
				"(0)");

		mScrollIndicatorView = view.findViewById(R.id.view_indicator);

		mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext,mTitleList,true);
		mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);

		// Titles include counts, such as "label(3)", so the tab is found by checking whether the
		// title contains the base label. Anything that matches neither of the first two goes to
		// the complaint button.
		mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View selectItemView, int select, int preSelect) {
				String selectTxt = mTitleList.get(select);

				if(selectTxt.contains(getString(R.string.my_distribution_unsend_order))){
					btnUnSendOrder.performClick();
				}else if(selectTxt.contains(getString(R.string.my_distribution_repair_task))){
					btnRepairTask.performClick();
				}else{
					btnComplaint.performClick();
				}

			}
		});

		mPullToRefreshListView = view.findViewById(R.id.listView);
		// The swipe-menu list inside the pull-to-refresh wrapper; listeners, headers and the
		// adapter go on this inner view.
		mListView = mPullToRefreshListView.getRefreshableView();
		mTaskList = new ArrayList<PFTaskListModel>();
		mProblems = new ArrayList<BIProblem>();
		mProblemMap = new HashMap<>();
		// The adapter shares mProblems, so any change to that list is shown after
		// notifyDataSetChanged or after a new setAdapter.
		taskAdapter = new ProblemAdapter(mContext, mProblems, null);
		// Reloads every list after the adapter reports that an operation on a row has finished.
		taskAdapter.setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {
			@Override
			public void onFinished() {
				initData();
			}
		});
		// Swiping is turned off for every row.
		taskAdapter.setOnSwipListListener(new ProblemAdapter.OnSwipListListener(){
			@Override
			public boolean getSwipEnableByPosition(int position) {
				return false;
			}
		});

		mListView.setOnItemClickListener(mItemProblemClickListener);
		mListView.setSelector(getResources().getDrawable(client.R.color.transparent));
		mListView.setDivider(getResources().getDrawable(client.R.color.transparent));
		// The label shows lastSyncTime, which is static and therefore kept across fragment
		// instances; the finished callback below updates it.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				mPullToRefreshListView.setLastUpdatedLabel(PublicFunctions
						.dateLine2String(lastSyncTime, "MM-dd HH:mm"));
				// Both syncs run one after the other on a background thread and share one
				// listener; setSyncInterface is pointed at each sync object before that sync is
				// used.
				new QPIAsyncTask<Void, Void>() {

					@Override
					protected void onPreExecute() {

					}

					@Override
					protected Void doInBackground(Void... params) {
						final AllSyncMessageReceivedListener.OnSyncListener o =
                                new AllSyncMessageReceivedListener.OnSyncListener() {
                                    @Override
                                    public void finished() {
                                        // Runs when the base listener reports that the sync has
                                        // finished, and stamps the time used for the next refresh
                                        // label.
                                        lastSyncTime = System.currentTimeMillis();
                                    }
                                };
						AllSyncMessageReceivedListener listener = new MySyncMessageReceivedListener(mContext, o);
						QpiVerifySyncTask verifySync = new QpiVerifySyncTask(mContext, listener);
						listener.setSyncInterface(verifySync);
						verifySync.run();
                        BISync bisync = new BISync(mContext, listener);
                        listener.setSyncInterface(bisync);
                        bisync.loadProblemClosedInLocal("taskId='-2'");

						((Activity)mContext)
								.runOnUiThread(new SyncMessageDistribution(
										-100,
										null, null, listener));
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Back on the UI thread: stops the refresh indicator, refreshes the task
						// counts and reloads the lists from the provider.
						mPullToRefreshListView.onPullDownRefreshComplete();
                        PublicFunctions.vRefreshTaskNumber(mContext);
						initData();
					}

                    // -100 转为 52 交给父类处理，原本的 52 消息忽略
                    class MySyncMessageReceivedListener extends AllSyncMessageReceivedListener {

						public MySyncMessageReceivedListener(Context context,
								OnSyncListener l) {
							super(context, l);
						}

						@Override
						public void handleMessage(int what, String error,
												  Object obj) {
							if (what == -100) {
								super.handleMessage(52, error, obj);
							} else if (what == 52) {
							} else {
								super.handleMessage(what, error, obj);
							}
						}

					}

				}.execute();

                // Logs the pull-down as an operation through a separate BISync with no listener;
                // this runs right after execute, without waiting for the sync.
                BISync sync = new BISync(mContext,null);
                sync.uploadOperate("日常服务","下拉刷新日常任务");
            }

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
			}
		});

		// Starts the first refresh after a 300 ms delay; its onPostExecute leads to the first
		// initData, which clears isFirstLoadData.
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}

	private ListView mListView;
	private Button btnRight;
	private Button btnMid;
	private TextView tvTitle;
    private RadioGroup rgTaskType;
    private RelativeLayout rlProblemType;
	private RadioButton btnUnSendOrder;
	private RadioButton btnComplaint;
	private RadioButton btnRepairTask;
	private ProgressDialog mProgressDialog;

	private ProblemAdapter taskAdapter;

	/**
	 * Static, so every instance of this fragment shows the same last sync time.
	 */
	private static long lastSyncTime;

    private Context mContext;

	/**
	 * Back works in two steps: in select mode it clears every check mark and the selection list
	 * and stays on screen; otherwise it finishes the host activity.
	 */
	public void onBtnBackClicked(){
		if(isSelectCloseType){
			isSelectCloseType = false;
			taskAdapter.setSelectCloseType(false);
			for(BIProblem problem:mProblems){
				problem.setCloseChecked(false);
			}
			mSelectProblems.clear();
			taskAdapter.notifyDataSetChanged();
		}else{
			finish();
		}
	}

	/**
	 * The latest loaded list for each tab. The instance is kept and refilled so the radio listener
	 * always reads current data.
	 */
	private Map<ProblemType, ArrayList<BIProblem>> mProblemMap;
	private List<BIProblem> mProblems;

	/**
	 * Each call starts a new background load; when it finishes, its results replace the contents
	 * of mProblemMap and mProblems.
	 */
	private void initData(){
		new LoadProblemListTask().execute();
	}

	/**
	 * doInBackground builds the three tab queries and collects rows into local lists and counts;
	 * onPostExecute copies them into the fragment's shared fields and updates the labels.
	 */
	private class LoadProblemListTask extends QPIAsyncTask<Void, String> {

		private Map<ProblemType, ArrayList<BIProblem>> problemMap;
		private ArrayList<BIProblem> problems;

		//每个列表数量表示
		int countUnsend = 0;
		int countCompaint = 0;
		int countRepiare = 0;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			// The base selection comes from ProblemTaskUtil for an empty BIProblem and is narrowed
			// to rows the user created or follows. With mUserId u1 the added clause is " AND
			// (biOriUserId = 'u1' OR followUserId = 'u1')".
			problemMap = new HashMap<ProblemType, ArrayList<BIProblem>>();
			BIProblem problemTemp = new BIProblem();
			String problemQuery = new ProblemTaskUtil(mContext).getProblemQuery(problemTemp);
			String accountQuery = problemQuery + " AND (" +
					"biOriUserId = '" + mUserId + "'";
			accountQuery += " OR followUserId = '" + mUserId + "'" + ")";

			// Single quotes are doubled so the text stays inside the SQL string literal; O'Neil
			// becomes O''Neil.
			String etSearchText = etSearch.getText().toString().replace("'", "''");
			String etSearchText2 = etSearchTwo.getText().toString().replace("'", "''");
            // With both terms, the pattern requires the first term and then the second later in
            // locationName. For "3" and "12" it becomes like '%3%12%'.
            if (!PublicFunctions.isStringNullOrEmpty(etSearchText) && !PublicFunctions.isStringNullOrEmpty(etSearchText2)) {
                accountQuery += " AND locationName like '%" + etSearchText + "%"+ etSearchText2 +"%" + "'";
            } else if(!PublicFunctions.isStringNullOrEmpty(etSearchText)){
                accountQuery += " AND locationName like '%" + etSearchText + "%" + "'";
            } else if(!PublicFunctions.isStringNullOrEmpty(etSearchText2)){
                accountQuery += " AND locationName like '%" + etSearchText2 + "%" + "'";
            }


			// acceptorName and maintenceUnitId are already comma-joined quoted lists from
			// refreshData, so they go straight into IN (...).
			if (!PublicFunctions.isStringNullOrEmpty(acceptorName)) {
				accountQuery += " AND biOriUserName IN (" + acceptorName + ")";
			}
			if (!PublicFunctions.isStringNullOrEmpty(maintenceUnitId)) {
				accountQuery += " AND biProblemAccountabilityUnitId IN (" + maintenceUnitId + ")";
			}
			// The detailed status clause takes precedence over the plain status list.
			if (!PublicFunctions.isStringNullOrEmpty(selectproblemStatus)) {
				accountQuery += selectproblemStatus;
			} else if (!PublicFunctions.isStringNullOrEmpty(problemStatus)) {
				accountQuery += " AND biProblemStatus IN (" + problemStatus + ")";
			}
			if (!PublicFunctions.isStringNullOrEmpty(mProcessLimited)) {
				accountQuery += " AND " + mProcessLimited;
			}
			if (!PublicFunctions.isStringNullOrEmpty(mUserFilter)) {
				accountQuery += " AND " + mUserFilter;
			}
			if (!PublicFunctions.isStringNullOrEmpty(isCJSrefuse)) {
				accountQuery += " AND " + isCJSrefuse;
			}
			// Repair tab: categories other than 6 and 9, with maintainFlag 1, excluding
			// TEMP_NOT_SYNC rows and statuses -1 and 0, which belong to the unsent tab.
			String repairQuery = accountQuery + " AND biProblemCategory != '6'"
					+ " AND biProblemCategory != '9'";

			repairQuery += " AND maintainFlag='1'";
			// 单拉同步，不需要处理temp状态
			repairQuery += " AND biProblemSync<>'" + QPIConstants.TEMP_NOT_SYNC + "'";
			//不显示未下发
			repairQuery += " AND biProblemStatus NOT IN ('-1','0')";

			problems = new ArrayList<BIProblem>();
			// getProblems appends to the problems field, so a new list is assigned before each
			// query and every map entry keeps its own list.
			getProblems(repairQuery);
			countRepiare = problems.size();
			problemMap.put(ProblemType.REPAIR, problems);

			// 投诉
			String complaintQuery = accountQuery + " AND biProblemCategory IN ('6','9')";

			//不显示未下发
			complaintQuery += " AND biProblemStatus NOT IN ('-1','0')";
			complaintQuery += " AND "+"taskId='-2'";

			complaintQuery += " AND biProblemSync<>'" + QPIConstants.TEMP_NOT_SYNC + "'";
			problems = new ArrayList<BIProblem>();
			getProblems(complaintQuery);
			countCompaint = problems.size();
			problemMap.put(ProblemType.COMPLAINT, problems);

			// 未下发
			String unsendSOrderQuery = accountQuery + " AND biProblemStatus IN ('-1','0')  AND ((biProblemCategory IN ('6','9')"
					+ " AND taskId='-2') OR " + "(biProblemCategory NOT IN ('6','9')"
					+ " AND maintainFlag='1'))";
			problems = new ArrayList<BIProblem>();
			getProblems(unsendSOrderQuery);
			countUnsend = problems.size();
			problemMap.put(ProblemType.UNSEND, problems);



			return null;
		}

		/**
		 * Adds every matching row to the problems field. The computed sortTime uses
		 * biReplyCustomerDeadLine for status -1 and endTime otherwise; rows are then ordered by
		 * that, emergency degree descending, endTime and submit time. A null cursor leaves the
		 * list unchanged.
		 */
		private void getProblems(String query) {
			String[] sortSelectColumn = {"bi_problem.*",
					String.format("(CASE WHEN %s = '-1' THEN %s ELSE %s END) " + "sortTime",
							"biProblemStatus", "biReplyCustomerDeadLine", "endTime")};
			Cursor problemCursor = mContext.getContentResolver().query(
					QPIPhoneProvider.BI_PROBLEM_URI, sortSelectColumn, query, null,
					"sortTime,emergencyDegreeId DESC,endTime,biProblemSubmitTime asc");
			if (null != problemCursor) {
				// This loop also handles an empty cursor, since isAfterLast is already true after
				// moveToFirst when there are no rows.
				for (problemCursor.moveToFirst(); !problemCursor.isAfterLast(); problemCursor.moveToNext()) {
					BIProblem problem = new BIProblem();
					problem.initWithCursor(problemCursor);
					problems.add(problem);
				}
				problemCursor.close();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// A screen left while the load ran has no activity to show it in.
			if (!isAdded()) {
				return;
			}
			// Uses the tab selected when the load finishes, which may differ from the one selected
			// when it started.
			problems = problemMap.get(mProblemType);
			// clear and putAll keep the same map instance that the radio listener reads.
			mProblemMap.clear();
			mProblemMap.putAll(problemMap);
			mProblems.clear();
			if (problems != null) {
				mProblems.addAll(problems);
			}
			// On the first load the lists of all tabs are merged and given to the host's filter
			// popup. doInBackground always puts three keys, so the else branch runs only for an
			// empty map.
			if(isFirstLoadData){
				List<BIProblem> filterProblems = new ArrayList<BIProblem>();
				if(mProblemMap.keySet().size()>0){
					for(ProblemType type:mProblemMap.keySet()){
						filterProblems.addAll(mProblemMap.get(type));
					}
				}else{
					filterProblems.addAll(mProblems);
				}
                ((QPIPaiFaMainActivity) getActivity()).problemListFilterPopup.setProblemData(filterProblems);
				isFirstLoadData = false;
			}
			// Refreshes the radio labels with the new counts, such as "label(5)".
			btnUnSendOrder.setText(mContext.getString(R.string.my_distribution_unsend_order)+"("+countUnsend+")");
			btnComplaint.setText(mContext.getString(R.string.consult_complaint)+"("+countCompaint+")");
			btnRepairTask.setText(mContext.getString(R.string.my_distribution_repair_task)+"("+countRepiare+")");

			// Rebuilt in the same order as the placeholders so the indicator positions do not
			// change.
			mTitleList.clear();
			mTitleList.add(getString(R.string.my_distribution_unsend_order) +
					"(" + countUnsend + ")");
			mTitleList.add(getString(R.string.my_distribution_repair_task) +
					"(" + countRepiare  + ")");
			mTitleList.add(getString(R.string.consult_complaint) +
					"(" +countCompaint+")");
			mViewIndicatorAdapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	/**
	 * An empty list shows the empty view as a list header, and the "emptyView" tag stops it from
	 * being added twice. The adapter is detached before addHeaderView because older Android
	 * versions accept headers only before an adapter is set; the check at the end then attaches it
	 * again.
	 */
	private void updateEmptyView() {
		if (mProblems.size() <= 0) {
			tvDefault.setText(R.string.has_no_pending_task);
			llDefaultLayout.setVisibility(View.VISIBLE);
			if (mListView.getTag() == null || !"emptyView".equals(mListView.getTag().toString())) {
				mListView.setTag("emptyView");
				mListView.setAdapter(null);
				mListView.addHeaderView(mEmptyView);
			}

		} else {
			llDefaultLayout.setVisibility(View.GONE);
			mListView.setTag(null);
			mListView.removeHeaderView(mEmptyView);
		}
        // After a detach the adapter is set again; otherwise refreshing the existing adapter is
        // enough.
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(taskAdapter);
        } else {
            taskAdapter.notifyDataSetChanged();
        }

	}

	/**
	 * A long press on a row inside mProblems enters select mode with that row checked and
	 * recorded. Positions outside the list return false. Returning true consumes the press so no
	 * click follows.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (position >= 0 && position <= mProblems.size() - 1) {
				if(!isSelectCloseType){
					isSelectCloseType = true;
					taskAdapter.setSelectCloseType(true);
					CheckBox checkBox = view.findViewById(R.id.chkbox_submit);
					checkBox.setChecked(true);

					mProblems.get(position).setCloseChecked(true);

					mSelectProblems.add(mProblems.get(position));
				}

				taskAdapter.notifyDataSetChanged();
				return true;
			}

			return false;
		}
	};

	/**
	 * Problems marked for batch close, kept alongside each problem's own closeChecked flag; both
	 * are updated together.
	 */
	private List<BIProblem> mSelectProblems = new ArrayList<>();


	/**
	 * In select mode a tap toggles the row's check and its place in mSelectProblems. Otherwise it
	 * opens the detail screen with the problem id and category, and a RESULT_OK from that screen
	 * reloads the list.
	 */
	private AdapterView.OnItemClickListener mItemProblemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position >= 0 && position <= mProblems.size() - 1) {

				if(isSelectCloseType){
					if (mProblems.get(position).isCloseChecked()) {
						mProblems.get(position).setCloseChecked(false);
						mSelectProblems.remove(mProblems.get(position));
					} else {
						mProblems.get(position).setCloseChecked(true);
						mSelectProblems.add(mProblems.get(position));
					}
					taskAdapter.notifyDataSetChanged();
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);

					return;
				}
				BIProblem problem = mProblems.get(position);
				Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
				intent.putExtra("PROBLEM ID",
						problem.getProblemId());
				intent.putExtra("PROBLEM_CATEGORY",
						problem.getProblemCategory());
				startActivityForResult(intent, REQUEST_TASK_DETAIL_ACTIVITY);
			}
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}

	};

	/**
	 * Reloads only when the text really differs from what it was before the change, so setting the
	 * same text does not start a load.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		String textBeforeChanged = null;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			if (text != null && !text.equals(textBeforeChanged)) {
				initData();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 任务列表 问题详情发生改变
			if (requestCode == REQUEST_TASK_DETAIL_ACTIVITY) {
				isChange = true;
				initData();
			} else if (requestCode == 2450
					|| requestCode == 2455) {
				isChange = true;
				initData();
			} else if (requestCode == 2451) {
				isChange = true;
                initData();
            } else if (requestCode == 2454) {
                Service service = (Service) data.getSerializableExtra("Service");
                if (service != null && !PublicFunctions.isStringNullOrEmpty(service.getServiceId())) {
                    isChange = true;
                    initData();
				}
			}

		}
	}

	/**
	 * Passes RESULT_OK to the host when something changed here, then closes the host activity, not
	 * just this fragment.
	 */
	public void finish(){
		if(isChange){
		((Activity)mContext).setResult(Activity.RESULT_OK);
		}
	    ((Activity)mContext).finish();
	}

	private EditText etSearch, etSearchTwo;

	private static final int REQUEST_TASK_DETAIL_ACTIVITY = 0x110;
	private static final int REQUEST_NEW_PROBLEM = 0X115;

	/**
	 * The map is keyed by localized filter labels, and every filter field is rebuilt from scratch
	 * on each call. The acceptor and maintenance-unit lists must be present, since their size is
	 * read without a null check.
	 */
	public void refreshData(Map<String, List<String>> dataMap){
		List<String> acceptorNameList = dataMap.get(getString(R.string.all_acceptor));
		List<String> maintenceUnitList = dataMap.get(getString(R.string.all_maintenance_unit));
		List<String> problemStatus = dataMap.get(getString(R.string.question_state));
		List<String> mProcessLimiteds = dataMap.get(getString(R.string.process_limited));
		List<String> mUserFilters = dataMap.get(getString(R.string.my_deal_and_follow_task));
        List<String> isCJSrefuses = dataMap.get(getString(R.string.refuse_order_by_unit));

		this.problemStatus = "";
        this.selectproblemStatus = "";

		// Builds both status forms. Choosing wait_dispose and wait_repaired gives problemStatus
		// "'1','2'" and a clause of "(biProblemStatus='1' AND biIsGiveOut IS NOT '1') OR
		// biProblemStatus='2'" inside "AND ( ... )".
		if (problemStatus != null && problemStatus.size() > 0) {
			this.selectproblemStatus = "AND ( ";
			for (String pro : problemStatus) {
				if (PublicFunctions.getResourceString(mContext, R.string.wait_dispose).equals(pro)) {//待受理
					this.problemStatus +="'1',";
					this.selectproblemStatus += "(biProblemStatus='1' AND biIsGiveOut IS NOT '1') OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.treating).equals(pro)) {//处理中
                    this.problemStatus +="'1',";
                    this.selectproblemStatus += "(biProblemStatus='1' AND biIsGiveOut='1') OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.wait_repaired).equals(pro)) {//待修复
					this.problemStatus +="'2',";
					this.selectproblemStatus += " biProblemStatus='2' OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.wait_closed).equals(pro)) {//待关闭
					this.problemStatus +="'3',";
					this.selectproblemStatus += " biProblemStatus='3' OR ";
				} else if (PublicFunctions.getResourceString(mContext, R.string.already_closed).equals(pro)) {//已关闭
					this.problemStatus +="'4',";
					this.selectproblemStatus += " biProblemStatus='4' OR ";
				}else if (PublicFunctions.getResourceString(mContext, R.string.wait_contact).equals(pro)) {//待接单
					this.problemStatus +="'-1',";
					this.selectproblemStatus += " biProblemStatus='-1' OR ";
				}else if (PublicFunctions.getResourceString(mContext, R.string.wait_dispatch).equals(pro)) {//待派单
					this.problemStatus +="'0',";
					this.selectproblemStatus += " biProblemStatus='0' OR ";
				}
			}
			// Drops the trailing "OR " left by the last status clause before closing the bracket.
			this.selectproblemStatus = this.selectproblemStatus.substring(0,this.selectproblemStatus.length()-3);
			this.selectproblemStatus += " )";
		}
		if(this.problemStatus.endsWith(",")){
			this.problemStatus = this.problemStatus.substring(0,this.problemStatus.length()-1);
		}

		this.acceptorName = "";
		if (acceptorNameList.size() > 0) {
			for (String accept : acceptorNameList) {
				// Each acceptor name is quoted with its single quotes doubled; the trailing comma
				// is removed below, giving a list such as 'A','B'.
				this.acceptorName += "'" + String.valueOf(accept).replace("'", "''") + "',";
			}
		}
		if(this.acceptorName.length()>0){
			this.acceptorName = this.acceptorName.substring(0,this.acceptorName.length()-1);
		}

		this.maintenceUnitId = "";
		if (maintenceUnitList.size() > 0) {
			// Each unit name is turned into its id through the construct-scope table; a name with
			// no matching row adds nothing to the list.
			for (String unitName : maintenceUnitList) {
				String mQuery = "biAccountabilityUnitName ='" + String.valueOf(unitName).replace("'", "''") +"'";
				Cursor c  = mContext.getContentResolver().query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null,
						mQuery, null, null);
				if(c != null){
					// 只取第一条匹配记录
					c.moveToFirst();
					if (!c.isAfterLast()) {
						this.maintenceUnitId += "'" + c.getString(c.getColumnIndex("biAccountabilityUnitId")) + "',";
						c.moveToNext();
					}
					c.close();
				}
			}
		}
		if(this.maintenceUnitId.length()>0){
			this.maintenceUnitId = this.maintenceUnitId.substring(0,this.maintenceUnitId.length()-1);
		}

		//处理时限 eg. 2-3天到期
		mProcessLimited = "";
		// Only the first choice is used. Each label maps to an endTime window relative to local
		// now; "2-3" keeps rows with endTime later than now plus one day and earlier than now plus
		// three days.
		if (mProcessLimiteds != null && mProcessLimiteds.size() > 0) {
			String mLimitStatus = mProcessLimiteds.get(0);
			if (getString(R.string.day_x_due, "2-3").equals(mLimitStatus)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '+3 day') AND " +
						"endTime>datetime('now', 'localtime', '+1 day')";
			} else if (getString(R.string.day_x_due, "1").equals(mLimitStatus)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '+1 day') AND " +
						"endTime>=datetime('now', 'localtime')";
			} else if (getString(R.string.day_x_cont_overdue, "1").equals(mLimitStatus)) {
				mProcessLimited = "endTime<datetime('now', 'localtime') AND " +
						"endTime>datetime('now', 'localtime', '-1 day')";
			} else if (getString(R.string.day_x_overdue, "2-7").equals(mLimitStatus)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '-1 day') AND " +
						"endTime>=datetime('now', 'localtime', '-7 day')";
			} else if (getString(R.string.day_x_overdue, "8-15").equals(mLimitStatus)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '-7 day') AND " +
						"endTime>=datetime('now', 'localtime', '-15 day')";
			} else if (getString(R.string.day_x_overdue, "16-30").equals(mLimitStatus)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '-15 day') AND " +
						"endTime>=datetime('now', 'localtime', '-30 day')";
			} else if (getString(R.string.day_x_over_overdue, "30").equals(mLimitStatus)) {
				mProcessLimited = "endTime<datetime('now', 'localtime', '-30 day')";
			}
		}

		mUserFilter = "";
		// my_deal_task limits rows to those the user created; any other choice limits them to
		// those the user follows.
		if(mUserFilters != null && mUserFilters.size()>0){
			String userFilterName = mUserFilters.get(0);
			if(getString(R.string.my_deal_task).equals(userFilterName)){
				mUserFilter = "biOriUserId = '" + mUserId +"'";
			}else{
				mUserFilter = "followUserId = '" + mUserId +"'";
			}
		}

        isCJSrefuse = "";
        // yes keeps rows with refuseCJSFlag '1'; any other answer keeps the rest, including rows
        // where the flag is NULL.
        if (isCJSrefuses != null && isCJSrefuses.size() > 0) {
            String userFilterName = isCJSrefuses.get(0);
            if (mContext.getString(R.string.yes).equals(userFilterName)) {
                isCJSrefuse = "refuseCJSFlag='1'";
            } else {
                isCJSrefuse = "refuseCJSFlag IS NOT '1'";
            }
        }

		// Reloads so the new filters take effect.
		initData();
	}

	/**
	 * Selected problems grouped by apartment id, rebuilt on each batch-close attempt.
	 */
	Map<String, ArrayList<BIProblem>> problemByRoomMap;

	/**
	 * Checks the selection in order and stops at the first problem with complaint flag 1, the
	 * first with a status other than 3, or the first from another apartment. Unchecked problems
	 * and those without an apartment id are skipped, so a successful pass leaves at most one room
	 * in the map.
	 */
	private void showRoomToCloseProblem(){
		if(mProblems.size()<=0){
			ToastUtils.showToast(R.string.please_select_a_problem);
			return;
		}
		problemByRoomMap = new HashMap<>();
		String roomId = null;
		boolean isProblem = true;
		boolean isFinished = true;
		boolean isSameRoom = true;
		for(BIProblem problem:mSelectProblems){
			String id = problem.getApartmentId();
			if(!problem.isCloseChecked()) continue;

			if(PublicFunctions.isStringNullOrEmpty(id))continue;

			if("1".equals(problem.getComplaintFlag())){
				isProblem = false;
				break;
			}else{
				if(!"3".equals(problem.getStatus())){
					isFinished = false;
					break;
				}else{ //是同房间并且是待关闭任务

					if(PublicFunctions.isStringNullOrEmpty(roomId)){
						roomId = problem.getApartmentId();
					}else if(!roomId.equals(problem.getApartmentId())){
						isSameRoom = false;
						break;
					}

					if(problemByRoomMap.containsKey(id)){
						problemByRoomMap.get(id).add(problem);
					}else{
						ArrayList<BIProblem> list = new ArrayList<>();
						list.add(problem);
						problemByRoomMap.put(id,list);
					}
				}
			}
		}

		// The failed checks report in this order, and an empty group after a pass means nothing
		// eligible was selected.
		if(!isProblem){
			ToastUtils.showToast(R.string.close_can_not_for_repair_complaint);
			return;
		}

		if(!isFinished){
			ToastUtils.showToast(R.string.close_only_for_problem_finished);
			return;
		}

		if(!isSameRoom){
			ToastUtils.showToast(getString(R.string.operate_x_only_for_same_room, getString(R.string.closed_together)));
			return;
		}

		if(problemByRoomMap.size()<=0){
			ToastUtils.showToast(R.string.please_select_a_problem);
			return;
		}

		// Only one room can remain here, so its list is the one sent on.
		String[] roomArrary = problemByRoomMap.keySet().toArray(new String[problemByRoomMap.size()]);
		showCloseProblemConfirm(problemByRoomMap.get(roomArrary[0]));
	}

	/**
	 * Reuses the host activity's own intent, retargeted to the close screen, so extras already on
	 * it go along with the closed problems and the CLOSED operation type.
	 */
	private void showCloseProblemConfirm(ArrayList<BIProblem> list){
		if(list!=null && list.size()>0){
            Intent intent = getActivity().getIntent();
            intent.setClass(mContext, BINewProblemDetailActivity.class);
            intent.putExtra("closedProblems", list);
            intent.putExtra("OPERATE_TYPE",BINewProblemDetailActivity.OperateType.CLOSED);
			startActivityForResult(intent,REQUEST_NEW_PROBLEM);
		}
	}
}
