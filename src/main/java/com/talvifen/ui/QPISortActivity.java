/*
 * Lets the user pick, separately for the pending-task list and the problem-tracking list, one of
 * eight sort orders and stores the choice in preferences. Each stored value is an SQL ORDER BY
 * fragment over qpi_list and qpi_task columns. A tap opens a single-choice dialog whose checked
 * row comes from getSelectedIndex, which maps the stored string to a row position. Choosing a row
 * maps the position back through getselectItem and saves it, so both mappings and the row order of
 * the option string arrays have to agree.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class QPISortActivity extends BaseFlingActivity {

    /**
     * Public default, used when no preference is stored and for any position the mapping does not
     * recognise.
     */
    public static final String SORT_BY_QPI_CODE_ASC = "qpi_list.qpiCode ASC";
    private static final String SORT_BY_QPI_CODE_DESC = "qpi_list.qpiCode DESC";
    /**
     * The time-based orders add qpiCode ASC as a second key, so rows with equal times still come
     * out in a fixed order.
     */
    private static final String SORT_BY_START_TIME_ASC = "qpi_task.startTime ASC,qpi_list.qpiCode ASC";
    private static final String SORT_BY_END_TIME_ASC = "qpi_task.endTime ASC,qpi_list.qpiCode ASC";
    private static final String SORT_BY_SUBMIT_TIME_ASC = "qpi_task.submitTime ASC,qpi_list.qpiCode ASC";
    private static final String SORT_BY_START_TIME_DESC = "qpi_task.startTime DESC,qpi_list.qpiCode ASC";
    private static final String SORT_BY_END_TIME_DESC = "qpi_task.endTime DESC,qpi_list.qpiCode ASC";
    private static final String SORT_BY_SUBMIT_TIME_DESC = "qpi_task.submitTime DESC,qpi_list.qpiCode ASC";

    /**
     * These codes only select which dialog showSortOption builds and are compared nowhere else.
     */
    private static final int TYPE_PENDING_TASK = 272;
    private static final int TYPE_PROBLEM_TRACK = 273;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_setting);
        setupViews();
    }

    private void setupViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.setting);
        ((Button) findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * Takes a View argument, the signature Android expects for a click handler named in a layout.
     */
    public void onPendingTaskSortSettingClicked(View v) {
        showSortOption(TYPE_PENDING_TASK);
    }

    public void onProblemTrackortSettingClicked(View v) {
        showSortOption(TYPE_PROBLEM_TRACK);
    }

    /**
     * For a type matching neither code, no dialog is shown and nothing is saved.
     */
    private void showSortOption(final int type) {
        String title = "";
        int options = R.array.pending_task_sort_setting;
        int itemLength = 0;
        int selectedItem = 0;
        if (type == TYPE_PENDING_TASK) {
            title = getString(R.string.pending_task_sort_setting);
            options = R.array.pending_task_sort_setting;
            // With no stored value, the first row (code ascending) is shown as checked.
            String pendingTaskSort = MySPUtilsName.getSP("PENDING_TASK_SORT_SETTING", SORT_BY_QPI_CODE_ASC);
            // The row count is passed to both mappings so they can reset positions outside this
            // list to 0.
            itemLength = getResources().getStringArray(options).length;
            selectedItem = getSelectedIndex(pendingTaskSort, itemLength);
            // The anonymous listener can only capture an effectively final local, and itemLength
            // is reassigned, so a final copy is taken.
            final int length = itemLength;
            new AlertDialog.Builder(this).setTitle(title)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(options, selectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // One tap both chooses and closes. Cancel has a null listener, so it
                            // closes without saving.
                            dialog.dismiss();
                            saveSortSettings("PENDING_TASK_SORT_SETTING", which, length);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setNegativeButton(R.string.cancel, null).show();

        } else if (type == TYPE_PROBLEM_TRACK) {
            title = getString(R.string.problem_track_sort_setting);
            options = R.array.problem_track_sort_setting;
            // Same flow as the pending-task branch, but it uses its own key and option array.
            String pendingTaskSort = MySPUtilsName.getSP("PROBLEM_TRACK_SORT_SETTING", SORT_BY_QPI_CODE_ASC);
            itemLength = getResources().getStringArray(options).length;
            selectedItem = getSelectedIndex(pendingTaskSort, itemLength);
            final int length = itemLength;
            new AlertDialog.Builder(this).setTitle(title)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(options, selectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveSortSettings("PROBLEM_TRACK_SORT_SETTING", which, length);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * type is the preference key, not one of the TYPE_ codes. item is the dialog row clicked.
     */
    protected void saveSortSettings(String type, int item, int length) {
        String sortType = getselectItem(item, length);
        MySPUtilsName.saveSP(type, sortType);
    }

    /**
     * Calling equals on the constants makes a null sortType safe: it matches nothing and gives 0.
     * For example, "qpi_task.endTime DESC,qpi_list.qpiCode ASC" gives 5, but with length 4 the
     * check below turns 5 into 0.
     */
    private int getSelectedIndex(String sortType, int length) {
        int selectedIndex = 0;
        if (SORT_BY_QPI_CODE_ASC.equals(sortType)) {
            selectedIndex = 0;
        } else if (SORT_BY_QPI_CODE_DESC.equals(sortType)) {
            selectedIndex = 1;
        } else if (SORT_BY_START_TIME_ASC.equals(sortType)) {
            selectedIndex = 2;
        } else if (SORT_BY_START_TIME_DESC.equals(sortType)) {
            selectedIndex = 3;
        } else if (SORT_BY_END_TIME_ASC.equals(sortType)) {
            selectedIndex = 4;
        } else if (SORT_BY_END_TIME_DESC.equals(sortType)) {
            selectedIndex = 5;
        } else if (SORT_BY_SUBMIT_TIME_ASC.equals(sortType)) {
            selectedIndex = 6;
        } else if (SORT_BY_SUBMIT_TIME_DESC.equals(sortType)) {
            selectedIndex = 7;
        }

        // fall back to the first option when the stored one is beyond this list
        if (selectedIndex > length) {
            selectedIndex = 0;
        }
        return selectedIndex;
    }

    /**
     * This is the inverse of getSelectedIndex. For example, item 3 gives the start-time descending
     * order, and item 9 with length 8 is first reset to 0 and gives code ascending.
     */
    private String getselectItem(int item, int length) {
        if(item > length)  item = 0;
        switch (item) {
            case 0:
                return SORT_BY_QPI_CODE_ASC;
            case 1:
                return SORT_BY_QPI_CODE_DESC;
            case 2:
                return SORT_BY_START_TIME_ASC;
            case 3:
                return SORT_BY_START_TIME_DESC;
            case 4:
                return SORT_BY_END_TIME_ASC;
            case 5:
                return SORT_BY_END_TIME_DESC;
            case 6:
                return SORT_BY_SUBMIT_TIME_ASC;
            case 7:
                return SORT_BY_SUBMIT_TIME_DESC;
        }
        // Reached for negative positions, or for positions above 7 that are not above length.
        return SORT_BY_QPI_CODE_ASC;
    }

}
