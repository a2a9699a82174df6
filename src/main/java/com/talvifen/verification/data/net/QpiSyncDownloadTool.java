/*
 * Downloads inspection data from the server and mirrors it into the local content provider:
 * standard templates with their QPI items and sub-standards, tasks with their details and
 * attachments, company check tasks, duty locations, problem types and close reasons. Most loaders
 * follow one path: read a stored version, fetch XML over HTTP, parse it with XMLParseTool, query
 * the provider to choose insert, update or delete, queue ContentProviderOperations in one list,
 * then applyBatch that list and store the new version. Helpers such as loadQpiInfo,
 * loadQpiSubStandard, loadAttachments and the set-taking loadQpiTaskDetail only append to the
 * caller's list, so rows they queue stay invisible to provider queries until the caller applies
 * it. Progress goes to the UI thread through SyncMessageDistribution when the context is an
 * Activity, and counters are shared through MySPUtilsName preferences. syncStop raises a flag that
 * the loops poll; on seeing it they empty the pending list and return.
 */
package com.talvifen.verification.data.net;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.exception.ServerException;
import com.talvifen.model.CompanyTask;
import com.talvifen.model.DutyLocationBean;
import com.talvifen.model.QPICloseTaskReason;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QPIReviewTaskInfo;
import com.talvifen.model.QpiAttachment;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiSubStandard;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.selnedor.model.QPIStandardTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Most methods key their rows and requests by the account and id captured in the constructor, so a
 * change of logged-in user needs a new instance.
 */
public class QpiSyncDownloadTool extends SyncInterface {

	private Context mContext;
	/**
	 * Captured once from preferences: the account keys attachments, sub-standards, task details
	 * and duty locations, while the id keys QPI items, templates and company tasks.
	 */
	private String mUserAccount = null;
	private String mUserId = null;
	private ContentResolver contentResolver = null;
	/**
	 * One parser shared by all loaders; the compressed fetches use its static getUrlData instead
	 * of HttpUtil.
	 */
	private XMLParseTool xmlParseTool = null;
	private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
	/**
	 * Non-null only when the constructor received an Activity; every progress message is guarded
	 * by it, so a non-Activity context syncs without posting any.
	 */
	private Activity activity = null;
	/**
	 * Set only by syncStop and polled inside the download loops; nothing here sets it back to
	 * false, so a stopped instance stays stopped.
	 */
	private boolean shouldStop = false;
	/**
	 * Problem ids gathered from every task passed to setQpiTaskValues over this instance's life,
	 * kept without duplicates; nothing here clears it.
	 */
	private List<String> mInspectProblemIds;

	/**
	 * Returns the field itself, so callers see ids added by later downloads and any change they
	 * make affects this instance.
	 */
	public List<String> getInspectProblemIds() {
		return mInspectProblemIds;
	}

	/**
	 * userAccount and userId default to empty strings when no preference exists, and an empty
	 * value is then used as is in URLs and selections.
	 */
	public QpiSyncDownloadTool(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
		mContext = context;
		mUserAccount = MySPUtilsName.getSP("userAccount", "");
		mUserId = MySPUtilsName.getSP("userId", "");
		xmlParseTool = new XMLParseTool();
		contentResolver = mContext.getContentResolver();
		mInspectProblemIds = new ArrayList<>();
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = null;
		}
		this.listener = listener;
	}

	/*****************************************************************
	 * 巡检标准：将所有的巡检标准同步到手机，并下载含子检查项的标准
	 *****************************************************************/
	public void loadQPIInforByTemplate() {
		// 启动同步
		if (activity != null) {
			// Downloads template changes after the stored templateMaxVersion and, for each added
			// or updated template, pages all its QPI items into one batch. The batch is applied at
			// the end, and both template versions are stored only when applyBatch does not throw
			// and no stop was requested.
			activity.runOnUiThread(new SyncMessageDistribution(
					44, "0%", null, listener));
		}
		UserActionLog.out("XMHC", "Sync", "开始：下载标准");
		// templateVersion is only carried through and written back; the template request itself is
		// built from templateMaxVersion.
		String templateVersion = QpiSyncSundryTool.loadVersion(
				"templateVersion", contentResolver);
		String templateMaxVersion = QpiSyncSundryTool.loadVersion(
				"templateMaxVersion", contentResolver);

		// Must run before any loadQpiInfo call: it stores the server's item count as totalCount
		// and resets qpiListCount to 0, the two values loadQpiInfo reads and advances for
		// progress.
		loadQpiInfoCount();
		ArrayList<QPIStandardTemplate> templates = null;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		String url = "https://qpi-api.example/mkf/"
				+ "sync_SyncDailyTask_getStandardTemplateLogTI.do" + "?userId="
				+ mUserId + "&version=" + templateMaxVersion;
		// 己经处理的模版ID
		ArrayList<String> templateIDList = new ArrayList<String>();
		// On a network or URI error templates stays null, the loop is skipped, an empty batch is
		// applied and the versions read above are written back unchanged.
		try {
			InputStream in = HttpUtil.getUrlData(url);
			templates = xmlParseTool.getStandardTemplateFromInputStream(in);
			if (in != null) {
				in.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (templates != null && templates.size() > 0) {
			// 获取本次运行标准ID模版组
			QPIStandardTemplate template0 = templates.get(0);
			// The first record carries the version header for the whole response; the other
			// records only describe one template each.
			templateVersion = template0.getVersion();
			templateMaxVersion = template0.getMaxVersion();
			// 下载标准信息
			for (QPIStandardTemplate template : templates) {
				// A stop returns at once, skipping applyBatch, the version update and the final
				// 100% message.
				if (shouldStop) {
					return;
				}
				String operateType = template.getType();
				String templateID = template.getTemplateId();
				// Java binds && tighter than ||, so this runs for an update whose template was not
				// handled yet in this run, or for any delete. Both reset the template's stored
				// item version to the fixed default string; a delete also queues removal of that
				// template's QPI rows for this user and skips the download block below.
				if ("u".equals(operateType)
						&& !templateIDList.contains(templateID)
						|| "d".equals(operateType)) {
					templateIDList.remove(templateID);
					if("d".equals(operateType)){
						ops.add(ContentProviderOperation
								.newDelete(
										QPIPhoneProvider.QPI_LIST_URI)
										.withSelection(
												"qpiStandardTemplateId=? AND userId=?",
												new String[] { templateID,
														mUserId }).build());
					}
					QPIDataUtil
							.updateVersion("standardTemplateVersion",
									templateID, "20120408000000000",
									contentResolver);
				}
				// Runs for an add or an update whose template was not handled yet. For an update
				// the version read here is the default just written above, so all items of that
				// template are fetched again: a 'u' record for template T resets T and loadQpiInfo
				// then pages T from the start. Recording the id first makes a second record for T
				// in this response a no-op.
				if ("a".equals(operateType) && !templateIDList.contains(templateID)
						|| "u".equals(operateType)
						&& !templateIDList.contains(templateID)) {
					templateIDList.add(templateID);
					String version = QPIDataUtil.loadVersion(
							"standardTemplateVersion", templateID,
							contentResolver);
					version = loadQpiInfo(ops, templateID, version);
					// After a stop the partially paged template keeps its older version, so the
					// next sync fetches those items again.
					if (!shouldStop) {
						QPIDataUtil.updateVersion("standardTemplateVersion",
								templateID, version, contentResolver);
					}
				}
			}
		}
		// 批量存入标准
		try {
			// applyBatch runs the queued operations in list order; if it throws, neither template
			// version is stored and the end log is skipped, though the 100% message is still
			// posted.
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			if (!shouldStop) {
				QPIDataUtil.updateVersion("templateVersion",
						templateVersion, contentResolver);
				QPIDataUtil.updateVersion("templateMaxVersion",
						templateMaxVersion, contentResolver);
			}
			UserActionLog.out("XMHC", "Sync", "结束：下载标准");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		// 停止同步
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					44, "100%", null, listener));
		}
	}

	/**
	 * Asks the server how many QPI items the coming download holds and stores it as totalCount,
	 * the progress denominator, and resets qpiListCount, the numerator, to 0. Any caught error
	 * leaves the count at 0.
	 */
	protected void loadQpiInfoCount() {
		String version = QpiSyncSundryTool.loadVersion(
				"9", contentResolver);
		String mTemplateVersion = QpiSyncSundryTool.loadVersion("templateMaxVersion",
				contentResolver);
		String userId = MySPUtilsName.getSP("userId", "");
		String url = "https://qpi-api.example/mkf/" + "sync_SyncDailyTask_getQpiCountTI.do";
		InputStream in;
		int count = 0;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// Each version parameter is sent only when a stored value exists, so a first sync asks for
		// the full count.
		if (!PublicFunctions.isStringNullOrEmpty(mTemplateVersion)) {
			map.put("templateVersion", mTemplateVersion);
		}
		if (!PublicFunctions.isStringNullOrEmpty(version)) {
			map.put("qpiVersion", version);
		}
		try {
			in = PublicFunctions.submitToServer(url, map);
			count = xmlParseTool.getQpiListCount(in);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		MySPUtilsName.saveSP("totalCount", count);
		MySPUtilsName.saveSP("qpiListCount", 0);
	}

	/**
	 * Pages through the QPI items of one template after the given version and queues an insert,
	 * update or delete for each in the caller's batch. Returns the lastVersion header of the last
	 * page read, or the given version when the first page is empty or fails. Items with
	 * sub-standards, and deleted items, are collected and their sub-standards reloaded into the
	 * same batch before the final return.
	 */
	protected String loadQpiInfo(ArrayList<ContentProviderOperation> ops,
			String templateID, String version) {
		String failedFlag = "";
		String url = null;
		// These counters live in preferences and are shared with loadQpiInfoCount and with earlier
		// templates of the same run, so the percentage keeps growing across templates instead of
		// restarting.
		int totalCount = MySPUtilsName.getSP("totalCount", 0);
		int qpiListCount = MySPUtilsName.getSP("qpiListCount", 0);
		String currVersion = version;
		Set<String> haveSubId = new HashSet<String>();
		int pageNo = 1;
		ArrayList<String> qpiInfoList = null;
		boolean ifHaveNextPage = true;
		// A do-while so the first page is always requested; later pages depend on the next flag
		// read from each response.
		do {
			url = "https://qpi-api.example/mkf/"
					+ "sync_SyncDailyTask_getQpiListTI.do" + "?userid="
					+ mUserId;
			// Without a template id the request carries no paging parameters, and pageNo stays at
			// 1.
			if (!PublicFunctions.isStringNullOrEmpty(version)) {
				url += "&version=" + version;
			}
			if (!PublicFunctions.isStringNullOrEmpty(templateID)) {
				// Pages hold up to 100 items; the value sent as startIndex is pageNo, which runs
				// 1, 2, 3 and so on rather than an item offset.
				url += "&" + "templateId=" + templateID + "&startIndex="
						+ String.valueOf(pageNo) + "&pageSize="
						+ String.valueOf(100);
			}
			List<QpiInfo> list = null;
			try {
				InputStream in = HttpUtil.getUrlData(url);
				list = xmlParseTool.getQpiInfoList(in);
				if (in != null) {
					in.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// An empty or failed page ends this template's download at once and returns the
			// version reached so far.
			if (list == null || list.size() <= 0) {
				return currVersion;
			}
			if (!PublicFunctions.isStringNullOrEmpty(templateID)) {
				// The shared counter advances by the page size only for template downloads, the
				// same case in which progress is posted below.
				qpiListCount += list.size();
				MySPUtilsName.saveSP("qpiListCount", qpiListCount);
			}
			// Only the first item carries the paging header: its lastVersion becomes the value to
			// return and a nextFlag of 'Y' asks for another page.
			QpiInfo info = list.get(0);
			currVersion = info.getLastVersion();
			String isHaveNextPage = info.getNextFlag();
			ifHaveNextPage = "Y".equals(isHaveNextPage);
			// The page number advances only when a template id is sent, because only then does the
			// request carry paging parameters.
			if (ifHaveNextPage && !PublicFunctions.isStringNullOrEmpty(templateID)) {
				pageNo++;
			}
			for (QpiInfo qpiInfo : list) {
				if (shouldStop) {
					// removeAll with itself empties the shared batch, dropping operations queued
					// for earlier templates too, so the caller's applyBatch has nothing to write.
					ops.removeAll(ops);
					return currVersion;
				}
				String qpiCode = qpiInfo.getQpiCode();
				String operateType = qpiInfo.getType();
				String qpiId = qpiInfo.getQpiId();
				String hasSubQpi = qpiInfo.getHasSubQpi();
				// Any item flagged '1' is recorded for the sub-standard download, whatever its
				// operate type.
				if ("1".equals(hasSubQpi)) {
					// 记录含子标准的qpi
					haveSubId.add(qpiId);
				}
				if ("d".equals(operateType)) {
					ops.add(ContentProviderOperation
							.newDelete(QPIPhoneProvider.QPI_LIST_URI)
							.withSelection(
									"qpiCode=? AND qpiId=? AND userId=?",
									new String[] { qpiCode, qpiId, mUserId }).build());
					// Deleted items are recorded as well, so the delete that loadQpiSubStandard
					// queues for each fetched group also removes their sub-standard rows.
					haveSubId.add(qpiId);
				} else {
					String standFlag = qpiInfo.getFlag();
					boolean ifHaveCompany = MySPUtilsName.getSP(
							"IF_COMPANY_TASK_QPI_SHOULD_BE_SEPARATED", false);
					// Sets the company-separation preference the first time a non-deleted item has
					// standard flag '1'; this code only ever sets it to true.
					if ("1".equals(standFlag) && !ifHaveCompany && !"0".equals(qpiInfo.getDelFlag())) {
						MySPUtilsName.saveSP("IF_COMPANY_TASK_QPI_SHOULD_BE_SEPARATED", true);
						Log.i("rover log", "doHaveCompanyQpi" + ifHaveCompany + "; qpiId="
								+ qpiId);
					}
					// qpiInfoList holds ids inserted earlier in this call. The batch is not
					// applied yet, so the provider query below cannot see those rows; without this
					// list a repeated id would be inserted twice.
					if (qpiInfoList == null) {
						qpiInfoList = new ArrayList<String>();
					}
					if (qpiInfoList.contains(qpiId)) {
						operateType = "u";
					} else {
						// The local row decides the operation: an existing row turns any type into
						// an update, and a 'u' with no row becomes an insert. Any other type with
						// no row, or a null cursor with a type other than 'a' or 'u', reaches the
						// unknown branch below.
						Cursor cursor = contentResolver.query(
								QPIPhoneProvider.QPI_LIST_URI,
								new String[] { "qpiId" },
								"userId=? AND qpiId=?", new String[] { mUserId,
										qpiId }, null);
						if (cursor != null) {
							if (cursor.getCount() > 0) {
								operateType = "u";
							} else {
								if ("u".equals(operateType)) {
									operateType = "a";
								}
							}
							cursor.close();
						}
					}
					// The same values are written on insert and update; userId and qpiId are added
					// only for inserts because the update already selects on them.
					ContentValues values = new ContentValues();
					values.put("qpiCode", qpiInfo.getQpiCode());
					values.put("domain", qpiInfo.getDomain());
					values.put("category", qpiInfo.getCategory());
					values.put("categorySubdivesion",
							qpiInfo.getCategorySubdivesion());
					values.put("score", qpiInfo.getScore());
					values.put("range", qpiInfo.getRange());
					values.put("satrap", qpiInfo.getSatrap());
					values.put("deptManager", qpiInfo.getDeptManager());
					values.put("projectManager", qpiInfo.getProjectManager());
					values.put("contentDesc", qpiInfo.getContentDesc());
					values.put("checkMethod", qpiInfo.getCheckMethod());
					values.put("investigate", qpiInfo.getInvestigate());
					values.put("masterInvestigate",
							qpiInfo.getMasterInvestigate());
					values.put("delFlag", qpiInfo.getDelFlag());
					values.put("companyCheckMethod",
							qpiInfo.getCompanyCheckMethod());
					values.put("companyScore", qpiInfo.getEvalScore());
					values.put("companyScoreStandard", qpiInfo.getEvalStandard());
					values.put("weight", qpiInfo.getWeight());
					values.put("pointSystems", qpiInfo.getPointSys());
					values.put("checkPoints", qpiInfo.getCheckPoints());

					values.put("qpiRegionIds", qpiInfo.getRegionIds());
					values.put("qpiRegionNames", qpiInfo.getRegionNames());

					values.put("qpiproperty", qpiInfo.getQpiproperty());
					values.put("standardFlag", standFlag);
					String templateId = qpiInfo.getStandardTemplateId();
					values.put("qpiStandardTemplateId", templateId);
					String coverageRate = String.valueOf(qpiInfo.getSpaceCoverRate());
					values.put("qpiCoverageRate", coverageRate);
					values.put("qpiInterval", qpiInfo.getInterval());
					values.put("extemdsColumn", qpiInfo.getExtendsColoum());
					values.put("isCheckPointMustRecord", qpiInfo.getIsCheckPointMustRecord());
					if ("a".equals(operateType)) {
						values.put("userId", mUserId);
						values.put("qpiId", qpiId);
						ops.add(ContentProviderOperation
								.newInsert(QPIPhoneProvider.QPI_LIST_URI)
								.withValues(values).build());
						qpiInfoList.add(qpiId);
					} else if ("u".equals(operateType)) {
						ops.add(ContentProviderOperation
								.newUpdate(QPIPhoneProvider.QPI_LIST_URI)
								.withSelection("qpiId=? AND userId=?",
										new String[] { qpiId, mUserId })
								.withValues(values).build());
					} else {
						// Items with an unknown type are not written; their codes are collected
						// and logged once paging ends.
						failedFlag += "\n " + qpiCode + " 失败 未知状态";
					}
				}
			}
			// Percent of qpiListCount over totalCount from
			// PublicFunctions.calculatePercentWithEdge, posted only for template downloads.
			String percent = PublicFunctions.calculatePercentWithEdge(
					totalCount, qpiListCount);
			if (activity != null && !PublicFunctions.isStringNullOrEmpty(templateID)) {
				activity.runOnUiThread(new SyncMessageDistribution(
						44,
						percent, null, listener));
			}
		} while (ifHaveNextPage);

		if (!PublicFunctions.isStringNullOrEmpty(failedFlag)) {
			UserActionLog.out("XMHC", "Sync", "出错的qpi:" + failedFlag
					+ "本版本下载完毕 \n\n下载总数：" + qpiListCount);
		}
		Log.i("", "haveSubId" + haveSubId.toString());
		// Sub-standard operations are queued after every item operation of this template, so in
		// the batch they run after the item rows.
		loadQpiSubStandard(haveSubId, ops);
		return currVersion;
	}

	/**
	 * 下载子标准及其附件
	 */
	public void loadQpiSubStandard(Set<String> haveSubId,
			ArrayList<ContentProviderOperation> ops) {
		// Replaces the stored sub-standards of the given QPI ids in groups of 50: for each group
		// it fetches the fields, queues a delete of the user's existing rows for those ids and an
		// insert per field, then loads the attachments of every fetched field in one request. A
		// null or empty set returns before any request.
		if (haveSubId == null || haveSubId.size() == 0) {
			return;
		}
		// Two parallel lists: haveSubIdList holds each group joined by
		// PublicFunctions.convertToString with a quote character for the request, haveSubIdGroups
		// holds the same ids as a list for SQL placeholders; index g refers to the same group in
		// both.
		ArrayList<String> haveSubIdList = new ArrayList<String>();
		List<List<String>> haveSubIdGroups = new ArrayList<List<String>>();
		int haveSubIDSize = 50;
		// Chunking example: 120 ids give groups of 50, 50 and 20; the first two are emitted inside
		// the loop as soon as the working set reaches 50, the last after the loop ends.
		if (haveSubId.size() > haveSubIDSize) {
			Set<String> haveSubIdSets = new HashSet<String>();
			Iterator<String> it = haveSubId.iterator();
			for (; it.hasNext();) {
				String qpiID = it.next();
				haveSubIdSets.add(qpiID);
				if (haveSubIdSets.size() >= haveSubIDSize) {
					String sha = PublicFunctions.convertToString(haveSubIdSets,
							"'");
					haveSubIdList.add(sha);
					haveSubIdGroups.add(new ArrayList<String>(haveSubIdSets));
					// Clears the working set so the next group starts empty; the copy made above
					// keeps this group's ids.
					haveSubIdSets.removeAll(haveSubIdSets);
				}
			}
			String sha = PublicFunctions.convertToString(haveSubIdSets, "'");
			haveSubIdList.add(sha);
			haveSubIdGroups.add(new ArrayList<String>(haveSubIdSets));
			haveSubIdSets.removeAll(haveSubIdSets);
		} else {
			// With 50 or fewer ids the whole set forms the only group.
			String sha = PublicFunctions.convertToString(haveSubId, "'");
			haveSubIdList.add(sha);
			haveSubIdGroups.add(new ArrayList<String>(haveSubId));
		}

		List<String> subsetIDs = new ArrayList<String>();
		for (int g = 0; g < haveSubIdList.size(); g++) {
			String templateID = haveSubIdList.get(g);
			List<String> group = haveSubIdGroups.get(g);
			if (shouldStop) {
				ops.removeAll(ops);
				return;
			}
			// Argument layout matches the selection below: index 0 is the account, then one entry
			// per placeholder, so a group of 3 ids gives 4 arguments.
			String[] deleteArgs = new String[group.size() + 1];
			deleteArgs[0] = mUserAccount;
			for (int i = 0; i < group.size(); i++) {
				deleteArgs[i + 1] = group.get(i);
			}
			String url = "https://qpi-api.example/mkf/"
					+ "sync_SyncDailyTask_getQualityPerIndFieldListTI.do" + "?qpiIds="
					+ templateID;
			List<QpiSubStandard> subStandards = null;
			InputStream in;
			try {
				in = XMLParseTool.getUrlData(url, true);
				subStandards = xmlParseTool.getQpiSubStandard(in);
				if (in != null) {
					in.close();
				}
				// The delete is queued only after the response was parsed, so a failed request
				// leaves that group's old rows in place; it precedes the inserts so new rows
				// replace the old ones instead of joining them.
				ops.add(ContentProviderOperation
						.newDelete(QPIPhoneProvider.QPI_SUB_STANDARD_URI)
						.withSelection(
								"userAccount=? and qpiId IN (" + buildPlaceholders(group.size()) + ")",
								deleteArgs).build());
				// A group with no sub-standards adds no ids for the attachment request below.
				if (subStandards == null || subStandards.size() == 0)
					continue;
				for (QpiSubStandard subStandard : subStandards) {
					String qpiID = subStandard.getQpiId();
					// Field file ids from every group are gathered for the single attachment
					// request after the loop.
					subsetIDs.add(subStandard.getFileId());
					Log.i("", "FileId:" + subStandard.getFileId());
					ContentValues values = new ContentValues();
					values.put("userAccount", mUserAccount);
					values.put("qpiId", qpiID);
					values.put("standardId", subStandard.getFileId());
					values.put("type", subStandard.getFileType());
					values.put("content", subStandard.getFiledContent());
					values.put("defaultValue", subStandard.getDefaultValue());
					values.put("sort", subStandard.getSort());
					values.put("requiredState",
							subStandard.getRequiredState());
					values.put("units", subStandard.getUnits());
					ops.add(ContentProviderOperation
							.newInsert(QPIPhoneProvider.QPI_SUB_STANDARD_URI)
							.withValues(values).build());
				}
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		// Runs even when no group returned fields; loadAttachments then posts its start message
		// and returns on the empty list.
		loadAttachments(subsetIDs, ops, "ATTACHMENT_TYPE_SUB_STANDARD");
	}

	/**
	 * 加载附件（默认压缩传输）
	 */
	public void loadAttachments(List<String> attachsIdList,
			ArrayList<ContentProviderOperation> ops, String attachmentType) {
		// Compressed transfer is the default; the four-argument form lets callers pass false
		// instead.
		loadAttachments(attachsIdList, ops, attachmentType, true);
	}

	/**
	 * Fetches attachment metadata for the given ids from the endpoint matching attachmentType and
	 * queues an insert or update per attachment in the caller's batch; this method never applies
	 * the batch itself.
	 */
	public void loadAttachments(List<String> attachsIdList,
			ArrayList<ContentProviderOperation> ops, String attachmentType,
			boolean useCompress) {
		// The start message is posted before the empty check, so it appears even when there is
		// nothing to fetch.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					43, null, null, listener));
		}
		if (attachsIdList == null || attachsIdList.size() == 0) {
			return;
		}
		// Default request for types without a branch below, such as QPI_ATTACHMENT; ids are joined
		// with the quote character here and for sub-standards, but with an empty string for the
		// repair and feedback types.
		String taskDetailsIds = PublicFunctions.convertToString(
				attachsIdList, "'");
		String url = "https://qpi-api.example/mkf/"
				+ "sync_SyncDailyTask_getFileInfoTI.do" + "?taskDetailId="
				+ taskDetailsIds;
		if ("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType)) {
			url = "https://qpi-api.example/mkf/"
					+ "sync_SyncDailyTask_getSampFileInfoTI.do" + "?taskDetailId="
					+ taskDetailsIds;
		} else if ("REPAIR_ATTACHMENT".equals(attachmentType)) {
			url = "https://qpi-api.example/mkf/"
					+ "sync_SyncMaintainTask_getMaintainFileInfoTI.do" + "?recordId="
					+ PublicFunctions.convertToString(attachsIdList, "");
			Log.i("load repair attachment url:", url);
		} else if ("REPAIR_ATTACHMENT_SIGN".equals(attachmentType)) {
			url = "https://qpi-api.example/mkf/"
					+ "sync_SyncMaintainTask_getMtainSignFileInfoTI.do" + "?recordId="
					+ PublicFunctions.convertToString(attachsIdList, "");
			Log.i("load repair sign attachment url:", url);
		} else if ("ATTACHMENT_FEEDBACK".equals(attachmentType)) {
			url = "https://qpi-api.example/mkf/"
					+ "rest/crmTaskInfo/getDealwithFile" + "?recordIds="
					+ PublicFunctions.convertToString(attachsIdList, "");
			Log.i("load feedback record attachment url:", url);
		} else if ("ATTACHMENT_FEEDBACK_ORDER".equals(attachmentType)) {
			url = "https://qpi-api.example/mkf/"
					+ "rest/crmTaskInfo/getCrmTaskFile" + "?taskIds="
					+ PublicFunctions.convertToString(attachsIdList, "");
			Log.i("load feedback order attachment url:", url);
		} else if ("ATTACHMENT_TYPE_SUB_STANDARD".equals(attachmentType)) {
			url = "https://qpi-api.example/mkf/"
					+ "sync_SyncDailyTask_queryFieldFileListTI.do" + "?fieldIds="
					+ PublicFunctions.convertToString(attachsIdList, "'");
		}

		List<QpiAttachment> attachments = null;
		try {
			InputStream in = XMLParseTool.getUrlData(url, useCompress);
			attachments = xmlParseTool.getQpiAttachmentList(in);
			if (in != null) {
				in.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// A failed or unparsed request queues nothing, and an empty list likewise queues nothing.
		if (attachments == null) {
			return;
		}
		Cursor cursor = null;
		List<String> attaInserList = new ArrayList<String>();
		for (QpiAttachment attachment : attachments) {
			if (shouldStop) {
				ops.removeAll(ops);
				return;
			}
			// ifnNeedAdd starts true and turns false when a row with this fileId is already
			// stored; the stored type is read at the same time so repair attachments can keep
			// their flags below.
			boolean ifnNeedAdd = true;
			String fileId = attachment.getFileId();
			String attachmentTypeOld = "";

			cursor = contentResolver.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null, "fileId = ?",
							new String[] { fileId }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ifnNeedAdd = false;
					if (cursor.moveToFirst()) {
						attachmentTypeOld = cursor.getString(cursor
								.getColumnIndex("attachmentType"));
					}
				}
				cursor.close();
			}

			// status and unloadFlag start as '1' for every attachment; only the stored repair case
			// below takes them out again.
			ContentValues values = new ContentValues();
			values.put("serverTaskDetailId", attachment.getTaskDetailId());
			values.put("userAccount", mUserAccount);
			values.put("status", "1");// 附件状态
			values.put("type", attachment.getType());
			values.put("unloadFlag", "1");
			values.put("netPath", attachment.getNetPath());
			// 是否被修改过
			String mdoModiFiedFlag = attachment.getDoModified();
			// Any value other than '1', null included, is stored as '0'.
			if (!"1".equals(mdoModiFiedFlag)) {
				mdoModiFiedFlag = "0";
			}
			values.put("doModified", mdoModiFiedFlag);
			// Both feedback types are stored as ATTACHMENT_FEEDBACK; an attachmentType with no
			// branch here writes no attachmentType column.
			if ("ATTACHMENT_TYPE_QPI_RECORD".equals(attachmentType)) {
				values.put("attachmentType",
						"ATTACHMENT_TYPE_QPI_RECORD");
			} else if ("QPI_ATTACHMENT".equals(attachmentType)) {
				values.put("attachmentType",
						"QPI_ATTACHMENT");
			} else if ("REPAIR_ATTACHMENT".equals(attachmentType)) {
				values.put("attachmentType", "REPAIR_ATTACHMENT");
			} else if ("REPAIR_ATTACHMENT_SIGN".equals(attachmentType)) {
				values.put("attachmentType", "REPAIR_ATTACHMENT_SIGN");
			} else if ("ATTACHMENT_FEEDBACK".equals(attachmentType) || "ATTACHMENT_FEEDBACK_ORDER".equals(attachmentType)) {
				values.put("attachmentType", "ATTACHMENT_FEEDBACK");
			} else if ("ATTACHMENT_TYPE_SUB_STANDARD".equals(attachmentType)) {
				values.put("attachmentType",
						"ATTACHMENT_TYPE_SUB_STANDARD");
			}
			// attaInserList stops a second insert for a new fileId within one call, because the
			// provider query above cannot see queued rows; the repeat becomes an update that runs
			// after the insert in the batch.
			if (ifnNeedAdd) {
				if (!attaInserList.contains(fileId)) {
					attaInserList.add(fileId);
					values.put("fileId", fileId);
					ops.add(ContentProviderOperation
							.newInsert(
									QPIPhoneProvider.TASK_ATTACHMENTS_URI)
							.withValues(values).build());
				} else {
					ops.add(ContentProviderOperation
							.newUpdate(
									QPIPhoneProvider.TASK_ATTACHMENTS_URI)
									.withValues(values)
									.withSelection("fileId=?",
											new String[] { fileId }).build());
				}
			} else {
				// For stored repair and repair-sign attachments, status and unloadFlag are left
				// out of the update so their local values survive the refresh.
				if ("REPAIR_ATTACHMENT".equals(attachmentTypeOld) || "REPAIR_ATTACHMENT_SIGN".equals(attachmentTypeOld)) {
					values.remove("status");
					values.remove("unloadFlag");
				}
				ops.add(ContentProviderOperation
						.newUpdate(QPIPhoneProvider.TASK_ATTACHMENTS_URI)
						.withValues(values)
						.withSelection("fileId=?",
								new String[] { fileId }).build());
			}

		}
	}



	// 下载任务
	public void loadQpiTask(String status) {
		// Downloads one task category chosen by status, paging until loadQpiTask reports no
		// further page, then loads details, problem tasks and attachments into the same batch,
		// applies it once and stores the advanced version. The working version lives in a
		// preference under the same key as the stored version, which lets the page loader advance
		// it between calls.
		String version;
		// Branch order matters: '1', '3' and '4' are matched with contains and tested in that
		// order, '5' and '6' only by equality, so '13' takes the '1' branch. An empty or unmatched
		// status posts the 31 message and returns without any request.
		if (PublicFunctions.isStringNullOrEmpty(status)) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						31, null, null, listener));
			}
			return;
		} else if (status.contains("1")) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						40, "0%", null, listener));
			}
			
			UserActionLog.out("XMHC", "Sync", "开始：下载待办任务与待整改任务");

			version = QpiSyncSundryTool.loadVersion(
					"1", contentResolver);
			// Seeds the working preference with the stored version, so the first page and every
			// later one continue from the last successful sync.
			MySPUtilsName.saveSP(
					"1", version);
		} else if (status.contains("3")) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						126, "0%", null, listener));
			}
			UserActionLog.out("XMHC", "Sync", "开始：下载已办任务");

			version = QpiSyncSundryTool.loadVersion(
					"24", contentResolver);
			MySPUtilsName.saveSP(
					"24", version);
		} else if (status.contains("4")) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						127, "0%", null, listener));
			}
			UserActionLog.out("XMHC", "Sync", "开始：下载过期任务");

			version = QpiSyncSundryTool.loadVersion(
					"25", contentResolver);
			MySPUtilsName.saveSP(
					"25", version);
		} else if ("5".equals(status)) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						128, "0%", null, listener));
			}
			UserActionLog.out("XMHC", "Sync", "开始：下载问题任务");

			version = QpiSyncSundryTool.loadVersion(
					"26", contentResolver);
			MySPUtilsName.saveSP(
					"26", version);
		} else if ("6".equals(status)) {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						128, "0%", null, listener));
			}
			UserActionLog.out("XMHC", "Sync", "开始：下载派发问题任务");

			version = QpiSyncSundryTool.loadVersion(
					"QPI_TASK_PROBLEM_TRACK_FOR_PAIFA_VERSON", contentResolver);
			MySPUtilsName.saveSP(
					"QPI_TASK_PROBLEM_TRACK_FOR_PAIFA_VERSON", version);
		} else {
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(
						31, null, null, listener));
			}
			return;
		}
		// The count is requested with the starting version and stays fixed as the progress
		// denominator for the whole download.
		int totalCount = loadQpiTaskCount(version, status);

		MySPUtilsName.saveSP("totalCount", totalCount);
		MySPUtilsName.saveSP("qpiTaskCount", 0);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		boolean notDone = true;
		Set<String> needLoadSubTaskIds = new HashSet<String>();
		// needLoadSubTaskIds is shared across pages; loadQpiTaskDetail removes ids whose details
		// arrived, so ids still without details are requested again after the next page.
		while (notDone) {
			// Returns false once a page is empty, lacks its size and version header or disagrees
			// with it, which ends the loop.
			notDone = loadQpiTask(version, status, ops, needLoadSubTaskIds);
			// For the two problem statuses, local open problem tasks not already in the set are
			// refreshed one by one into the same batch.
			if ("5".equals(status) || "6".equals(status)) {
				// 查找问题跟踪任务
				updataProblemTrackTask(needLoadSubTaskIds, ops);
			}

			if (needLoadSubTaskIds.size() > 0) {
				List<String> taskDetailsIDs = loadQpiTaskDetail(
						needLoadSubTaskIds, ops);
				// TaskDetail 明细
				if (taskDetailsIDs != null && taskDetailsIDs.size() > 0) {
					// Attachments are requested 50 detail ids at a time. With 120 ids, mNum is 120
					// / 50 = 2 plus 1 for the remainder, giving ranges 0–49, 50–99 and 100–119;
					// subList takes end + 1 because its upper bound is exclusive.
					int taskDetailscount = 50;
					int mNum = taskDetailsIDs.size() / taskDetailscount;
					if (taskDetailsIDs.size() % taskDetailscount > 0) {
						++mNum;
					}
					for (int m = 0; m <= mNum - 1; m++) {
						if (shouldStop) {
							ops.removeAll(ops);
							return;
						}
						int start = 0 + m * taskDetailscount;
						int end = start + taskDetailscount - 1;
						if (end >= taskDetailsIDs.size()) {
							end = taskDetailsIDs.size() - 1;
						}
						List<String> attachmentsIds = taskDetailsIDs.subList(
								start, end + 1);
						// 现场照片
						loadAttachments(attachmentsIds, ops,
								"QPI_ATTACHMENT");
						// 历史照片
						loadAttachments(attachmentsIds, ops,
								"ATTACHMENT_TYPE_QPI_RECORD");

					}
				}
			}
			// Reads back the count and the version the page loader saved, so the next iteration
			// asks for the page after the last accepted one; a rejected page leaves both unchanged
			// and the loop ends anyway.
			int mCount = MySPUtilsName.getSP("qpiTaskCount", 0);
			// 待办任务
			if (status.contains("1")) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							40,
							PublicFunctions.calculatePercentWithEdge(
									totalCount, mCount), null, listener));
				}
				version = MySPUtilsName.getSP(
						"1",
						"20120408000000000");
			} else if (status.contains("3")) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							126,
							PublicFunctions.calculatePercentWithEdge(
									totalCount, mCount), null, listener));
				}
				version = MySPUtilsName.getSP(
						"24",
						"20120408000000000");
			} else if (status.contains("4")) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							127,
							PublicFunctions.calculatePercentWithEdge(
									totalCount, mCount), null, listener));
				}
				version = MySPUtilsName.getSP(
						"25",
						"20120408000000000");
			} else if ("5".equals(status)) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							128,
							PublicFunctions.calculatePercentWithEdge(
									totalCount, mCount), null, listener));
				}
				version = MySPUtilsName.getSP(
						"26",
						"20120408000000000");
			} else if ("6".equals(status)) {
				if (activity != null) {
					activity.runOnUiThread(new SyncMessageDistribution(
							128,
							PublicFunctions.calculatePercentWithEdge(
									totalCount, mCount), null, listener));
				}
				version = MySPUtilsName.getSP(
						"QPI_TASK_PROBLEM_TRACK_FOR_PAIFA_VERSON",
						"20120408000000000");

			}

		}
		try {
			// A stop skips applyBatch entirely, so nothing from this download is written and the
			// stored version stays where it was.
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
				// The stored version is copied from the working preference only after the batch
				// applied without throwing.
				if (status.contains("1")) {
					QPIDataUtil.updateVersion(
							"1",
							MySPUtilsName
									.getSP("1",
											"20120408000000000"), contentResolver);
					UserActionLog.out("XMHC", "Sync", "结束：下载待办任务与待整改任务");
				} else if (status.contains("3")) {
					QPIDataUtil.updateVersion(
							"24",
							MySPUtilsName.getSP(
									"24",
									"20120408000000000"), contentResolver);
					UserActionLog.out("XMHC", "Sync", "结束：下载已办任务");
				} else if (status.contains("4")) {
					QPIDataUtil.updateVersion(
							"25",
							MySPUtilsName.getSP(
									"25",
									"20120408000000000"), contentResolver);
					UserActionLog.out("XMHC", "Sync", "结束：下载过期任务");
				} else if ("5".equals(status)) {
					QPIDataUtil.updateVersion(
							"26",
							MySPUtilsName.getSP(
									"26",
									"20120408000000000"), contentResolver);
					UserActionLog.out("XMHC", "Sync", "结束：下载问题跟踪");
				} else if ("6".equals(status)) {
					QPIDataUtil.updateVersion(
							"QPI_TASK_PROBLEM_TRACK_FOR_PAIFA_VERSON",
							MySPUtilsName.getSP(
									"QPI_TASK_PROBLEM_TRACK_FOR_PAIFA_VERSON",
									"20120408000000000"), contentResolver);
					UserActionLog.out("XMHC", "Sync", "结束：下载派发问题跟踪");
				}
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		ops.removeAll(ops);
	}

	/**
	 * Re-downloads, by id into the batch, local problem tasks still open for this user. Selection:
	 * status '2'; the inspector is not the user name, or is the user but has a linked maintenance
	 * task whose status is not '4'; the close status is not '1' or '2', or is null; and the user
	 * is the original account, the account, or listed among the follow-up accounts.
	 */
	public void updataProblemTrackTask(Set<String> needLoadSubTaskIds, ArrayList<ContentProviderOperation> ops) {
		String userName = MySPUtilsName.getSP("userName", "");
		String sec = "status = '2'" +
				" AND  ((inspector != ?)"+
				" OR (inspector = ? AND taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus != '4'))"+
				" AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)"+
				" AND (originaluserAccount = ?"+ " OR userAccount = ?"+
				" OR taskFollowUpAccountList like ?)";
		List<String> secArgList = new ArrayList<String>();
		secArgList.add(userName);
		secArgList.add(userName);
		secArgList.add(mUserAccount);
		secArgList.add(mUserAccount);
		// The LIKE pattern only matches an account bounded by commas on both sides, so ',a,b,'
		// matches account b but 'a,b' does not.
		secArgList.add("%," + mUserAccount + ",%");
		if (needLoadSubTaskIds != null && needLoadSubTaskIds.size() > 0) {
			// Ids already collected for detail loading are excluded, one placeholder each, so the
			// argument list grows by the size of the set.
			sec += " AND serverTaskId NOT IN ("+buildPlaceholders(needLoadSubTaskIds.size())+")";
			secArgList.addAll(needLoadSubTaskIds);
		}
		String[] secArgs = secArgList.toArray(new String[secArgList.size()]);
		Cursor taskCursor = contentResolver.query(QPIPhoneProvider.TASK_URI, new String[]{"serverTaskId"}, sec, secArgs, null);
		List<String> taskIds = null;
		if (taskCursor != null) {
			if (taskCursor.moveToFirst()) {
				taskIds = new ArrayList<>();
				while (!taskCursor.isAfterLast()) {
					taskIds.add(taskCursor.getString(taskCursor.getColumnIndex("serverTaskId")));
					taskCursor.moveToNext();
				}
			}
			taskCursor.close();
		}
		if (taskIds != null) {
			for (String taskId : taskIds) {
				loadQpiTaskByTaskId(taskId, ops);
			}
		}
	}

	/**
	 * Posts account, version and status to the count endpoint and returns the parsed count; an
	 * empty version or status is left out of the form, and any caught error returns 0.
	 */
	public int loadQpiTaskCount(String version, String status) {
		String userAccount = MySPUtilsName.getSP("userAccount", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userAccount", userAccount);
		if (!PublicFunctions.isStringNullOrEmpty(version)) {
			map.put("version", version);
		}
		if (!PublicFunctions.isStringNullOrEmpty(status)) {
			map.put("statusArray", status);
		}
		InputStream in;
		int count = 0;
		try {
			in = HttpUtil
					.submitToServer(
							"https://qpi-api.example/mkf/"
									+ "sync_SyncDailyTask_getQpiTaskCountTI.do",
							map);
			count = xmlParseTool.getQpiTaskCount(in);
			if (in != null) {
				in.close();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Fetches one page of tasks changed after version, checks its header and, if consistent, saves
	 * the page's last version as the working version and queues each task. Returns true only for
	 * an accepted page processed without a stop, which tells the caller to request the next page.
	 */
	public boolean loadQpiTask(String version, String status,
			ArrayList<ContentProviderOperation> ops,
			Set<String> needLoadSubTaskIds) {
		List<QpiTask> tasks = null;
		int qpiTaskCount = MySPUtilsName.getSP("qpiTaskCount", 0);
		String url = "https://qpi-api.example/mkf/"
				+ "sync_SyncDailyTask_getDailyTaskListTI.do" + "?version="
				+ version + "&userAccount=" + mUserAccount;
		if (!PublicFunctions.isStringNullOrEmpty(status)) {
			url += "&statusArray=" + status;
		}
		try {
			InputStream in = HttpUtil.getUrlData(url);
			tasks = xmlParseTool.getQpiTaskList(in);
			if (in != null) {
				in.close();
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		boolean ifYesItIsNext = true;
		boolean ifAllGood = false;
		if (tasks != null && tasks.size() > 0) {
			// Header fields sit on the first and last tasks. A page is accepted when the first
			// task's size equals the task count, its version equals the last task's firstVersion,
			// and the last task's version equals the first task's lastVersion; for 3 tasks, size
			// '3', first version v1 with lastVersion v3, and last version v3 with firstVersion v1
			// pass.
			if (tasks.get(0).getSize() != null && tasks.get(0).getFirstVersion() != null && tasks.get(0).getLastVersion() != null){
				if (tasks.get(0).getSize().equals(String.valueOf(tasks.size()))
						&& tasks.get(0).getVersion()
						.equals(tasks.get(tasks.size() - 1).getFirstVersion())
						&& tasks.get(tasks.size() - 1).getVersion()
						.equals(tasks.get(0).getLastVersion())) {
					ifAllGood = true;
					String currVersion = tasks.get(0).getLastVersion();
					// Saves the page's last version under the working key for the status; anything
					// not matching '3', '4', '5' or '6' uses the '1' key.
					if (status.contains("3")) {
						MySPUtilsName
								.saveSP("24",
										currVersion);
					} else if (status
							.contains("4")) {
						MySPUtilsName
								.saveSP("25",
										currVersion);
					} else if ("5".equals(status)) {
						MySPUtilsName.saveSP("26", currVersion);
					} else if ("6".equals(status)) {
						MySPUtilsName.saveSP("QPI_TASK_PROBLEM_TRACK_FOR_PAIFA_VERSON", currVersion);
					} else {
						MySPUtilsName
								.saveSP("1",
										currVersion);
					}
				} else {
					ifAllGood = false;
					ifYesItIsNext = false;
				}
			} else {
				ifAllGood = false;
				ifYesItIsNext = false;
			}
		} else {
			ifAllGood = false;
			ifYesItIsNext = false;
		}
		if (ifAllGood) {
			for (QpiTask qpiTask : tasks) {
				if (shouldStop) {
					ops.removeAll(ops);
					return false;
				}
				String taskId = qpiTask.getTaskId();
				String taskStatus = qpiTask.getStatus();
				// Tasks whose status is not '4', '1' or '3' are collected for the caller's detail
				// download.
				if (!"4".equals(taskStatus)
						&& !"1".equals(taskStatus)
						&& !"3".equals(taskStatus)) {
					needLoadSubTaskIds.add(taskId);
				}
				setQpiTaskValues(qpiTask, ops);
			}
			// The shared progress counter advances by the page size only for an accepted page.
			MySPUtilsName.saveSP("qpiTaskCount", qpiTaskCount + tasks.size());
		}
		return ifYesItIsNext;
	}

	/**
	 * 设置下载到的TASK的值（insert或者update）
	 * @param qpiTask
	 * @param ops
	 */
	private void setQpiTaskValues(QpiTask qpiTask, ArrayList<ContentProviderOperation> ops) {
		// Queues an insert when no applied row has this serverTaskId, else an update that
		// refreshes status, people and state fields but leaves qpiId, domain, category, startTime,
		// endTime, project, taskFrom and isProblem as stored. Operations already queued in the
		// batch are not seen by this check.
		String taskId = qpiTask.getTaskId();
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI, null, "serverTaskId" + " = ?",
						new String[] { taskId }, null);
		boolean insert = (cursor != null && cursor.getCount() > 0) ? false
				: true;
		if (cursor != null) {
			cursor.close();
		}
		String taskFrom = "0";
		if (insert) {
			ContentValues taskValue = new ContentValues();
			// 状态
			taskValue.put("status", qpiTask.getStatus());
			// 检查人
			taskValue.put("inspector",
					qpiTask.getInspector());
			// qpiId
			taskValue.put("qpiId", qpiTask.getQpiId());
			// 领域
			taskValue.put("domain", qpiTask.getDomain());
			// 分项
			taskValue.put("category", qpiTask.getCategory());
			// 开始时间
			taskValue.put("startTime", qpiTask.getStartTime());
			// 结束时间
			taskValue.put("endTime", qpiTask.getEndTime());
			// 提交时间
			taskValue.put("submitTime", qpiTask.getSubmitTime());
			// 项目
			taskValue.put("project", qpiTask.getProject());
			// 项目ID
			taskValue.put("projectId", qpiTask.getProjectId());
			// 满分分值
			taskValue.put("score", qpiTask.getScore());
			// 周期
			taskValue.put("frequece", qpiTask.getFrequece());
			// 原始用户帐户ID
			taskValue.put("originaluserAccount",
					qpiTask.getOriginaluserAccount());
			// 复查人帐户ID
			taskValue.put("checkerAccount",
					qpiTask.getCheckerAccount());
			// 巡检人
			taskValue.put("checkerName", qpiTask.getCheckerName());
			// 同步标记
			taskValue.put("sync", "1");
			// 登陆ID（用户）
			taskValue.put("userAccount",
					qpiTask.getInspectorAccount());
			// 任务ID
			taskValue.put("serverTaskId", qpiTask.getTaskId());
			// 专项考评得分
			taskValue.put("taskCompanyScore", qpiTask.getEvalScore());
			// 专项考评主体任务
			taskValue.put("taskCompanyTaskId", qpiTask.getRuleId());

			taskValue.put("taskDevicePatrAddrIds",
					qpiTask.getTaskDevicePartAddress());// 设备部门所对应的巡检点id
			// An empty maintenance id is stored as an empty string; the open-task selection in
			// updataProblemTrackTask tests this column against both an empty string and NULL.
			String maintainId = qpiTask.getMaintainId();
			taskValue.put("taskMaintainTaskId",
					PublicFunctions.isStringNullOrEmpty(maintainId) ? ""
							: maintainId);
			taskValue.put("taskMaintainTaskStatus", qpiTask.getMaintainStatus());
			// 任务抄送人员ID（格式为Account,Account,Account）
			taskValue.put("taskFollowUpAccountList", qpiTask.getFollowUpAccounts());
			// 关单状态
			String closeStatus = qpiTask.getCloseStatus();
			// An empty close status is stored as '0', which the open-task selection in
			// updataProblemTrackTask treats as open because it only excludes '1' and '2'.
			taskValue.put("taskCloseStatus",
					PublicFunctions.isStringNullOrEmpty(closeStatus) ? "0" : closeStatus);

			String taskTimeOutStatus = qpiTask.getTimeoutStatus();
			taskValue.put("taskTimeOutStatus",
					taskTimeOutStatus == null ? "" : taskTimeOutStatus);
			// 任务来源：sysGeneration 系统生成 terGeneration 终端生成
			String flag = qpiTask.getInitFlag();
			// Maps the generation flag to a code: sysGeneration 0, terGeneration 1, quaGeneration
			// 2, disGeneration 3, patrolGeneration 4, crmGeneration 6; any other value, null
			// included, stores an empty string.
			if ("sysGeneration".equals(flag)) {
				taskFrom = "0";
			} else if ("terGeneration".equals(flag)) {
				taskFrom = "1";
			} else if ("quaGeneration".equals(flag)) {
				taskFrom = "2";
			} else if ("disGeneration".equals(flag)) {
				taskFrom = "3";
			} else if("patrolGeneration".equals(flag)){
				taskFrom = "4";
			} else if ("crmGeneration".equals(flag)) {
				taskFrom = "6";
			} else {
				taskFrom = "";
			}
			taskValue.put("taskFrom", taskFrom);
			//任务是否为问题跟踪
			taskValue.put("isProblem", qpiTask.getIsProblem());
			// checkedFlag is '2' when the inspector account differs from the checker name and '1'
			// when they are equal; the update branch applies the same rule.
			if (!qpiTask.getInspectorAccount().equals(qpiTask.getCheckerName())) {
				taskValue.put("checkedFlag",
						"2");
			} else {
				taskValue.put("checkedFlag",
						"1");
			}
			taskValue.put("readTime", qpiTask.getReadTime());
			if (taskFrom == "1") {
				taskValue.put("taskCoverageRate",
						0.0);
			} else {
				taskValue.put("taskCoverageRate",
						Double.valueOf(qpiTask.getSpaceCoverRate()));
			}
			taskValue.put("taskInterval", qpiTask.getInterval());
			taskValue.put("taskPatrolDeadline", qpiTask.getTaskPatrolDeadline());
			taskValue.put("isCheckPointMustRecord", qpiTask.getIsCheckPointMustRecord());
			taskValue.put("taskPositionId", qpiTask.getPositionId());
			taskValue.put("taskDetailDeadLine", qpiTask.getTaskDetailDeadLine());
			taskValue.put("problemMoudle", qpiTask.getMoudle());
			taskValue.put("warningPerson", qpiTask.getWarningPerson());
			taskValue.put("biApartmentId", PublicFunctions.getDefaultIfEmpty(qpiTask.getApartmentId()));//BI楼栋ID
			taskValue.put("taskInspectProblemIds", PublicFunctions.getDefaultIfEmpty(qpiTask.getInspectProblemIds()));//检查出的问题
			taskValue.put("taskInspecthouseRenovation", PublicFunctions.getDefaultIfEmpty(qpiTask.getHouseRenovation()));//检查点装修情况
			taskValue.put("buildingId", PublicFunctions.getDefaultIfEmpty(qpiTask.getBuildingId()));
			taskValue.put("location", PublicFunctions.getDefaultIfEmpty(qpiTask.getLocation()));
			taskValue.put("taskCRMOwnerName", PublicFunctions.getDefaultIfEmpty(qpiTask.getCRMOwnerName()));
			taskValue.put("taskCRMOwnerPhone", PublicFunctions.getDefaultIfEmpty(qpiTask.getCRMOwnerPhone()));
			taskValue.put("taskCRMCategory", PublicFunctions.getDefaultIfEmpty(qpiTask.getCRMCategory()));
			taskValue.put("taskCRMTaskDetail", PublicFunctions.getDefaultIfEmpty(qpiTask.getCRMTaskDetail()));

			ops.add(ContentProviderOperation
					.newInsert(QPIPhoneProvider.TASK_URI)
					.withValues(taskValue).build());
		} else {
			ContentValues taskValue = new ContentValues();
			// 检查人
			taskValue.put("userAccount",
					qpiTask.getInspectorAccount());
			taskValue.put("inspector",
					qpiTask.getInspector());
			taskValue.put("status", qpiTask.getStatus());
			taskValue.put("submitTime", qpiTask.getSubmitTime());
			// 原始用户帐户ID
			taskValue.put("originaluserAccount",
					qpiTask.getOriginaluserAccount());
			// 复查人帐户ID
			taskValue.put("checkerAccount",
					qpiTask.getCheckerAccount());
			// 巡检人
			taskValue.put("checkerName", qpiTask.getCheckerName());
			// 关单状态
			String closeStatus = qpiTask.getCloseStatus();
			taskValue.put("taskCloseStatus",
					PublicFunctions.isStringNullOrEmpty(closeStatus) ? "0" : closeStatus);
			// 主体任务ID
			taskValue.put("taskCompanyScore", qpiTask.getEvalScore());
			taskValue.put("taskCompanyTaskId", qpiTask.getRuleId());
			// 读取时间
			taskValue.put("readTime", qpiTask.getReadTime());
			if (!qpiTask.getInspectorAccount().equals(qpiTask.getCheckerName())) {
				taskValue.put("checkedFlag",
						"2");
			} else {
				taskValue.put("checkedFlag",
						"1");
			}
			// 任务抄送人员ID（格式为Account,Account,Account）
			taskValue.put("taskFollowUpAccountList", qpiTask.getFollowUpAccounts());

			String taskTimeOutStatus = qpiTask.getTimeoutStatus();
            taskValue.put("taskTimeOutStatus",
                    taskTimeOutStatus == null ? "" : taskTimeOutStatus);
            taskValue.put("taskDevicePatrAddrIds",
					qpiTask.getTaskDevicePartAddress());// 设备部门所对应的巡检点id
			String maintainId = qpiTask.getMaintainId();
			taskValue.put("taskMaintainTaskId",
					PublicFunctions.isStringNullOrEmpty(maintainId) ? "" : maintainId);
			taskValue.put("taskMaintainTaskStatus", qpiTask.getMaintainStatus());

			taskValue.put("problemMoudle", qpiTask.getMoudle());
			taskValue.put("taskCoverageRate", Double.valueOf(qpiTask.getSpaceCoverRate()));
			taskValue.put("taskInterval", qpiTask.getInterval());
			taskValue.put("taskPatrolDeadline", qpiTask.getTaskPatrolDeadline());
			taskValue.put("taskDetailDeadLine", qpiTask.getTaskDetailDeadLine());
			taskValue.put("warningPerson", qpiTask.getWarningPerson());
			taskValue.put("biApartmentId", PublicFunctions.getDefaultIfEmpty(qpiTask.getApartmentId()));//BI楼栋ID
			taskValue.put("taskInspectProblemIds", PublicFunctions.getDefaultIfEmpty(qpiTask.getInspectProblemIds()));//检查出的问题
			taskValue.put("taskInspecthouseRenovation", PublicFunctions.getDefaultIfEmpty(qpiTask.getHouseRenovation()));//检查点装修情况
			taskValue.put("buildingId", PublicFunctions.getDefaultIfEmpty(qpiTask.getBuildingId()));
			taskValue.put("location", PublicFunctions.getDefaultIfEmpty(qpiTask.getLocation()));
			taskValue.put("taskCRMOwnerName", PublicFunctions.getDefaultIfEmpty(qpiTask.getCRMOwnerName()));
			taskValue.put("taskCRMOwnerPhone", PublicFunctions.getDefaultIfEmpty(qpiTask.getCRMOwnerPhone()));
			taskValue.put("taskCRMCategory", PublicFunctions.getDefaultIfEmpty(qpiTask.getCRMCategory()));
			taskValue.put("taskCRMTaskDetail", PublicFunctions.getDefaultIfEmpty(qpiTask.getCRMTaskDetail()));
			ops.add(ContentProviderOperation
					.newUpdate(QPIPhoneProvider.TASK_URI)
					.withSelection("serverTaskId=?",
							new String[] { qpiTask.getTaskId() })
					.withValues(taskValue).build());
		}
		// Runs for inserts and updates alike: the comma-separated ids are split and added unless
		// already present, so 'p1,p2' followed later by 'p2,p3' leaves p1, p2 and p3.
		String inspectProblemIds = qpiTask.getInspectProblemIds();
		if (!PublicFunctions.isStringNullOrEmpty(inspectProblemIds)) {
			String[] ids = inspectProblemIds.split(",");
			for (String id: ids) {
				if (!mInspectProblemIds.contains(id)) {
					mInspectProblemIds.add(id);
				}
			}
		}
	}

	/**
	 * Fetches a single task by id and queues its insert or update in the caller's batch. Returns
	 * false only when a stop interrupts the loop; a failed request still returns true with nothing
	 * queued.
	 */
	public boolean loadQpiTaskByTaskId(String taskId,
									   ArrayList<ContentProviderOperation> ops) {
		UserActionLog.out("XMHC", "Sync", "开始：下载单条任务信息" + taskId);

		List<QpiTask> tasks = null;
		String url = "https://qpi-api.example/mkf/"
				+ "sync_SyncDailyTask_getDailyTaskTI.do" + "?taskId=" + taskId;
		try {
			InputStream in = HttpUtil.getUrlData(url);
			tasks = xmlParseTool.getQpiTaskList(in);
			if (in != null) {
				in.close();
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// A failed or empty response queues nothing and still logs the end message.
		if (tasks != null && tasks.size() > 0) {

			for (QpiTask qpiTask : tasks) {
				if (shouldStop) {
					ops.removeAll(ops);
					return false;
				}
				setQpiTaskValues(qpiTask, ops);
			}
		}
		UserActionLog.out("XMHC", "Sync", "结束：下载单条任务信息" );
		return true;
	}

	/**
	 * 下载任务明细
	 * 
	 * @param haveSubId
	 *            任务集合
	 * @param ops
	 *            操作
	 * @return 下载回来的附件，需要再下载附件的taskDetailID 集合
	 */
	public List<String> loadQpiTaskDetail(Set<String> haveSubId,
			ArrayList<ContentProviderOperation> ops) {

		// Groups task ids by 20 and, per group, reads the detail ids already stored, fetches the
		// group's details and queues an insert for each detail neither stored nor queued earlier
		// in this call. Returns the detail ids whose attachments flag is '1' or that carry a file
		// id, or null for an empty input or a stop.
		List<String> taskDetailsIdsForDownAttachments = new ArrayList<String>();

		// The start message is posted before the empty check, so it appears even with no ids.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					41, null, null, listener));
		}
		if (haveSubId == null || haveSubId.size() == 0) {
			return null;
		}

		ArrayList<String> haveSubIdList = new ArrayList<String>();
		List<List<String>> haveSubIdGroups = new ArrayList<List<String>>();
		int haveSubIDSize = 20;
		// Same chunking as loadQpiSubStandard with 20 per group: 45 ids give groups of 20, 20 and
		// 5.
		if (haveSubId.size() > haveSubIDSize) {
			Set<String> haveSubIdSets = new HashSet<String>();
			Iterator<String> it = haveSubId.iterator();
			for (; it.hasNext();) {
				String qpiID = it.next();
				haveSubIdSets.add(qpiID);
				if (haveSubIdSets.size() >= haveSubIDSize) {
					String sha = PublicFunctions.convertToString(haveSubIdSets,
							"'");
					haveSubIdList.add(sha);
					haveSubIdGroups.add(new ArrayList<String>(haveSubIdSets));
					haveSubIdSets.removeAll(haveSubIdSets);
				}
			}
			String sha = PublicFunctions.convertToString(haveSubIdSets, "'");
			haveSubIdList.add(sha);
			haveSubIdGroups.add(new ArrayList<String>(haveSubIdSets));
			haveSubIdSets.removeAll(haveSubIdSets);
		} else {
			String sha = PublicFunctions.convertToString(haveSubId, "'");
			haveSubIdList.add(sha);
			haveSubIdGroups.add(new ArrayList<String>(haveSubId));
		}
		List<String> savedTaskDetailsIds = null;
		Set<String> downLoadTaskDetailsIds = new HashSet<String>();
		for (int g = 0; g < haveSubIdList.size(); g++) {
			String taskId = haveSubIdList.get(g);
			List<String> group = haveSubIdGroups.get(g);
			// Stored detail ids of the group decide which fetched details are new; rows queued but
			// not applied are not among them, so downLoadTaskDetailsIds also tracks this call's
			// inserts.
			String columns[] = new String[] { "serverTaskDetailId" };
			Cursor taskDetailCursor = contentResolver.query(
					QPIPhoneProvider.TASK_DETAIL_URI, columns,
					"serverTaskId" + " in (" + buildPlaceholders(group.size())
							+ ")", group.toArray(new String[group.size()]), null);
			taskDetailCursor.moveToFirst();
			savedTaskDetailsIds = new ArrayList<String>();
			while (!taskDetailCursor.isAfterLast()) {
				if (shouldStop) {
					ops.removeAll(ops);
					taskDetailCursor.close();
					return null;
				}
				savedTaskDetailsIds.add(taskDetailCursor.getString(0));
				taskDetailCursor.moveToNext();
			}
			taskDetailCursor.close();
			List<QpiTaskDetail> taskDetailsArray = null;
			InputStream in;
			try {
				String url = "https://qpi-api.example/mkf/"
						+ "sync_SyncDailyTask_getTaskDetailListTI.do?taskId="
						+ taskId;
				Log.i("loadQpiTaskDetail", url);
				in = HttpUtil.getUrlData(url);
				taskDetailsArray = xmlParseTool.getQpiTaskDetailList(in);
				if (in != null) {
					in.close();
				}
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			// A failed request skips the group; its ids remain in haveSubId and are logged at the
			// end.
			if (taskDetailsArray == null) {
				continue;
			}
			for (QpiTaskDetail qpiTaskDetail : taskDetailsArray) {
				if (shouldStop) {
					ops.removeAll(ops);
					return null;
				}
				// Removing from the caller's set marks the task as answered; because the caller
				// reuses that set, only unanswered ids are requested again.
				if (haveSubId.contains(qpiTaskDetail.getServerTaskId())) {
					haveSubId.remove(qpiTaskDetail.getServerTaskId());
				}
				if (!savedTaskDetailsIds.contains(qpiTaskDetail
						.getServerTaskDetailId())) {
					String serverTaskDetailId = qpiTaskDetail
							.getServerTaskDetailId();
					// Guards against the same detail appearing in two groups or twice in one
					// response within this call.
					if (!downLoadTaskDetailsIds.contains(serverTaskDetailId)) {
						downLoadTaskDetailsIds.add(serverTaskDetailId);
						ContentValues taskDetailValues = new ContentValues();
						taskDetailValues.put(
								"serverTaskId",
								qpiTaskDetail.getServerTaskId());
						taskDetailValues.put(
								"serverTaskDetailId",
								qpiTaskDetail.getServerTaskDetailId());
						taskDetailValues.put(
								"submitTime",
								qpiTaskDetail.getSubmitTime());
						taskDetailValues
								.put("checkerAccount",
										qpiTaskDetail.getCheckerAccount());
						taskDetailValues
								.put("checkerName",
										qpiTaskDetail.getCheckerName());
						taskDetailValues.put("checkType",
								qpiTaskDetail.getCheckType());
						taskDetailValues.put("record",
								qpiTaskDetail.getRecord());
						taskDetailValues
								.put("taskDeadline",
										qpiTaskDetail.getDeadline());
						String taskDetailAttacType = qpiTaskDetail
								.getAttachments();
						taskDetailValues
								.put("attachments", taskDetailAttacType);
						// Attachments are wanted when the attachments flag is '1' or a file id is
						// present, either one being enough.
						if ("1".equals(taskDetailAttacType) || !PublicFunctions.isStringNullOrEmpty(qpiTaskDetail.getFileId())) {
							taskDetailsIdsForDownAttachments
									.add(serverTaskDetailId);
						}
						taskDetailValues.put("conclusion",
								qpiTaskDetail.getConclusion());
						taskDetailValues.put("opinion",
								qpiTaskDetail.getOpinion());
						taskDetailValues.put(
								"toPunishScore",
								qpiTaskDetail.getToPunishScore());
						taskDetailValues
								.put("reCheckerAccount",
										qpiTaskDetail.getReCheckerAccount());
						taskDetailValues.put(
								"reCheckerAccountName",
								qpiTaskDetail.getReCheckerAccountName());
						taskDetailValues.put(
								"punishAccountName",
								qpiTaskDetail.getPunishPerson());
						taskDetailValues.put("userAccount",
								mUserAccount);
						taskDetailValues.put("sync", "1");
						taskDetailValues.put(
								"problemTypeId",
								qpiTaskDetail.getProblemTypeId());
						taskDetailValues.put(
								"problemTypeName",
								qpiTaskDetail.getProblemTypeName());
						taskDetailValues.put(
								"reviewedUserIds",
								qpiTaskDetail.getReviewedUserId());
						taskDetailValues.put(
								"reviewedUserNames",
								qpiTaskDetail.getReviewedUserName());
						taskDetailValues.put(
								"taskDetailSubTaskId",
								qpiTaskDetail.getSubTaskId());
						taskDetailValues.put("fileId",
								qpiTaskDetail.getFileId());
						// A null or empty isFirst is stored as an empty string.
						String isFirst = qpiTaskDetail.getIsFirst();
						if(PublicFunctions.isStringNullOrEmpty(isFirst)){
							isFirst = "";
						}
						taskDetailValues.put("taskDetailIsFirst",
								isFirst);
						// 设备项目
						taskDetailValues.put(
								"scanTimeAddress",
								qpiTaskDetail.getScanTimeAddress());
						// 设备项目deadline
						taskDetailValues.put(
								"patrolDeadLine",
								qpiTaskDetail.getPatrolDeadLine());
						//维保任务单号
						taskDetailValues.put("taskMaintainTaskNum",
								qpiTaskDetail.getMaintainNum());

						taskDetailValues.put("isSolutionConfirm",
								qpiTaskDetail.getIsCRMConfirm());
						taskDetailValues.put("finishTime",
								qpiTaskDetail.getCRMFinishTime());
						taskDetailValues.put("solutionInfo",
								qpiTaskDetail.getCRMSolutionInfo());

						ops.add(ContentProviderOperation
								.newInsert(QPIPhoneProvider.TASK_DETAIL_URI)
								.withValues(taskDetailValues).build());
					}
				}
			}
		}
		// Ids left in the set had no details in any response and are only logged.
		if (haveSubId.size() > 0) {
			UserActionLog.out("XMHC", "Sync", "未能下载到记录的任务Id:"
					+ haveSubId.toString());
		}
		return taskDetailsIdsForDownAttachments;
	}

	
	/**
	 * Single-task variant: fetches the task's details with the id wrapped in single quotes in the
	 * request, inserts those not stored, queues their QPI_ATTACHMENT attachments and applies its
	 * own batch at once. Returns false only when no detail list was parsed; batch errors are
	 * printed and true is still returned.
	 */
	public boolean loadQpiTaskDetail(String taskid) {
		InputStream in;
		List<QpiTaskDetail> taskDetailsArray = null;

		try {
			String url = "https://qpi-api.example/mkf/"
					+ "sync_SyncDailyTask_getTaskDetailListTI.do?taskId='"
					+ taskid + "'";

			in = HttpUtil.getUrlData(url);
			taskDetailsArray = xmlParseTool.getQpiTaskDetailList(in);
			in.close();

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		if (taskDetailsArray == null) {
			return false;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		List<String> taskDetailsIdsForDownAttachments = new ArrayList<String>();
		// repeatRacord skips a detail id that occurs twice in one response, since the first insert
		// is only queued and the provider query cannot see it.
		List<String> repeatRacord = new ArrayList<String>();
		for (QpiTaskDetail qpiTaskDetail : taskDetailsArray) {
			String localTaskDetailId = qpiTaskDetail.getServerTaskDetailId();
			Cursor taskDetailCursor = contentResolver.query(
					QPIPhoneProvider.TASK_DETAIL_URI, null,
					"serverTaskDetailId" + " = ?",
					new String[] { localTaskDetailId }, null);
			int savedCount = taskDetailCursor.getCount();
			taskDetailCursor.close();

			if (!(savedCount > 0)) {
				if (repeatRacord.contains(localTaskDetailId)) {
					continue;
				} else {
					repeatRacord.add(localTaskDetailId);
				}
				ContentValues taskDetailValues = new ContentValues();
				taskDetailValues.put("serverTaskId",
						qpiTaskDetail.getServerTaskId());
				String serverTaskDetailId = qpiTaskDetail
						.getServerTaskDetailId();
				taskDetailValues.put(
						"serverTaskDetailId",
						serverTaskDetailId);
				taskDetailValues.put("submitTime",
						qpiTaskDetail.getSubmitTime());
				taskDetailValues.put("checkerAccount",
						qpiTaskDetail.getCheckerAccount());
				taskDetailValues.put("checkerName",
						qpiTaskDetail.getCheckerName());
				taskDetailValues.put("checkType",
						qpiTaskDetail.getCheckType());
				taskDetailValues.put("record",
						qpiTaskDetail.getRecord());
				taskDetailValues
						.put("taskDeadline",
								qpiTaskDetail.getDeadline());
				String taskDetailAttacType = qpiTaskDetail.getAttachments();
				taskDetailValues.put("attachments",
						taskDetailAttacType);
				if ("1".equals(taskDetailAttacType) || !PublicFunctions.isStringNullOrEmpty(qpiTaskDetail.getFileId())) {
					taskDetailsIdsForDownAttachments.add(serverTaskDetailId);

				}
				taskDetailValues.put("conclusion",
						qpiTaskDetail.getConclusion());
				taskDetailValues.put("opinion",
						qpiTaskDetail.getOpinion());
				taskDetailValues.put("toPunishScore",
						qpiTaskDetail.getToPunishScore());
				taskDetailValues.put("reCheckerAccount",
						qpiTaskDetail.getReCheckerAccount());
				taskDetailValues.put(
						"reCheckerAccountName",
						qpiTaskDetail.getReCheckerAccountName());
				taskDetailValues.put(
						"punishAccountName",
						qpiTaskDetail.getPunishPerson());
				taskDetailValues.put("userAccount",
						mUserAccount);
				taskDetailValues.put("sync", "1");
				taskDetailValues.put("problemTypeId",
						qpiTaskDetail.getProblemTypeId());
				taskDetailValues.put("problemTypeName",
						qpiTaskDetail.getProblemTypeName());
				taskDetailValues.put("reviewedUserIds",
						qpiTaskDetail.getReviewedUserId());
				taskDetailValues.put(
						"reviewedUserNames",
						qpiTaskDetail.getReviewedUserName());
				taskDetailValues.put(
						"taskDetailSubTaskId",
						qpiTaskDetail.getSubTaskId());
				taskDetailValues.put("fileId",
						qpiTaskDetail.getFileId());
				String isFirst = qpiTaskDetail.getIsFirst();
				if(PublicFunctions.isStringNullOrEmpty(isFirst)){
					isFirst = "";
				}
				taskDetailValues.put("taskDetailIsFirst",
						isFirst);
				// 设备项目
				taskDetailValues.put(
						"scanTimeAddress",
						qpiTaskDetail.getScanTimeAddress());
				// 设备项目deadline
				taskDetailValues.put(
						"patrolDeadLine",
						qpiTaskDetail.getPatrolDeadLine());
                //维保任务单号
				taskDetailValues.put("taskMaintainTaskNum",
						qpiTaskDetail.getMaintainNum());

				taskDetailValues.put("isSolutionConfirm",
						qpiTaskDetail.getIsCRMConfirm());
				taskDetailValues.put("finishTime",
						qpiTaskDetail.getCRMFinishTime());
				taskDetailValues.put("solutionInfo",
						qpiTaskDetail.getCRMSolutionInfo());

				ops.add(ContentProviderOperation
						.newInsert(QPIPhoneProvider.TASK_DETAIL_URI)
						.withValues(taskDetailValues).build());
			}

		}
		// Attachments go into the same batch, so the details and their attachment rows are written
		// by one applyBatch.
		loadAttachments(taskDetailsIdsForDownAttachments, ops,
				"QPI_ATTACHMENT");
		try {
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		return true;

	}

	// 下载专项核查主题任务
	public void loadCompanyTaskFromServer() {
		// Downloads company check tasks changed after the version stored under key '3' and upserts
		// them per rule id and user; the new version is stored only after an accepted response is
		// applied.
		UserActionLog.out("XMHC", "Sync", "开始：下载专项核查主题任务");
		String version = QpiSyncSundryTool.loadVersion(
				"3", contentResolver);
		String url = String
				.format("https://qpi-api.example/mkf/"
						+ "sync_SyncDailyTask_getCompCheckTaskTI.do?userId=%1$s&version=%2$s",
						mUserId, version);
		InputStream in;
		ArrayList<CompanyTask> companyTasks = null;
		try {
			in = HttpUtil.getUrlData(url);
			companyTasks = xmlParseTool.getCompanyTaskFromInputStream(in);
			if (in != null) {
				in.close();
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServerException e) {
			e.printStackTrace();
		}
		boolean ifAllGood = false;
		if (companyTasks != null && companyTasks.size() > 0) {
			int percentSize = companyTasks.size();
			CompanyTask otherInfo = companyTasks.get(0);
			String allSize = otherInfo.getSize();
			String currVersion = otherInfo.getVersion();
			// Accepted when the first record carries a non-empty size and version and the size
			// equals the record count, for example size '4' with 4 records; otherwise nothing is
			// queued and the version is kept.
			if (!PublicFunctions.isStringNullOrEmpty(allSize) && !PublicFunctions.isStringNullOrEmpty(currVersion)
					&& String.valueOf(percentSize).equals(otherInfo.getSize()) ) {
				version = currVersion;
				ifAllGood = true;
			} else {
				ifAllGood = false;
			}
		} else {
			ifAllGood = false;
		}

		if (ifAllGood) {
			// 批量存入操作
			ArrayList<String> companyTaskIds = new ArrayList<String>();
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			Cursor cursor = null;
			for (CompanyTask companyTask : companyTasks) {
				String companyTaskId = companyTask.getRuleId();
				// Records without a rule id are skipped, since the id is both the row key and the
				// selection argument.
				if(PublicFunctions.isStringNullOrEmpty(companyTaskId)){
					continue;
				}
				cursor = contentResolver.query(
						QPIPhoneProvider.COMPANY_TASK_URI,
						new String[] { "companyTaskId" },
						"companyTaskId=? and companyTaskUserId=?",
						new String[] { companyTaskId, mUserId },
						null);
				ContentValues values = new ContentValues();
				values.put("companyTaskTitle", companyTask.getTitle());
				values.put("companyTaskContent", companyTask.getDetail());
				values.put("companyTaskCurrentUserId", companyTask.getUserId());
				values.put("companyTaskStatus", companyTask.getState());
				values.put("companyTaskStartDate", companyTask.getStartDate());
				values.put("companyTaskEndDate", companyTask.getEndDate());
				values.put("companyTaskBackup1", companyTask.getStandardTemplateId());
				// Existing rows for this id and user are updated; new ids are inserted once, and
				// companyTaskIds drops a repeat in the same response because the earlier insert is
				// still only queued.
				if (cursor != null && cursor.getCount() > 0) {
					ops.add(ContentProviderOperation
							.newUpdate(QPIPhoneProvider.COMPANY_TASK_URI)
							.withValues(values)
							.withSelection(
									"companyTaskId=? and companyTaskUserId=?",
									new String[] { companyTaskId, mUserId })
							.build());
				} else {
					if (!companyTaskIds.contains(companyTaskId)) {
						companyTaskIds.add(companyTaskId);
						values.put("companyTaskId", companyTaskId);
						values.put("companyTaskUserId", mUserId);
						ops.add(ContentProviderOperation
								.newInsert(QPIPhoneProvider.COMPANY_TASK_URI)
								.withValues(values).build());
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			try {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
				// The version is stored only when applyBatch did not throw.
				QpiSyncSundryTool.updateVersion("3", version,
						contentResolver);
				UserActionLog.out("XMHC", "Sync", "结束：下载专项核查主题任务");
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

	// 下载职责地点
	public void loadDutyLocation() {
		// Rebuilds duty-location rows for every position the user holds locally: queues removal of
		// rows without a relation id, then pages each position's relations after that position's
		// stored version, deleting relations with status '0' and upserting the rest, and applies
		// everything in one batch at the end.
		UserActionLog.out("XMHC", "Sync", "开始：下载职责地点");
		String userId = MySPUtilsName.getSP("userId", "");
		Cursor cursor = contentResolver.query(QPIPhoneProvider.POSITION_URI,
				null, "positionUserId=?", new String[] { userId }, null);
		ArrayList<String> positionIds = new ArrayList<String>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				positionIds.add(cursor.getString(cursor
						.getColumnIndex("positionId")));
				cursor.moveToNext();
			}
			cursor.close();
		}
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					130, "0%", null, listener));
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Queued first, so rows lacking a relation id are gone before any relation row is written.
		ops.add(ContentProviderOperation
				.newDelete(QPIPhoneProvider.QPI_DUTY_LOCATION_URI)
				.withSelection(
						"relationId IS NULL",
						null).build());
		for (String positionId : positionIds) {
			if (shouldStop) {
				ops.removeAll(ops);
				return;
			}
			// Each position keeps its own version, so positions advance independently.
			String qpiVersion = QPIDataUtil.loadVersion("qpiJobLocationVersion",
					positionId, contentResolver);
			// currentIndex starts at '1' and is replaced by the startIndex the server returns;
			// paging ends when that value is empty or '-1', or when a page is empty or fails.
			String currentIndex = "1";
			String maxVersion = qpiVersion;
			boolean nextFlag = true;
			int loadedCount = 0;

			while (nextFlag) {
				if (shouldStop) {
					ops.removeAll(ops);
					return;
				}
				String url = "https://qpi-api.example/mkf/"
						+ "sync_SyncDailyTask_getQpiRelationListTI.do" + "?startIndex="
						+ currentIndex + "&version=" + qpiVersion + "&jobid=" + positionId;

				List<DutyLocationBean> relations;
				try {
					InputStream in = HttpUtil.getUrlData(url);
					relations = xmlParseTool.getDutyLocation(in);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
					relations = null;
				} catch (URISyntaxException e) {
					e.printStackTrace();
					relations = null;
				} catch (IOException e) {
					e.printStackTrace();
					relations = null;
				}

				if (relations != null && relations.size() > 0) {
					DutyLocationBean qpiOtherInfos = relations.get(0);
					// The total comes from the first record of each page and loadedCount restarts
					// for each position, so the percentage restarts for every position.
					int totalCount = Integer.valueOf(qpiOtherInfos.getTotalCount());
					currentIndex = qpiOtherInfos.getStartIndex();
					maxVersion = qpiOtherInfos.getMaxVersion();
					// 是否还有下一页
					if (PublicFunctions.isStringNullOrEmpty(currentIndex)
							|| "-1".equals(currentIndex)) {
						nextFlag = false;
					}

					for (DutyLocationBean dutyLocation : relations) {
						ContentValues values = new ContentValues();
						values.put("userId", userId);
						values.put("userAccount", mUserAccount);
						values.put("relationId",
								dutyLocation.getRelationId());
						values.put("dutyLocationId",
								dutyLocation.getDutyLocationId());
						values.put("dutyLocationName",
								dutyLocation.getDutyLocationName());
						values.put("qpiId", dutyLocation.getQpiId());
						values.put("positionId",
								dutyLocation.getPositionId());
						values.put("projectId",
								dutyLocation.getProjectId());
						values.put("latitude",
								dutyLocation.getLatitude());
						values.put("longitude",
								dutyLocation.getLongitude());
						values.put("checkPointBeaconAddress",
								dutyLocation.getCheckPointBeaconAddress());
						values.put("locationDetail",
								dutyLocation.getLocationDetial());
						String status = dutyLocation.getStatus();

						String relationId = dutyLocation.getRelationId();
						String selection = "userAccount=? AND relationId=?";
						String[] selectionArgs = new String[] { mUserAccount,
								relationId };

						// Status '0' deletes the relation by account and relation id; any other
						// status updates an existing row or inserts a new one, decided by a
						// provider query that sees only applied rows.
						if ("0".equals(status)) {
							// 删除职责地点
							ops.add(ContentProviderOperation
									.newDelete(
											QPIPhoneProvider.QPI_DUTY_LOCATION_URI)
									.withSelection(selection, selectionArgs)
									.build());
						} else {
							Cursor locationCursor = contentResolver
									.query(QPIPhoneProvider.QPI_DUTY_LOCATION_URI,
											null, selection, selectionArgs, null);
							if (locationCursor != null) {
								if (locationCursor.moveToFirst()) {
									// 更新职责地点
									ops.add(ContentProviderOperation
											.newUpdate(
													QPIPhoneProvider.QPI_DUTY_LOCATION_URI)
											.withSelection(selection, selectionArgs)
											.withValues(values).build());
								} else {
									ops.add(ContentProviderOperation
											.newInsert(
													QPIPhoneProvider.QPI_DUTY_LOCATION_URI)
											.withValues(values).build());
								}
								locationCursor.close();
							}
						}
					}
					// 更新进度
					loadedCount += relations.size();
					if (activity != null) {
						activity.runOnUiThread(new SyncMessageDistribution(
								130,
								PublicFunctions.calculatePercent(
										totalCount,
										loadedCount), null, listener));
					}
				} else {
					nextFlag = false;
				}
			}
			// Stored here, before the batch is applied, using the last page's maxVersion, or the
			// starting version when the first page returned nothing.
			QPIDataUtil.updateVersion("qpiJobLocationVersion", positionId,
					maxVersion, contentResolver);
		}

		try {
			Log.i("", "ops:" + ops.size());
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			UserActionLog.out("XMHC", "Sync", "结束：下载职责地点");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		// 停止下载
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					130, "100%", null, listener));
		}
	}

	// 下载复查信息

	/**
	 * 获取复查任务
	 * 
	 * @param qpiId
	 * @param locationId
	 * @param userId
	 * @return 复查任务列表，解析失败时为null
	 * @throws IOException
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 */
	public ArrayList<QPIReviewTaskInfo> loadReviewTask(String qpiId,
			String locationId, String userId) throws ClientProtocolException,
			URISyntaxException, IOException {
		// Unlike the other loaders, network and URI errors propagate to the caller; only a parse
		// error is caught, which returns null. Nothing is stored locally.
		ArrayList<QPIReviewTaskInfo> reviewTaskInfo = null;
		String url = "https://qpi-api.example/mkf/"
				+ "sync_SyncBasicData_downloadCheckListTI.do?uid=" + qpiId + "&addrId="
				+ locationId + "&userId=" + userId;
		InputStream in = HttpUtil.getUrlData(url);
		try {
			reviewTaskInfo = xmlParseTool.getReviewTaskInfo(in);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return reviewTaskInfo;
	}

	// 下载问题类型

	public void loadProblemTypes() {
		// Replaces the whole problem-type table: a delete with no selection is queued first and
		// one insert per type follows, but only when a list was parsed. A failed request leaves
		// the batch empty, so applying it changes nothing.
		UserActionLog.out("XMHC", "Sync", "开始：下载问题类型");
		ArrayList<QPIProblemType> problems = null;
		String url = "https://qpi-api.example/mkf/"
				+ "sync_SyncDailyTask_getQpiTaskRecordQuesSortTI.do";
		InputStream in = null;
		try {
			in = HttpUtil
					.getUrlData(url);
			// A null stream skips parsing, leaving problems null and the batch empty.
			if (in != null) {
				problems = xmlParseTool.getProblemTypeFromInputStream(in);
				in.close();
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		if (problems != null) {
			ops.add(ContentProviderOperation.newDelete(
					QPIPhoneProvider.PROBLEM_TYPE_URI).build());
			for (QPIProblemType problemType : problems) {
				if (shouldStop) {
					ops.removeAll(ops);
					return;
				}
				ContentValues values = new ContentValues();
				values.put("problemTypeId",
						problemType.getProblemId());
				values.put("problemTypeName",
						problemType.getProblemName());
				values.put("problemTypeState",
						problemType.getState());
				values.put("problemTypeLimitDay",
						problemType.getProblemLimitDay());
				values.put("isMaintain",
						problemType.getIsMaintain());
				values.put("professional",
						problemType.getProfessional());
				values.put("profId",
						problemType.getProfId());
				ops.add(ContentProviderOperation
						.newInsert(QPIPhoneProvider.PROBLEM_TYPE_URI)
						.withValues(values).build());
			}
		}
		try {
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		UserActionLog.out("XMHC", "Sync", "结束：下载问题类型");
	}

	// 下载关单原因类型

	public void loadCloseTaskReasons() {
		// Replaces the close-reason table. The delete with no selection is queued whenever the
		// request and parse return without an exception, whether or not reasons is null, and the
		// batch is applied inside the same try, so a network error writes nothing.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ArrayList<QPICloseTaskReason> reasons = null;
		String url = "https://qpi-api.example/mkf/"
				+ "sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=taskCloseType";
		InputStream in;
		try {
			in = HttpUtil.getUrlData(url);
			reasons = xmlParseTool.getCloseTaskReason(in);
			ops.add(ContentProviderOperation.newDelete(
					QPIPhoneProvider.CLOSE_TASK_TABLE_URI).build());
			if (reasons != null) {
				for (QPICloseTaskReason reason : reasons) {
					if (shouldStop) {
						ops.removeAll(ops);
						return;
					}
					ContentValues values = new ContentValues();
					values.put("closeReasonId",
							reason.getCloseReasonId());
					values.put("closeReasonCode",
							reason.getCloseReasonCode());
					values.put("closeReasonName",
							reason.getCloseReasonName());
					values.put("closeReasonState",
							reason.getCloseReasonState());
					ops.add(ContentProviderOperation
							.newInsert(QPIPhoneProvider.CLOSE_TASK_TABLE_URI)
							.withValues(values).build());
				}
			}
			try {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the comma-separated '?' list for an IN clause: 3 gives '?,?,?' and 0 gives an empty
	 * string. Each caller passes one argument per placeholder.
	 */
	private static String buildPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Raises the stop flag before delegating, so loops polling it end at their next check and
	 * empty the pending batch.
	 */
	@Override
	public void syncStop() {
		shouldStop=true;
		super.syncStop();
	}
	
	@Override
	public void syncStopAttach() {
	}
}
