/*
 * Shows the colleagues the current user picked recently, newest first, and returns the one tapped
 * as the "qpiPerson" extra with RESULT_OK. PersonLoader queries QPIPhoneProvider.COLLEAGUE_URI off
 * the main thread and fills persons on the main thread. PersonAdapter then draws each row with its
 * pick time and a delete icon. The "more" row opens QPIPersonActivity for a result, and the person
 * it returns is passed straight back to this activity's caller through isRetrun. projectId is
 * resolved from the intent or from the Project extra and is shared by the loader and the "more"
 * handler.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import torbetro.yongsheng.com.R;

public class QPIPersonQuickSearchActivity extends BaseFlingActivity implements View.OnClickListener {

    /**
     * Request code for QPIPersonActivity; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_QPI_PERSON_ACTIVITY = 281;
    private ArrayList<QpiUser> persons = null;
    private BaseAdapter personAdapter = null;
    private ListView lvPerson = null;
    private QPIProjectTaskUtil qpiProjectTaskUtil = null;
    private Context mContext;
    /**
     * Project filter; when the string extra is empty it is taken from the Project object, in the
     * loader and again in onClick.
     */
    private String projectId = null;
    private Project project = null;
    /**
     * Person handed back by isRetrun, set by a row click or by the result from QPIPersonActivity.
     */
    private QpiUser qpiPerson = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_quick_search);
        qpiProjectTaskUtil = new QPIProjectTaskUtil(this);

        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
            project = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
        }
        // initView must run before the loader starts, because onPostExecute writes into persons
        // and notifies personAdapter, both of which initView creates.
        initView();
        new PersonLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void initView() {
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        findViewById(R.id.rlMorePersonLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.common_person);
        lvPerson = findViewById(R.id.personList);
        persons = new ArrayList<QpiUser>();
        personAdapter = new PersonAdapter();
        lvPerson.setAdapter(personAdapter);
        lvPerson.setOnItemClickListener(onItemClickListener);
    }


    /**
     * Loads the recently selected colleagues, newest first.
     */
    private class PersonLoader extends AsyncTask<Void, Void, Cursor> {

        /**
         * Colleague user ids already added, used to drop later duplicates from the cursor.
         */
        private ArrayList<String> personList;

        @Override
        protected Cursor doInBackground(Void... arg0) {
            personList = new ArrayList<String>();
            String userAccount = MySPUtilsName.getSP("userAccount", "");
            String userId = MySPUtilsName.getSP("userId", "");
            ArrayList<String> selectionArgs = new ArrayList<String>();
            // Example: with projectId "P1" the final selection is "userId=?  AND historyTime IS
            // NOT NULL AND historyTime != 0 AND projectId=?" with args {userId, "P1"}; with no
            // project id, only userId is bound.
            String selection = "userId=? ";
            selectionArgs.add(userId);
            //only colleagues with a history time
            selection += " AND historyTime IS NOT NULL AND historyTime != 0";
            //Project is empty and will get project object
            if (PublicFunctions.isStringNullOrEmpty(projectId)) {
                if (project != null) {
                    // Writes the shared field, so a later onClick sees the resolved id too.
                    projectId = project.getProjectId();
                }
            }
            if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                selection += " AND projectId=?";
                selectionArgs.add(projectId);
            }

            // Sorting by historyTime DESC puts the newest pick first, so the duplicate filter in
            // onPostExecute keeps each colleague's newest row.
            return mContext.getContentResolver().query(QPIPhoneProvider.COLLEAGUE_URI,
                    null,
                    selection,
                    selectionArgs.toArray(new String[selectionArgs.size()]),
                    "historyTime DESC");
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // A null or closed cursor leaves the list as it was; otherwise the list is rebuilt
            // from scratch.
            if (cursor != null && !cursor.isClosed()) {
                persons.clear();
                // On an empty cursor isAfterLast is already true, so the loop adds nothing.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QpiUser person = new QpiUser();
                    person.setUserid(cursor.getString(cursor.getColumnIndex("colleagueUserId")));
                    person.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                    person.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
                    person.setHistoryTime(cursor.getString(cursor.getColumnIndex("historyTime")));
                    person.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
                    person.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
                    // Example: rows for ids A, B, A in that order give persons A, B; the older A
                    // row is skipped.
                    if (!personList.contains(person.getUserid())) {
                        personList.add(person.getUserid());
                        persons.add(person);
                    }
                    cursor.moveToNext();
                }
                // Closed here once all rows are copied into QpiUser objects.
                cursor.close();
                personAdapter.notifyDataSetChanged();
            }
        }
    }



    // Display the recently selected persons
    private class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the QpiUser; clicks read the user from the name view's
            // tag.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView nameText;
            TextView tvTime;
            ImageView deleteImage;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final QpiUser qpiperson = persons.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(QPIPersonQuickSearchActivity.this.getBaseContext(),
                        R.layout.qpi_person_list_item2, null);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.tv);
                holder.tvTime = convertView.findViewById(R.id.tvTime);
                holder.deleteImage = convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.deleteImage.setVisibility(View.VISIBLE);
            String projectName = qpiperson.getUserName();
            holder.nameText.setText(projectName);
            // The row's user is stored on the name view so the item click can read it from the
            // clicked row.
            holder.nameText.setTag(qpiperson);
            String sFormat = "MM月dd日 HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sFormat, Locale.CHINA);
            // historyTime is read as milliseconds since the epoch and shown as month, day and
            // 24-hour time in the Locale.CHINA pattern; the query has already excluded null and
            // zero values.
            String time = simpleDateFormat.format(new Date(Long.parseLong(qpiperson.getHistoryTime())));
            holder.tvTime.setText(time);
            holder.tvTime.setVisibility(View.VISIBLE);
            // Rebound on every getView so that position and qpiperson match the row currently
            // shown.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row in memory, passes the account to QPIDeleteTime, then redraws
                    // the list at once.
                    persons.remove(position);
                    qpiProjectTaskUtil.QPIDeleteTime(qpiperson.getUserAccount());
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }
    }



    /**
     * Sends qpiPerson back as the "qpiPerson" extra with RESULT_OK and closes this screen; callers
     * set qpiPerson first.
     */
    private void isRetrun() {

        Intent intent=new Intent();
        intent.putExtra("qpiPerson",qpiPerson);
        setResult(RESULT_OK,intent);
        finish();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onPersonListItemClicked(view, position, id);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

        private void onPersonListItemClicked(View view, final int position, long id) {
            // The clicked row view carries the ViewHolder set in getView, and its name view
            // carries the user.
            PersonAdapter.ViewHolder tag = (PersonAdapter.ViewHolder) view.getTag();
            QpiUser clicked = (QpiUser) tag.nameText.getTag();
            qpiPerson = clicked;
            isRetrun();
        }
    };

    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rlMorePersonLayout:
                Intent personActivityIntent = new Intent(QPIPersonQuickSearchActivity.this, QPIPersonActivity.class);
                // Passes IS_RETURN true and the resolved project id to the full person picker.
                personActivityIntent.putExtra("IS_RETURN", true);
                if (PublicFunctions.isStringNullOrEmpty(projectId)) {
                    if (project != null) {
                        projectId = project.getProjectId();
                    }
                }
                personActivityIntent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
                startActivityForResult(personActivityIntent,REQUEST_QPI_PERSON_ACTIVITY);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code is accepted as long as the request code matches and data is non-null.
        if (REQUEST_QPI_PERSON_ACTIVITY==requestCode){
            if (data!=null){
                qpiPerson= new QpiUser();
                QpiUser qpiPersons  = (QpiUser) data.getSerializableExtra("qpiPerson");
                // The user from QPIPersonActivity replaces the new QpiUser above and is forwarded
                // to this activity's caller.
                qpiPerson=qpiPersons;
                isRetrun();
            }

        }
    }


}
