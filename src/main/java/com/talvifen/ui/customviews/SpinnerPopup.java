/*
 * Shows a full-width popup that lists projects, with a row that toggles between a short common
 * list and a full list, each backed by its own PopupProjectAdapter. The constructor reads the
 * current location from BaiduClient once. When a location is available every row shows its
 * distance; otherwise distances are hidden. Rows also show the project name and, when present, a
 * formatted history time. Item clicks go to the caller's listener, and dismiss restores the host
 * window's alpha and the common list so that each opening starts from the same state.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.talvifen.attendance.ui.QPIAttendanceSelectProjectActivity;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.model.Project;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import torbetro.yongsheng.com.R;

public class SpinnerPopup extends PopupWindow {

    private Context context;
    private View mMenuView;

    /**
     * This list is shown by default, and both dismiss and the back toggle restore it.
     */
    private BaseAdapter commonAdapter;
    /**
     * This list is shown only after the more row is tapped.
     */
    private BaseAdapter allProjectAdapter;
    private LayoutInflater mInflater;
    private ListView listView;

    /**
     * Stays null when BaiduClient has no latitude or longitude. That hides the distance view in
     * every row of both adapters.
     */
    private LatLng curLocation = null;

    private RelativeLayout rlMoreLayout;

    private TextView tvMoreProject;

    private TextView tvCommonLable;

    /**
     * dataList feeds the common list and autoCountDataList feeds the full list. The listener l
     * receives item clicks from whichever adapter is showing. The popup height is two thirds of
     * height, so 1920 gives 1280 and 1000 gives 666 through integer division.
     */
    public SpinnerPopup(final Context context, ArrayList<Project> dataList, ArrayList<Project> autoCountDataList, AdapterView.OnItemClickListener l, int height) {
        super(context);

        this.context = context;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.spinner_popup_window_layout, null);

        listView = mMenuView.findViewById(R.id.spinnerlistView);

        String latitude = BaiduClient.getClient().getLatitude();

        String longitude = BaiduClient.getClient().getLongitude();

        if (!PublicFunctions.isStringNullOrEmpty(latitude) && !PublicFunctions.isStringNullOrEmpty(longitude)) {
            // Both coordinates are parsed as float. A non-numeric string makes Float.parseFloat
            // throw NumberFormatException, which escapes the constructor.
            curLocation = new LatLng(Float.parseFloat(latitude), Float.parseFloat(longitude));
        }
        commonAdapter = new PopupProjectAdapter(context, dataList);

        allProjectAdapter = new PopupProjectAdapter(context, autoCountDataList);

        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(l);

        rlMoreLayout = mMenuView.findViewById(R.id.rlMoreLayout);

        tvMoreProject = mMenuView.findViewById(R.id.tvMoreProject);
        tvCommonLable = mMenuView.findViewById(R.id.tvCommonLable);
        rlMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label's visibility doubles as the toggle state. Visible means the common
                // list is showing, so a tap switches to all projects and relabels the row as back;
                // the next tap reverses this.
                if (tvCommonLable.getVisibility() == View.VISIBLE) {
                    tvMoreProject.setText(R.string.back);
                    tvCommonLable.setVisibility(View.GONE);

                    listView.setAdapter(allProjectAdapter);
                } else {
                    tvMoreProject.setText(R.string.more_project);

                    tvCommonLable.setVisibility(View.VISIBLE);

                    listView.setAdapter(commonAdapter);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // set the popup's contentView
        setContentView(mMenuView);

        // set the popup's width
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // set the popup's height
        setHeight(height * 2 / 3);

        // set the popup's focusable true
        setFocusable(true);

        // set the popup's animation
        setAnimationStyle(R.style.PopupAnimation);

        // set the popup's background

        setBackgroundDrawable(new ColorDrawable(PublicFunctions.getResourceColor(context, R.color.white)));
        // Touches that reach the content root without being consumed by a child dismiss the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                dismiss();
                return true;
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Besides closing, this sets the host window's alpha back to 1, so context must be an
     * Activity. It then resets the toggle label and adapter so that the next show opens on the
     * common list.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        //改变activity背景色透明度
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = 1f;
        ((Activity) context).getWindow().setAttributes(lp);

        tvMoreProject.setText(R.string.more_project);

        tvCommonLable.setVisibility(View.VISIBLE);

        listView.setAdapter(commonAdapter);

    }

    /**
     * Binds each Project in the given list to a recycled row showing its name, optional time and
     * optional distance.
     */
    public class PopupProjectAdapter extends BaseAdapter {
        private ArrayList<Project> projects;
        private Context context;

        public PopupProjectAdapter(Context context, ArrayList<Project> data) {
            super();
            this.context = context;
            projects = data;
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows, so getView is never asked for a row of it.
            return (null != projects && 0 != projects.size() ? projects.size() : 0);
        }

        @Override
        public Object getItem(int arg0) {
            return (null != projects && 0 != projects.size() ? projects.get(arg0) : null);
        }

        @Override
        public long getItemId(int arg0) {
            return (null != projects && 0 != projects.size() ? arg0 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled. A new row is inflated and its views are cached in a holder on its
            // tag; a recycled row reads them back from that tag.
            ProjectViewHoder viewHoder;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.qpi_person_list_item2, null);
                viewHoder = new ProjectViewHoder();
                viewHoder.tvProjectName = convertView.findViewById(R.id.tv);
                viewHoder.tvTime = convertView.findViewById(R.id.tvTime);
                viewHoder.ivDelete = convertView.findViewById(R.id.iv);
                viewHoder.tvDistance = convertView.findViewById(R.id.tvRight);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ProjectViewHoder) convertView.getTag();
            }

            // Colour 0 is fully transparent, which clears any background the recycled row carried.
            convertView.setBackgroundColor(0);

            viewHoder.ivDelete.setVisibility(View.GONE);
            viewHoder.tvProjectName.setText(projects.get(position).getProjectName());
            // The Project itself is kept on the name view's tag, where a click handler can read it
            // back.
            viewHoder.tvProjectName.setTag(projects.get(position));

            // History time is a string of epoch milliseconds, shown as month, day and 24-hour time
            // in the China locale. A non-numeric value makes Long.parseLong throw.
            if (!PublicFunctions.isStringNullOrEmpty(projects.get(position).getHistoryTime())) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                String date = simpleDateFormat.format(new Date(Long.parseLong(projects.get(position).getHistoryTime())));
                viewHoder.tvTime.setText(date);
                viewHoder.tvTime.setVisibility(View.VISIBLE);
            } else {
                viewHoder.tvTime.setVisibility(View.GONE);
            }

            if (curLocation == null) {
                viewHoder.tvDistance.setText("距离未知");
                viewHoder.tvDistance.setVisibility(View.GONE);
            } else {
                viewHoder.tvDistance.setVisibility(View.VISIBLE);
                double distance = QPIAttendanceSelectProjectActivity.getDistance(curLocation, projects.get(position));
                // A Double.MAX_VALUE result from getDistance is shown as a "no center point" label
                // instead of a number.
                if (distance == Double.MAX_VALUE) {
                    viewHoder.tvDistance.setText("未设置中心点");
                } else if (distance >= 1000) {
                    int temp = (int) distance;
                    viewHoder.tvDistance.setText((temp / 1000) + "." + ((temp % 1000) / 100) + "千米");
                } else {
                    viewHoder.tvDistance.setText((int) distance + "米");
                }
            }
            return convertView;
        }
    }

    /**
     * Caches a row's four views so that recycling skips the findViewById calls.
     */
    public class ProjectViewHoder {
        public TextView tvProjectName;
        public TextView tvTime;
        public ImageView ivDelete;
        public TextView tvDistance;
    }

}
