/*
 * Shows a server-supplied list of dictionary entries for one dictionary code and hands the tapped
 * entry back to the caller. onCreate reads the code and the close-related options from the
 * launching Intent. initView then sets the title, may rewrite the code, and wires the
 * pull-to-refresh list. loadData fetches and filters the entries in runTask, and finishTask copies
 * them into mData, which the inner adapter reads directly. A pull-down runs the same load again.
 * Tapping a row finishes with RESULT_OK and the chosen entry under the "Dictionary" extra.
 */
package com.talvifen.feedback.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.problem.BINewProblemDetailActivity;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.model.Dictionary;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class DictionaryListActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Outer pull-to-refresh widget; the plain ListView that holds the rows is taken from it in
	 * initView.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * mRootLayout is hidden and mLoadingLayout shown for as long as a load is running.
	 */
	private View mRootLayout, mLoadingLayout;
	private ProgressBar mProgressBar;
	private TextView mTvTitle, mTvTips;
	/**
	 * closeNormal only matters for the "crmNsdReason" code, where it picks close reasons over drop
	 * reasons. isClosedProblems forces the same keep-only-normal-close filter as CLOSED_QUICK.
	 */
	private boolean closeNormal, isClosedProblems;
	// 处理事件类型
	private BINewProblemDetailActivity.OperateType operateType;
	/**
	 * Read only to decide whether the separate-task close entry may stay under CLOSED_UNNORMAL; it
	 * may be null.
	 */
	private BIProblem mProblem;
	/**
	 * Backing list for the adapter; a load only ever replaces its contents in finishTask, and then
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<Dictionary> mData = new ArrayList<Dictionary>();
	/**
	 * getStringExtra in onCreate replaces this default and yields null when the extra is absent; a
	 * code reported empty makes runTask return null, which shows the server-problem toast.
	 */
	private String mDictCode = "";
	private DictionaryAdapter mDictionaryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_listview_common);
		// The raw code may still be rewritten by initView before any fetch uses it.
		mDictCode = getIntent().getStringExtra("mDictCode");
		closeNormal = getIntent().getBooleanExtra("closeNormal", false);
		operateType = (BINewProblemDetailActivity.OperateType) getIntent().getSerializableExtra("operateType");
		isClosedProblems = getIntent().getBooleanExtra("isClosedProblems", false);
		mProblem = (BIProblem) getIntent().getSerializableExtra("PROBLEM");
		// Order matters: initView finds the layouts that loadData toggles and may change
		// mDictCode, so it must run before initData.
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = findViewById(R.id.tvTitle);
        // Each known code picks its own title string; any other code keeps the title from the
        // layout and is fetched unchanged.
        if ("postRecordSource".equals(mDictCode)) {
			mTvTitle.setText(R.string.feedback_source);
        } else if ("typeReport".equals(mDictCode)) {
			mTvTitle.setText(R.string.feedback_type);
        } else if ("emergencyLevel".equals(mDictCode)) {
			mTvTitle.setText(R.string.feedback_level);
        } else if ("processLimited".equals(mDictCode)) {
			mTvTitle.setText(R.string.process_limited);
        } else if ("crmPauseReason".equals(mDictCode)) {
			mTvTitle.setText(R.string.pause_reason);
        } else if ("crmNsdReason".equals(mDictCode)) {
			if (closeNormal) {
				mTvTitle.setText(R.string.close_reason);
				// The request then asks for close reasons: "crmNsdReason" with closeNormal true
				// fetches "crmCloseReason", while with closeNormal false it fetches "crmNsdReason"
				// under the drop-reason title.
				mDictCode = "crmCloseReason";
			} else {
				mTvTitle.setText(R.string.drop_reason);
            }
		}
		mRootLayout = findViewById(R.id.rootLayout);
		mLoadingLayout = findViewById(R.id.loadingLayout);
		mProgressBar = findViewById(R.id.progressBar);
		mTvTips = findViewById(R.id.loadTips);
		mTvTips.setVisibility(View.VISIBLE);
		mPullToRefreshListView = findViewById(R.id.listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnTouchListener(this);
		mListView.setDivider(null);
		mListView.setSelector(client.R.color.transparent);
		mDictionaryAdapter = new DictionaryAdapter();
		mListView.setAdapter(mDictionaryAdapter);
		// 设置是否可以下拉刷新
		mPullToRefreshListView.setPullRefreshEnabled(true);
		// 设置是否可以上拉刷新
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down reruns the whole fetch and filter rather than appending to the list.
				DictionaryListActivity.this.initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});

		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onBtnRightClicked(View v) {

	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		// Hides the list while loading; finishTask shows it again in both outcomes.
		mRootLayout.setVisibility(View.INVISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);

		new RxJavaCall<ArrayList<Dictionary>>() {
			@Override
			public ArrayList<Dictionary> runTask() {
                // Returning null, not an empty list, is how finishTask tells a missing code apart
                // from a fetch that found nothing.
                if (PublicFunctions.isStringNullOrEmpty(mDictCode)) {
                    return null;
                }
				// Starts empty, so an I/O or URI failure, or an empty parse, still yields an empty
				// list: the list is cleared and no toast appears.
				ArrayList<Dictionary> dictionaryList = new ArrayList<Dictionary>();
				String url = "https://api.example/mkf/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode="
						+ mDictCode;
				Log.i("url:" + url);
				try {
					XMLParseTool parseTool = new XMLParseTool();
					InputStream xml = XmlParseTool.getUrlData(url, false);
					ArrayList<Dictionary> list = parseTool
							.getDictionaryList(xml);
                    if (list != null && list.size() > 0) {
                        dictionaryList = list;
                    }
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}

                // Entries are matched by display name against string resources. Each loop walks
                // from the end so a removal never shifts an index not yet visited.
                if (isClosedProblems || operateType == BINewProblemDetailActivity.OperateType.CLOSED_QUICK) {
					//快速解决或已关闭的问题，只保留正常关闭
					for (int i = dictionaryList.size() - 1; i > -1; i--) {
						Dictionary dictionary = dictionaryList.get(i);
                        if (!getString(R.string.closed_normal).equals(dictionary.getName())) {
                            dictionaryList.remove(dictionary);
                        }
					}
                } else if (operateType == BINewProblemDetailActivity.OperateType.CLOSED_UNNORMAL) {
					//异常关闭只保留非正常关闭，分单的原工单还可保留微信分单关闭
                    boolean isSeparateProblemClose = false;
                    // A split problem counts as the original only when its separate original id
                    // equals its own problem id.
                    if (mProblem != null && !PublicFunctions.isStringNullOrEmpty(mProblem.getSeparateOriProblemId())) {
                        if (mProblem.getSeparateOriProblemId().equals(mProblem.getProblemId())) {
                            isSeparateProblemClose = true;
                        }
                    }
					for (int i = dictionaryList.size() - 1; i > -1; i--) {
						Dictionary dictionary = dictionaryList.get(i);
                        // An entry survives if it is the abnormal-close reason, or if it is the
                        // separate-task close reason and isSeparateProblemClose is true. Example:
                        // entries [normal, abnormal, separate-task] with a non-original problem
                        // leave only [abnormal].
                        if (!getString(R.string.non_normal_close).equals(dictionary.getName())
                                && !(getString(R.string.wechat_separate_task_close).equals(dictionary.getName()) && isSeparateProblemClose)) {
                            dictionaryList.remove(dictionary);
                        }
					}
                } else if (operateType == BINewProblemDetailActivity.OperateType.CLOSED_INVALIA_FEEDBACK) {
					//只保留无效反馈
					for (int i = dictionaryList.size() - 1; i > -1; i--) {
						Dictionary dictionary = dictionaryList.get(i);
                        if (!getString(R.string.invalid_feedback).equals(dictionary.getName())) {
                            dictionaryList.remove(dictionary);
                        }
					}
                }
                // Runs after and apart from the branch above. For a plain CLOSED it is the only
                // filter, so from [normal, invalid, abnormal] it drops just "invalid".
                if (operateType == BINewProblemDetailActivity.OperateType.CLOSED
                        || operateType == BINewProblemDetailActivity.OperateType.CLOSED_QUICK
                        || operateType == BINewProblemDetailActivity.OperateType.CLOSED_UNNORMAL) {
					//排除无效反馈
					for (int i = dictionaryList.size() - 1; i > -1; i--) {
						Dictionary dictionary = dictionaryList.get(i);
                        if (getString(R.string.invalid_feedback).equals(dictionary.getName())) {
                            dictionaryList.remove(dictionary);
                        }
					}
                }
				return dictionaryList;
			}

			@Override
			public void finishTask(ArrayList<Dictionary> dictionaryList) {
				mRootLayout.setVisibility(View.VISIBLE);
				mLoadingLayout.setVisibility(View.GONE);
                // Null here comes only from an empty code; an empty list still clears mData.
                if (dictionaryList != null) {
					mData.clear();
					mData.addAll(dictionaryList);
					mDictionaryAdapter.notifyDataSetChanged();
                } else {
					DictionaryListActivity.this.showToast(DictionaryListActivity.this.getString(R.string.server_problem));
				}
				// Ends the pull-down indicator in both branches, including when the load was not
				// started by a pull.
				mPullToRefreshListView.onPullDownRefreshComplete();
			}

		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as the index into mData.
		Dictionary dictionary = mData.get(position);
		Intent intent = new Intent();
		intent.putExtra("Dictionary", dictionary);
		// The result is set before finish() so the caller receives the chosen Dictionary.
		setResult(RESULT_OK, intent);
		finish();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	/**
	 * Reads the outer mData directly instead of keeping its own copy, so the row count always
	 * follows the last finished load.
	 */
	private class DictionaryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; the position serves as the id.
			return position;
		}

		class ViewHolder {
			TextView tvName;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			Dictionary dictionary = mData.get(position);
            // Recycles views: a new row is inflated and tagged with its holder only when
            // convertView is null; otherwise the stored holder is reused and only the text
            // changes.
            if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.dictionary_item, null);
				holder = new ViewHolder();
				holder.tvName = convertView
						.findViewById(R.id.tvName);
				convertView.setTag(holder);
            } else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(dictionary.getName());
			return convertView;
		}

	}

}
