/*
 * Builds the label row of the inspection-list drop-down filter and loads the choices under each
 * label from the app's content provider. setPopupCurActivity picks the labels for the current tab
 * index. loadFilter builds an SQL where clause from the tab index, the logged-in user read from
 * shared preferences, and the task source, project, company task id and template id stored by the
 * setters. It then queries one of several provider URIs and collects the distinct non-empty values
 * of the column that getFilterColumnName maps the label to. Labels are matched by comparing
 * localized resource strings, so label text and column mapping must stay in step across both
 * methods.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 巡检单下拉筛选
 */
public class FilterPopup extends BaseFilterPopup {
    /**
     * Holds the Activity passed to the constructor and is used for resource strings and the
     * content resolver.
     */
    private Context context;
    /**
     * Tab indexes compared with the inherited mCurrentIndex to choose labels, where clause and
     * query URI. They are not contiguous: 9, 10 and 11 are real tabs, while 7 or 8 match nothing
     * here and get an empty list from loadFilter.
     */
    private final int COMPANY_TASK_INDEX = -1;//公司任务筛选
    private final int PENDING_TASK_INDEX = 0;//待办筛选
    private final int DRAFT_INDEX = 1;//草稿筛选
    private final int DONE_TASK_INDEX = 2;//已办筛选
    private final int ALL_TASK_INDEX = 3;//全部筛选
    private final int PROBLEM_TRACE_INDEX = 4;//问题跟踪筛选
    private final int QPI_LIST_INDEX = 5;//检查对象筛选(常用清单）
    private final int CLOSED_TASK_INDEX = 6;//关闭筛选
    private final int PENDING_CORRECTIVE_TASK_INDEX = 11;//待整改筛选
    private final int COMPANY_PENDING_TASK_INDEX = 9;//公司任务待办筛选
    private final int COMPANY_ALL_TASK_INDEX = 10;//公司任务全部筛选

    /**
     * Task source. Only the value "2" adds project and company task clauses in the done,
     * problem-trace and draft tabs; in the draft tab any other value excludes source-2 rows.
     */
    private String mTaskFrom ;
    /**
     * When non-empty, both company tabs only match rows with this qpiStandardTemplateId.
     */
    private String mStandardTemplateId;

    /**
     * The project name narrows the done, problem-trace and draft tabs, and the project property
     * narrows the company tabs; null skips both.
     */
    private Project mProject;
    /**
     * Matched against qpi_task.taskCompanyTaskId when the task source is "2"; null or empty skips
     * the clause.
     */
    private String mCompanyTaskId;

    public FilterPopup(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * The setters only store values, which take effect on the next loadFilter call.
     */
    public void setTaskFrom(String taskFrom){
        mTaskFrom = taskFrom;
    }

    public void setProject(Project project) {
        mProject = project;
    }

    public void setCompanyTaskId(String companyTaskId) {
        mCompanyTaskId = companyTaskId;
    }

    public void setStandardTemplateId(String standardTemplateId) {
        this.mStandardTemplateId = standardTemplateId;
    }

    @Override
    public void setPopupCurActivity(String activityName, int currentIndex) {
        // Every tab starts with the field and category labels and the switch appends more. Done or
        // all-task gives field, category, project, time, month, while draft, closed and the
        // company tabs keep just the first two.
        super.setPopupCurActivity(activityName, currentIndex);
        List<String> firstList = new ArrayList<String>();
        firstList.add(PublicFunctions.getResourceString(context, R.string.all_field));
        firstList.add(PublicFunctions.getResourceString(context, R.string.all_category));
        switch (mCurrentIndex) {
            case PENDING_TASK_INDEX:
                firstList.add(PublicFunctions.getResourceString(context, R.string.all_project));
                firstList.add(PublicFunctions.getResourceString(context, R.string.all_time));
                break;
            case ALL_TASK_INDEX:
            case DONE_TASK_INDEX:
                firstList.add(PublicFunctions.getResourceString(context, R.string.all_project));
                firstList.add(PublicFunctions.getResourceString(context, R.string.all_time));
                firstList.add(PublicFunctions.getResourceString(context, R.string.all_month));
                break;
            case QPI_LIST_INDEX:
                firstList.add(PublicFunctions.getResourceString(
                        context, R.string.all_qpiproperty));
                // Inserted at position 0 after the other adds, so the checklist tab reads check
                // object, field, category, property.
                firstList.add(0, PublicFunctions.getResourceString(context, R.string.check_object));
                break;
            case PROBLEM_TRACE_INDEX:
                firstList.add(PublicFunctions.getResourceString(context, R.string.all_project));
                firstList.add(PublicFunctions.getResourceString(context, R.string.all_people));
                break;
            default:
                break;
        }
        setFirstFilter(firstList);
    }

    // 将值转为带引号并转义的 SQL 字符串
    private static String sqlValue(String value) {
        // String.valueOf turns null into the text null, so a missing value becomes the literal
        // 'null' rather than SQL NULL. sqlEscapeString wraps the text in single quotes and doubles
        // inner quotes, e.g. O'Neil becomes 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the choices for one label. It builds the where clause for the current tab, adds the
     * account clause and the inherited getFilterSelection clause where they apply, picks
     * projection and URI, then reads the column named by getFilterColumnName.
     */
    @Override
    public List<String> loadFilter(String name) {
        // Stays null for an unrecognized label, and a null projection asks the provider for all
        // columns.
        String[] columns = null;
        String selection = "";
        // Current user's account, id and display name from shared preferences, each defaulting to
        // an empty string.
        String userAccount = MySPUtilsName.getSP("userAccount", "");
        String userId = MySPUtilsName.getSP("userId",  "");
        String inspector = MySPUtilsName.getSP("userName", "");
        Cursor c = null;
        List<String> base = new ArrayList<>();
        // Covers every tab constant except COMPANY_TASK_INDEX; any other index leaves the cursor
        // null and returns an empty list.
        if ((PENDING_TASK_INDEX == mCurrentIndex)
                || (PENDING_CORRECTIVE_TASK_INDEX == mCurrentIndex)
                || (DONE_TASK_INDEX == mCurrentIndex)
                || (CLOSED_TASK_INDEX == mCurrentIndex)
                || (DRAFT_INDEX == mCurrentIndex)
                || (PROBLEM_TRACE_INDEX == mCurrentIndex)
                || (QPI_LIST_INDEX == mCurrentIndex)
                || (COMPANY_PENDING_TASK_INDEX == mCurrentIndex)
                || (COMPANY_ALL_TASK_INDEX == mCurrentIndex)
                || (ALL_TASK_INDEX == mCurrentIndex)) {
            if (PENDING_TASK_INDEX == mCurrentIndex) {
                // Pending: status 1 and not closed, where closed means taskCloseStatus 1 or 2 and
                // a NULL close status counts as open.
                selection = "status = '" + String.valueOf(1) + "'"
                        + " AND (taskCloseStatus NOT IN ( '1','2' )"
                        + " OR taskCloseStatus IS NULL)";
            } else if (PENDING_CORRECTIVE_TASK_INDEX == mCurrentIndex) {
                // Pending corrective: status 2, open, and inspected under the current user's
                // display name.
                selection = "status = '" + String.valueOf(2) + "'"
                        + " AND (taskCloseStatus NOT IN ( '1','2' )"
                        + " OR taskCloseStatus IS NULL) AND inspector"
                        + " = " + sqlValue(inspector);
            } else if ((DONE_TASK_INDEX == mCurrentIndex)) {
                // Done: status 3; for task source 2 it also filters by project name and company
                // task.
                selection = "status = '" + String.valueOf(3) + "'";
                if("2".equals(mTaskFrom)){
                    if(mProject != null){
                        selection += " AND (";
                        selection += "project=" + sqlValue(mProject.getProjectName()) + ")";
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(mCompanyTaskId)) {
                        selection += " AND (qpi_task.taskCompanyTaskId=" + sqlValue(mCompanyTaskId) + ") ";
                    }
                }
            } else if ((ALL_TASK_INDEX == mCurrentIndex)) {
                // All tasks: status 4 combined with tests on close status and timeout status.
                selection = "status='4'"
                        + " AND (taskCloseStatus NOT IN ( '1','2' )"
                        + " OR taskCloseStatus IS NULL AND taskTimeOutStatus NOT IN ( '2','1' ))";
            } else if (PROBLEM_TRACE_INDEX == mCurrentIndex) {
                // Problem trace: open status-2 rows whose original account is the current one but
                // whose inspector is another name.
                selection = "status = '" + String.valueOf(2) + "'"
                        + " AND (taskCloseStatus NOT IN ( '1','2' )"
                        + " OR taskCloseStatus IS NULL)"
                        + " AND (inspector!="
                        + sqlValue(inspector) + " AND "
                        + "originaluserAccount = "
                        + sqlValue(userAccount) + ")";
                if("2".equals(mTaskFrom)){
                    if(mProject != null){
                        selection += " AND (";
                        selection += "project=" + sqlValue(mProject.getProjectName()) + ")";
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(mCompanyTaskId)) {
                        selection += " AND (qpi_task.taskCompanyTaskId=" + sqlValue(mCompanyTaskId) + ") ";
                    }
                }
            } else if (CLOSED_TASK_INDEX == mCurrentIndex) {
                // Closed: close status 1 or 2, whatever the task status.
                selection = "(taskCloseStatus IN ('1', '2' ))";
            } else if (QPI_LIST_INDEX == mCurrentIndex) {
                // Checklist tab: the user's non-standard lists (standardFlag 0 or NULL) whose
                // delFlag is 1 or NULL.
                selection = "(standardFlag='0' or standardFlag"
                        + " IS NULL) AND userId="
                        + sqlValue(userId);
                selection += " AND (delFlag = '1' OR delFlag IS NULL)";
            } else if (DRAFT_INDEX == mCurrentIndex) {
                // Draft: the current account's detail rows with sync 2. Column names carry
                // qpi_detail. and qpi_task. prefixes to say which table each test reads.
                selection = "qpi_detail.userAccount = " + sqlValue(userAccount);
                selection += " AND qpi_detail.sync = '2'";
                if("2".equals(mTaskFrom)){
                    // Source-2 drafts must belong to the set project or have none, and to the set
                    // company task. Other sources exclude source-2 rows but keep rows with a NULL
                    // source.
                    selection += " AND taskFrom IN ('2')";
                    if(mProject != null) {
                        selection += " AND (qpi_task.project=" + sqlValue(mProject.getProjectName())
                                + " OR qpi_task.project IS NULL )";
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(mCompanyTaskId)) {
                        selection += " AND (qpi_task.taskCompanyTaskId=" + sqlValue(mCompanyTaskId) + ") ";
                    }
                }else{
                    selection += " AND (taskFrom NOT IN ('2') OR taskFrom IS NULL)" ;
                }
            } else if (COMPANY_ALL_TASK_INDEX == mCurrentIndex || COMPANY_PENDING_TASK_INDEX == mCurrentIndex) {
                // Both company tabs share one clause: delFlag 1 or NULL, then optional template id
                // and project property, the standard-only preference, and always the user id. For
                // example, template T1 and user u9 give (delFlag = '1' OR delFlag IS NULL ) AND
                // qpiStandardTemplateId= 'T1'  AND userId='u9'.
                String companyTaskSelection = "(delFlag = '1' OR delFlag IS NULL )";
                if (!PublicFunctions.isStringNullOrEmpty(mStandardTemplateId)) {
                    companyTaskSelection = "(delFlag = '1' OR delFlag IS NULL )"
                            + " AND qpiStandardTemplateId= " + sqlValue(mStandardTemplateId) + " ";
                }
                if (mProject != null && !PublicFunctions.isStringNullOrEmpty(mProject.getProjectProperty())) {
                    companyTaskSelection += " AND qpiproperty=" + sqlValue(mProject.getProjectProperty());
                }
                // Preference flag with default false; when set, only standard rows (standardFlag
                // 1) are offered.
                if(MySPUtilsName.getSP("IF_COMPANY_TASK_QPI_SHOULD_BE_SEPARATED", false)) {
                    companyTaskSelection += " AND standardFlag='1'";
                }
                companyTaskSelection += " AND userId=" + sqlValue(userId);
                selection = companyTaskSelection;
            }

            // Only the pending, done, closed and all-task tabs reach this clause, which keeps rows
            // the user owns or first owned. For example, account u1 appends AND ( userAccount =
            // 'u1' OR originaluserAccount = 'u1' ).
            if((userAccount != null)
                    && (QPI_LIST_INDEX != mCurrentIndex)
                    && (COMPANY_ALL_TASK_INDEX != mCurrentIndex)
                    && (COMPANY_PENDING_TASK_INDEX != mCurrentIndex)
                    && (PENDING_CORRECTIVE_TASK_INDEX != mCurrentIndex)
                    && (PROBLEM_TRACE_INDEX != mCurrentIndex)
                    && (DRAFT_INDEX != mCurrentIndex)){
                selection += (!PublicFunctions.isStringNullOrEmpty(selection) ? " AND " : "") + " ( userAccount = " + sqlValue(userAccount) + " " +
                        "OR originaluserAccount = " + sqlValue(userAccount) + " ) ";
            }

            // Projection for the label. This chain mirrors getFilterColumnName, whose result is
            // used to read the cursor, so both must change together; the check object label is
            // handled at query time instead.
            if (PublicFunctions.getResourceString(context, R.string.all_field).equals(name)) {
                columns = new String[]{"domain"};
            } else if (PublicFunctions.getResourceString(context, R.string.all_project).equals(name)) {
                columns = new String[]{"project"};
            } else if (PublicFunctions.getResourceString(context, R.string.all_category).equals(name)) {
                columns = new String[]{"category"};
            } else if (PublicFunctions.getResourceString(context, R.string.all_time).equals(name)) {
                columns = new String[]{"frequece"};
            } else if (PublicFunctions.getResourceString(context, R.string.all_month).equals(name)) {
                columns = new String[]{"submitTime"};
            } else if (PublicFunctions.getResourceString(context, R.string.all_people).equals(name)) {
                columns = new String[]{"inspector"};
            }  else if (PublicFunctions.getResourceString(context, R.string.all_qpiproperty).equals(name)) {
                columns = new String[]{"qpiproperty"};
            }
            // The inherited getFilterSelection clause for this label is ANDed on when non-empty;
            // the checklist tab never gets it.
            if (QPI_LIST_INDEX != mCurrentIndex) {
                selection = (!PublicFunctions.isStringNullOrEmpty(getFilterSelection(name))) ? (selection + " AND " + getFilterSelection(name)) : selection;
            }
            // The checklist tab uses the check object URI for that label and the distinct
            // checklist URI otherwise. Company tabs use the distinct checklist URI, drafts the
            // detail-and-task URI, and every other tab the distinct task URI.
            if (QPI_LIST_INDEX == mCurrentIndex) {
                if (PublicFunctions.getResourceString(context, R.string.check_object).equals(name)) {
                    String[] _columns ={"checkObjectName"};
                    // Replaces the checklist clause entirely, so check objects are filtered by
                    // user id alone.
                    selection="userId=" + sqlValue(userId);
                    c = context.getContentResolver().query(QPIPhoneProvider.CHECK_OBJECT_URI, _columns, selection, null, null);
                } else {
                    c = context.getContentResolver().query(QPIPhoneProvider.QPI_LIST_DISTINCT_URI, columns, selection, null, null);
                }
            } else if ((COMPANY_ALL_TASK_INDEX == mCurrentIndex) || (COMPANY_PENDING_TASK_INDEX == mCurrentIndex)) {
                c = context.getContentResolver().query(QPIPhoneProvider.QPI_LIST_DISTINCT_URI, columns, selection, null, null);
            } else if ((QPI_LIST_INDEX != mCurrentIndex) && (DRAFT_INDEX == mCurrentIndex)) {
                c = context.getContentResolver().query(QPIPhoneProvider.DETAIL_AND_TASK_URI, columns, selection, null, null);
            } else {
                c = context.getContentResolver().query(QPIPhoneProvider.TASK_DISTINCT_URI, columns, selection, null, null);
            }
        }
        // A label that matches nothing falls back to the domain column.
        String columnName = this.getFilterColumnName(name);
        if (c != null) {
            // Keeps each non-empty value once, in cursor order; rows A, empty, A, B give [A, B].
            // The cursor is closed after the walk.
            c.moveToFirst();
            Date date = new Date();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
            String curMonth = sf.format(date);//当前月份
            while (!c.isAfterLast()) {
                String value = c.getString(c.getColumnIndex(columnName));
                if(!base.contains(value) && (!PublicFunctions.isStringNullOrEmpty(value))){
                    base.add(value);
                }
                c.moveToNext();
            }
            c.close();
        }
        return base;
    }

    /**
     * Maps a label to the column read from the cursor. Unlike the projection chain in loadFilter
     * it also knows the check object label, and any other text gives domain.
     */
    @Override
    public String getFilterColumnName(String name){
        String columnName = "domain";
        if (PublicFunctions.getResourceString(context, R.string.all_field).equals(name)) {
            columnName = "domain";
        } else if (PublicFunctions.getResourceString(context, R.string.all_project).equals(name)) {
            columnName = "project";
        } else if (PublicFunctions.getResourceString(context, R.string.all_category).equals(name)) {
            columnName = "category";
        } else if (PublicFunctions.getResourceString(context, R.string.all_time).equals(name)) {
            columnName = "frequece";
        } else if (PublicFunctions.getResourceString(context, R.string.all_month).equals(name)) {
            columnName = "submitTime";
        } else if (PublicFunctions.getResourceString(context, R.string.all_people).equals(name)) {
            columnName = "inspector";
        }else if (PublicFunctions.getResourceString(context, R.string.all_qpiproperty).equals(name)) {
            columnName = "qpiproperty";
        }else if (PublicFunctions.getResourceString(context, R.string.check_object).equals(name)) {
            columnName = "checkObjectName";
        }
        return columnName;
    }
}
