/*
 * Lets the user pick a project from lists grouped by area, then either hands the project back to
 * the caller or opens the next screen for it. On creation, intent extras set the mode flags. A
 * background task then reads the user's position rows and project rows through the content
 * provider and groups the projects by area name into a shared map and a parallel area list. The
 * left list shows areas; tapping one sets the current area name and refills the right list from
 * the map. Tapping a project routes on the mode flags, and OK results from the next screen are
 * passed back to the caller. When there is exactly one area holding exactly one project, that
 * project opens without a tap, and cancelling the next screen closes this one too.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.problem.BIProblemReviewActivity;
import com.talvifen.building.inspection.task.BIChooseStageActivity;
import com.talvifen.building.inspection.task.BIDeliveryPendingProcessActivity;
import com.talvifen.model.Project;
import com.talvifen.model.QPIArea;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class QPIProjectSelectionTwoActivity extends BaseFlingActivity {

    /**
     * Projects of the current area shown in the right list; reloadProject replaces its whole
     * content from map each time.
     */
    private List<Project> dataSource = new ArrayList<>();

    private ListView listView = null;
    private BaseAdapter adapter = null;

    private Project selectedProject = null;

    /**
     * Values of the selection-type extra; onBtnRightClicked branches on which one type holds.
     */
    public final static String NEW_COMPANY_TASK_SELECTION = "SELECT PROJECT FOR COMPANY TASK";
    public final static String NEW_QPI_TASK_SELECTION = "SELECT PROJECT FOR QPI TASK";
    /**
     * Falls back to the QPI value when the extra is missing or empty (see onCreate).
     */
    private String type = NEW_QPI_TASK_SELECTION;

    /**
     * taskAreas holds comma-separated area ids from the "area" extra; when non-empty, it limits
     * both provider queries to those ids.
     */
    private String companyTaskId = null, taskAreas;

    private EditText etSearch = null;
    private boolean shouldFilterByArea = true;
    /**
     * Search text last typed into the header field; the cancel button resets it to null.
     */
    private String filter = null;

    /**
     * Request codes for startActivityForResult; onActivityResult passes OK results back to the
     * caller for either code.
     */
    private static final int COMPANY_TASK_QPI_INFO = 288;
    private static final int REQUEST_NEXT_ACTIVITY = 409;
    private TextView tvScan = null;
    private ListView areaListView = null;
    private ArrayList<QPIArea> areas = new ArrayList<>();
    private BaseAdapter areaListAdapter = null;
    /**
     * Index of the highlighted row in the area list; it stays -1 until the project task or the
     * area adapter picks a row.
     */
    private int areaSelectionPosition = -1;
    private QPIArea selectedArea = null;
    private String standardTemplateId = null;
    private boolean isProjectSelectEnabled, isSelectProject;
    private boolean IS_SERVICE_SUPERVISE,IS_VACANT_ROOM;
    private boolean isApprove;
    private boolean isDeliveryPendingProcess;
    private boolean isExpressSelect;
    private boolean mAuthorize = false;
    /**
     * Maps area name to its projects, each list in projectName order, filled by getProjectIdTask;
     * Area is the key of the current area. strlists holds the distinct area names in the same
     * order as areas, so one area-list position indexes both.
     */
    private Map<String, ArrayList<Project>> map = new HashMap<>();
    private String Area = null;
    private ArrayList<String> strlists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_selection);

        Intent intent = getIntent();
        if (intent != null) {
            // May be null when the extra is absent; the check below then falls back to the QPI
            // type.
            type = intent.getStringExtra("PROJECT SELECTION TYPE EXTRA NAME");
            mAuthorize = intent.getBooleanExtra("isAuthorize",false);
            companyTaskId = intent.getStringExtra("COMPANY TASK ID EXTRA NAME");
            taskAreas = intent.getStringExtra("area");

            standardTemplateId = intent.getStringExtra("QPI_STANDARD_TEMPLATE_ID");
            isProjectSelectEnabled = intent.getBooleanExtra("isProjectSelectEnabled", false);
            isExpressSelect = intent.getBooleanExtra("EXPRESS_CHOOSE_PROJECT", false);
            isSelectProject = intent.getBooleanExtra("isSelectProject", false);
            IS_SERVICE_SUPERVISE = intent.getBooleanExtra("IS_SERVICE_SUPERVISE", false);
            IS_VACANT_ROOM = intent.getBooleanExtra("IS_VACANT_ROOM", false);
            isApprove = intent.getBooleanExtra("isApprove", false);
            isDeliveryPendingProcess = intent.getBooleanExtra("isDeliveryPendingProcess", false);
        }
        if (PublicFunctions.isStringNullOrEmpty(type)) {
            type = NEW_QPI_TASK_SELECTION;
        }
        setupViews();

        // Data loads off the main thread, so both lists stay empty until the task's onPostExecute
        // fills areas and map.
        new getProjectIdTask().execute();
    }

    private void setupViews() {
        //setTitle
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.select_a_project);

        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setVisibility(View.INVISIBLE);

        View headView = getLayoutInflater().inflate(R.layout.qpi_list_search_head, null);
        etSearch = headView.findViewById(R.id.etSearch);
        // Each real change to the search text reloads the project list through textWatcher.
        etSearch.addTextChangedListener(textWatcher);

        tvScan = headView.findViewById(R.id.tvScan);
        tvScan.setText(R.string.all_qpiproperty);
        // The scan toggle starts hidden; onSearchScanClicked only flips its label and flag.
        tvScan.setVisibility(View.GONE);

        listView = findViewById(R.id.listView);
        adapter = new ProjectSelectionListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        areaListView = findViewById(R.id.areaListView);
        areaListView.setSelected(true);
        areaListAdapter = new AreaListAdapter();
        areaListView.setAdapter(areaListAdapter);
        areaListView.setOnItemClickListener(onAreaItemClickListener);
    }

    /**
     * Precondition: Area must already be a key in map, set either by getProjectIdTask or by an
     * area tap.
     */
    private void reloadProject() {
        dataSource.clear();
        dataSource.addAll(map.get(Area));
        adapter.notifyDataSetChanged();

        // In pick-and-return mode the user must always choose, even when only one project exists.
        if (isSelectProject) {
            return;
        }

        // Only one area with a single project: open it directly
        if (areas.size() == 1 && dataSource.size() == 1) {
            // The throwaway view carries the project in its tag, just like a row from
            // ProjectSelectionListAdapter, so the click handler reads it the same way. For
            // example, one area holding one project P opens the next screen for P straight away.
            View tempView = new View(this);
            tempView.setTag(dataSource.get(0));
            onItemClickListener.onItemClick(areaListView, tempView, 0, 0);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        String textBeforeChanged = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String textAfterChanged = s.toString();
            // Reloads only when the text really differs from what it was before the edit, so
            // replacing "ab" with "ab" does nothing.
            if (textAfterChanged != null && !textAfterChanged.equals(textBeforeChanged)) {
                filter = textAfterChanged;
                reloadProject();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parant, View item, int postion, long itemId) {
            // The project is taken from the row's tag rather than from the position, which is why
            // the synthetic click in reloadProject works.
            Project tag = (Project) item.getTag();
            // These flags are checked before isApprove and the others, so they win when several
            // are set.
            if (IS_SERVICE_SUPERVISE || IS_VACANT_ROOM) {
                // Reuses this screen's own intent, so every incoming extra (type, template id,
                // flags) reaches the stage screen with projectId added.
                Intent intent = getIntent();
                intent.setClass(QPIProjectSelectionTwoActivity.this, BIChooseStageActivity.class);
                intent.putExtra("projectId", tag.getProjectId());
                startActivityForResult(intent, REQUEST_NEXT_ACTIVITY);
            } else {
                if (isApprove) {
                    Intent intent = new Intent(QPIProjectSelectionTwoActivity.this, BIProblemReviewActivity.class);
                    intent.putExtra("areaId", tag.getAreaId());
                    intent.putExtra("projectId", tag.getProjectId());
                    startActivityForResult(intent, REQUEST_NEXT_ACTIVITY);
                } else if (isDeliveryPendingProcess) {
                    Intent intent = new Intent(QPIProjectSelectionTwoActivity.this, BIDeliveryPendingProcessActivity.class);
                    // Passes the whole Project under the same key that pick-and-return mode uses
                    // for its result.
                    intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", tag);
                    startActivityForResult(intent, REQUEST_NEXT_ACTIVITY);
                } else if (isSelectProject) {
                    Intent intent = new Intent();
                    intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", tag);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = getIntent();
                    intent.setClass(QPIProjectSelectionTwoActivity.this, BIChooseStageActivity.class);
                    intent.putExtra("projectId", tag.getProjectId());
                    startActivityForResult(intent, REQUEST_NEXT_ACTIVITY);
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parant, item, postion);
        }
    };

    @Override
    public void onBtnBackClicked(View v) {
        // Gives the caller an explicit cancel result before closing.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBtnRightClicked(View v) {
        // In QPI mode the caller receives selectedProject under the shared key; in company-task
        // mode the code only warns when nothing is selected.
        if (NEW_QPI_TASK_SELECTION.equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", selectedProject);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (NEW_COMPANY_TASK_SELECTION.equals(type)) {
            if (selectedProject == null) {
                ToastUtils.showToast(R.string.please_select_a_project);
            }
        }
    }

    private class ProjectSelectionListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ProjectSelectionListAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return dataSource != null ? dataSource.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the Project is reached through the row tag set in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int postition) {
            return postition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.project_selection_list_item, null);
            }
            ImageView iv = convertView.findViewById(R.id.iv);
            // The row icon is always hidden in this list.
            iv.setVisibility(View.GONE);
            Project item = dataSource.get(position);
            String projectName = item.getProjectName();
            TextView tv = convertView.findViewById(R.id.tv);
            tv.setText(projectName);
            convertView.setTag(item);
            return convertView;
        }

    }

    public void onSearchCancelClicked(View v) {
        // Clearing the text fires textWatcher first (filter becomes "" and the list reloads), and
        // only then is filter reset to null.
        etSearch.setText("");
        filter = null;
    }
    public void onSearchScanClicked(View v) {
        // The label is set from the old flag value before the flag flips: while filtering by area,
        // a click shows the region label and turns filtering off.
        if (shouldFilterByArea) {
            tvScan.setText(R.string.region_project);
        } else {
            tvScan.setText(R.string.all_qpiproperty);
        }
        shouldFilterByArea = !shouldFilterByArea;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMPANY_TASK_QPI_INFO && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        if (requestCode == REQUEST_NEXT_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // When the single project was opened automatically, backing out of the next screen
                // closes this one as well, returning to the caller.
                if (areas.size() == 1 && dataSource.size() == 1) {
                    finish();
                }
            }
        }
    }

    private AdapterView.OnItemClickListener onAreaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedArea = (QPIArea) view.getTag();
            areaSelectionPosition = position;
            areaListAdapter.notifyDataSetChanged();
            // Because strlists and areas share index order, the tapped position gives the map key
            // of that area.
            Area = strlists.get(areaSelectionPosition);
            reloadProject();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    private class AreaListAdapter extends BaseAdapter {

        private String defaultArea = "";
        private LayoutInflater inflater = null;

        public AreaListAdapter() {
            // Area name saved in preferences, used to choose the first highlighted row.
            defaultArea = MySPUtilsName.getSP("area", "");
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return areas != null ? areas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return areas != null ? areas.get(position) : null;
        }

        @Override
        public long getItemId(int postition) {
            return postition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.qpi_person_project_list_list_item, null);
            }
            TextView tv = convertView.findViewById(R.id.tv);
            QPIArea item = areas.get(position);
            String areaName = item.getAreaName();
            tv.setText(areaName);
            convertView.setTag(item);
            // On the first binding, the initial row is chosen: row 0 when no area name is saved,
            // otherwise the row whose name equals the saved one. For example, with "North" saved
            // and rows "East","North", row 0 leaves the index at -1 and row 1 sets it to 1.
            if (areaSelectionPosition == -1) {
                if (PublicFunctions.isStringNullOrEmpty(defaultArea)) {
                    areaSelectionPosition = 0;
                } else if (defaultArea.equals(areaName)) {
                    areaSelectionPosition = position;
                }
            }
            ImageView view = convertView.findViewById(R.id.iv_tab);
            if (areaSelectionPosition == position) {
                convertView.setBackgroundResource(R.color.white);
                // selectedArea follows whichever row is highlighted each time it is bound.
                selectedArea = item;
                view.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundResource(R.color.transparent);
                view.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    private class LoadAreaTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<QPIArea> areastmp;
        private String defaultArea = "";
        private String userId = "";

        public LoadAreaTask() {
            defaultArea = MySPUtilsName.getSP("area", "");
            userId = MySPUtilsName.getSP("userId", "");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ContentResolver contentResolver = getContentResolver();
            String selection = "userId=? ";
            // The extra clause uses the id list PublicFunctions.getDBFilterString builds from the
            // split taskAreas.
            if (!PublicFunctions.isStringNullOrEmpty(taskAreas)) {
                selection += " AND areaId IN (" + PublicFunctions.getDBFilterString(taskAreas.split(",")) + ")";
            }
            Cursor cursor = contentResolver.query(
                    QPIPhoneProvider.AREA_URI, null, selection,
                    new String[]{userId}, "areaName ASC ");
            areastmp = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QPIArea area = new QPIArea();
                    String areaId = cursor.getString(cursor.getColumnIndex("areaId"));
                    area.setAreaId(areaId);
                    String areaName = cursor.getString(cursor.getColumnIndex("areaName"));
                    area.setAreaName(areaName);
                    // The area whose name equals the saved one moves to the front, after the rows
                    // sorted by name; if it comes first it is simply appended. For example, rows
                    // A,B,C with B saved give [B, A, C].
                    if(areastmp.size() > 0 && defaultArea.equals(areaName)){
                        areastmp.add(0, area);
                    } else {
                        areastmp.add(area);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            areas.clear();
            areas.addAll(areastmp);
            areaListAdapter.notifyDataSetChanged();
            // Picks the first area only when no area has been chosen yet.
            if (selectedArea == null && areas.size() > 0) {
                selectedArea = areas.get(0);
            }
        }
    }

    private class getProjectIdTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<QPIArea> areastmp;
        private String defaultArea = "";
        private String projectIds = "";
        private Map<String, ArrayList<Project>> mapT = new HashMap<>();
        private ArrayList<Project> Alllist = null;

        @Override
        protected Void doInBackground(Void... params) {
            // These collections are rebuilt on the background thread; strlists is the activity
            // field read by the area click listener.
            strlists = new ArrayList<>();
            areastmp = new ArrayList<>();
            Alllist = new ArrayList<>();
            ContentResolver contentResolver = getContentResolver();
            String userId = MySPUtilsName.getSP("userId", "");
            String selection = "positionUserId=?";
            Cursor cursor = contentResolver.query(
                    QPIPhoneProvider.POSITION_URI, null, selection,
                    new String[]{userId}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                    // A position row with an empty projectId clears the id list and stops the
                    // loop, so the project query then has no projectId filter and returns all of
                    // the user's projects.
                    if (PublicFunctions.isStringNullOrEmpty(projectId)) {
                        projectIds = "";
                        break;
                    }
                    // Builds a quoted list such as "'p1','p2',"; the trailing comma is stripped
                    // below to give "'p1','p2'".
                    projectIds += "'" + projectId + "',";
                    cursor.moveToNext();
                }
                if (projectIds.length() > 0) {
                    projectIds = projectIds.substring(0, projectIds.length() - 1);
                }
                cursor.close();
            }

            selection = "userId= ? ";
            if (!PublicFunctions.isStringNullOrEmpty(projectIds)) {
                selection += " AND projectId IN (" + projectIds + ")";
            }
            if (!PublicFunctions.isStringNullOrEmpty(taskAreas)) {
                selection += " AND projectAreaId IN (" + PublicFunctions.getDBFilterString(taskAreas.split(",")) + ")";
            }

            // Rows come sorted by projectName, so areas appear in the order of their
            // alphabetically first project, and each area's list stays in name order.
            cursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, selection, new String[]{userId}, "projectName ASC ");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String AreaId = cursor.getString(cursor.getColumnIndex("projectAreaId"));
                    String AreaName = cursor.getString(cursor.getColumnIndex("projectArea"));
                    String ProjectName = cursor.getString(cursor.getColumnIndex("projectName"));
                    String ProjectId = cursor.getString(cursor.getColumnIndex("projectId"));
                    Project project = new Project();
                    project.setAreaId(AreaId);
                    project.setProjectArea(AreaName);
                    project.setProjectName(ProjectName);
                    project.setProjectId(ProjectId);
                    Alllist.add(project);

                    // Adds each distinct area name once, on first sight, so strlists and areastmp
                    // grow in step and keep equal indexes.
                    if(!strlists.contains(AreaName)){
                        strlists.add(AreaName);
                        QPIArea area = new QPIArea();
                        area.setAreaId(AreaId);
                        area.setAreaName(AreaName);
                        areastmp.add(area);
                    }

                    // Groups each project under its area name, creating the list the first time
                    // that name appears.
                    ArrayList<Project> listT = mapT.get(AreaName);
                    if(listT == null){
                        listT = new ArrayList<>();
                        mapT.put(AreaName,listT);
                    }
                    listT.add(project);

                    cursor.moveToNext();
                }
            }
            if(cursor != null){
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            areas.clear();
            areas.addAll(areastmp);
            map.clear();
            map.putAll(mapT);
            // Selects and shows the first area only when nothing is selected yet; reloadProject
            // may then open a lone project automatically.
            if(selectedArea == null && areas.size() > 0){
                areaSelectionPosition = 0;
                selectedArea = areas.get(areaSelectionPosition);
                Area = areas.get(areaSelectionPosition).getAreaName();
                reloadProject();
            }
            // Notified after areaSelectionPosition is set, so the adapter highlights row 0 rather
            // than choosing from the saved area name.
            areaListAdapter.notifyDataSetChanged();
        }
    }
}
