/*
 * Shows the map SDK's offline map packages and lets the user start, pause or delete a download for
 * each city, with the device's current city kept at the top. onResume initialises the offline map,
 * loads its list and starts a location request. The location callback records the city and checks
 * whether the SDK already lists it. getOfflineMapUpdateInfo rebuilds mCities from the SDK each
 * time, then puts the current city first and refreshes the adapter. For an unlisted city it
 * inserts a placeholder row; for a listed one it moves that row to the top. Row taps and long
 * presses are handled by the activity, which reads the row position from a keyed view tag.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.baidu.BaiduClient;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class QPIOfflineMapActivity extends BaseActivity implements
        QPIApplication.OnLocationClientLocatedListener, View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Records whether the located city already has an entry in the SDK list. It is UNKNOWN until
     * the first location result arrives.
     */
    public enum CurrentCityState {
        UNKNOWN, HAS_CURRENT_CITY, NO_CURRENT_CITY
    }

    private MKOfflineMap mOfflineMap = null;
    /**
     * Rebuilt from the SDK on every refresh and read by the adapter and by both click handlers.
     * Row positions saved on views index into this list as it was at the last render.
     */
    private List<MKOLUpdateElement> mCities = null;
    private BaseAdapter mAdapter = null;
    private ListView mListView = null;
    private LayoutInflater mInflater = null;
    /**
     * Id of the current city from location. As an int field it starts at 0 and stays 0 until a
     * numeric code arrives.
     */
    private int cityCode;
    private String cityName;
    private CurrentCityState hasCurrentCity = CurrentCityState.UNKNOWN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.offline_map);
        // The SDK is initialised with the application context before any MKOfflineMap is built.
        SDKInitializer.initialize(getApplicationContext());
        mInflater = getLayoutInflater();
        mOfflineMap = new MKOfflineMap();
        mListView = findViewById(R.id.listv_downloaded_city);
        mAdapter = new OfflineCityAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matches the destroy() call in onPause. The offline map is initialised again on every
        // resume, then read right away to fill the list.
        initOfflineMap();
        getOfflineMapUpdateInfo();
        // The locating indicator stays visible until the location callback hides it.
        findViewById(R.id.ll_locating).setVisibility(View.VISIBLE);
        BaiduClient.getClient().addOnLocationClientLocatedListener(this);
        BaiduClient.getClient().startLocate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The location listener is removed on pause, so location results stop reaching this
        // activity while it is in the background.
        BaiduClient.getClient().removeOnLocationClientLocatedListener(this);
        mOfflineMap.destroy();
    }


    /************** widget action start-> *****************/
    @Override
    public void onBtnBackClicked(View view) {
        finish();
    }

    /************** widget action end<- *****************/

    private void initOfflineMap() {
        mOfflineMap.init(new MKOfflineMapListener() {
            @Override
            public void onGetOfflineMapState(int type, int state) {
                // 0: 下载进度更新
                if (type == 0) {
                    // Other event types are ignored. Each progress event rebuilds the whole list
                    // from the SDK and redraws it.
                    getOfflineMapUpdateInfo();
                }
            }
        });
    }

    private void getOfflineMapUpdateInfo() {
        mCities = mOfflineMap.getAllUpdateInfo();
        // If the located city has no SDK entry, a placeholder is put at index 0. It has status 0
        // and ratio 0, so getView draws it with the download prompt.
        if (hasCurrentCity == CurrentCityState.NO_CURRENT_CITY) {
            MKOLUpdateElement mkolUpdateElement = new MKOLUpdateElement();
            mkolUpdateElement.cityID = cityCode;
            mkolUpdateElement.cityName = cityName;
            mkolUpdateElement.status = 0;
            mkolUpdateElement.ratio = 0;
            // If the SDK gives a null list, an empty list is made so the placeholder can still be
            // shown.
            if (mCities == null) {
                mCities = new ArrayList<>();
            }
            mCities.add(0, mkolUpdateElement);
        } else if (mCities != null) {
            // Otherwise the matching row, if there is one, moves to index 0. Example: [A, B, C]
            // with cityCode equal to C's id becomes [C, A, B]. The loop breaks right after the
            // list changes, so iteration never goes on over the changed list.
            for (MKOLUpdateElement updateElement : mCities) {
                if (updateElement.cityID == cityCode) {
                    mCities.remove(mCities.indexOf(updateElement));
                    mCities.add(0, updateElement);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocationClientLocated(String longitude, String latitude, String time, String cityCode, String cityName) {
        // One location result is enough, so locating stops at once and the indicator is hidden.
        BaiduClient.getClient().stopLocate();
        findViewById(R.id.ll_locating).setVisibility(View.GONE);
        // A null or literal "null" code keeps the previous cityCode, yet the name below is still
        // updated. Any other value is parsed as an integer.
        if (cityCode != null && !"null".equals(cityCode)) {
            this.cityCode = Integer.parseInt(cityCode);
        }
        this.cityName = cityName;
        // The city starts as missing and becomes HAS_CURRENT_CITY only if the fresh SDK list
        // contains its id. The refresh below then picks the placeholder or the move-to-top path.
        hasCurrentCity = CurrentCityState.NO_CURRENT_CITY;
        mCities = mOfflineMap.getAllUpdateInfo();
        if (mCities != null) {
            for (MKOLUpdateElement updateElement : mCities) {
                if (updateElement.cityID == this.cityCode) {
                    hasCurrentCity = CurrentCityState.HAS_CURRENT_CITY;
                    break;
                }
            }
        }
        getOfflineMapUpdateInfo();
    }

    @Override
    public boolean onLongClick(View view) {
        // Position written by getView on this row view. It indexes mCities as it was at the last
        // render.
        int position = (int) view.getTag(R.id.list_item_position);
        final MKOLUpdateElement update = mCities.get(position);
        // A status 0 row (not downloaded, including the placeholder) has nothing to delete, so no
        // dialog is shown. True is returned either way, which consumes the long press so it does
        // not also count as a tap.
        if (update.status != 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定删除离线地图？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (mOfflineMap != null) {
                                // After the package is removed, the list is rebuilt from the SDK
                                // so the row shows its new state.
                                mOfflineMap.remove(update.cityID);
                                getOfflineMapUpdateInfo();
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);

                }
            });

            builder.show();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag(R.id.list_item_position);
        MKOLUpdateElement mkUpdateElement = mCities.get(position);
        int cityID = mkUpdateElement.cityID;
        // The status is read fresh from the SDK rather than from the row, since the row may be a
        // placeholder or out of date.
        MKOLUpdateElement currentUpdateElement = mOfflineMap.getUpdateInfo(cityID);
        // No SDK record, paused (3) or not downloaded (0) starts the download. Waiting (2) or
        // downloading (1) pauses it. Any other status, such as complete (4), only refreshes the
        // list.
        if (currentUpdateElement == null || currentUpdateElement.status == 3 || currentUpdateElement.status == 0) {
            mOfflineMap.start(cityID);//开始下载
            // Starting the current city's download marks it as present. From then on, refreshes
            // move the SDK's own row to the top and add no placeholder.
            if (cityCode == cityID) {
                hasCurrentCity = CurrentCityState.HAS_CURRENT_CITY;
            }
        } else if (currentUpdateElement.status == 2 || currentUpdateElement.status == 1) {
            mOfflineMap.pause(cityID);//暂停下载
        }
        getOfflineMapUpdateInfo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    class OfflineCityAdapter extends android.widget.BaseAdapter {

        @Override
        public boolean isEnabled(int position) {
            // A row whose ratio is 100 reports itself as disabled to the list.
            if (mCities.get(position).ratio == 100) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public int getCount() {
            return mCities == null ? 0 : mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities == null ? null : mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            MKOLUpdateElement mkOLUpdateElement = mCities.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The listeners are attached once, when the row is inflated. Recycled rows keep
                // them, so they are not set again.
                v = mInflater.inflate(R.layout.item_offline_map, parent, false);
                holder.cityName = (TextView) v
                        .findViewById(R.id.txt_city_name);
                holder.cityDownloadRatio = (TextView) v
                        .findViewById(R.id.txt_city_download_ratio);
                holder.statusButton = (ImageView) v
                        .findViewById(R.id.img_city_status);
                v.setOnClickListener(QPIOfflineMapActivity.this);
                v.setOnLongClickListener(QPIOfflineMapActivity.this);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The current city is matched by id, so both the placeholder and a real SDK row get
            // the current-city label.
            if (mkOLUpdateElement.cityID == cityCode) {
                holder.cityName.setText(mkOLUpdateElement.cityName + "(当前城市)");
            } else {
                holder.cityName.setText(mkOLUpdateElement.cityName);
            }

            // The cases use the SDK status codes named in the case comments. A downloading row
            // whose ratio has reached 100 or more is drawn like a finished one.
            switch (mkOLUpdateElement.status) {
                case 1: // 下载中
                    holder.cityDownloadRatio.setText(mkOLUpdateElement.ratio + "%");
                    holder.cityDownloadRatio.setBackgroundResource(0);
                    holder.cityDownloadRatio.setTextColor(getResources().getColor(R.color.offline_map_download_ratio));
                    holder.statusButton.setImageResource(R.drawable.btn_pause);
                    holder.statusButton.setVisibility(View.VISIBLE);
                    if (mkOLUpdateElement.ratio >= 100) {
                        holder.cityDownloadRatio.setText("已下载");
                        holder.cityDownloadRatio.setBackgroundResource(0);
                        holder.cityDownloadRatio.setTextColor(getResources().getColor(R.color.clr_black));
                        holder.statusButton.setVisibility(View.GONE);
                    }
                    break;
                case 3: // 已暂停
                    holder.cityDownloadRatio.setText(mkOLUpdateElement.ratio + "%");
                    holder.cityDownloadRatio.setBackgroundResource(0);
                    holder.cityDownloadRatio.setTextColor(getResources().getColor(R.color.clr_black));
                    holder.statusButton.setImageResource(R.drawable.btn_continue);
                    holder.statusButton.setVisibility(View.VISIBLE);
                    break;
                case 2: // 等待下载
                    holder.cityDownloadRatio.setText(mkOLUpdateElement.ratio + "%");
                    holder.cityDownloadRatio.setBackgroundResource(0);
                    holder.cityDownloadRatio.setTextColor(getResources().getColor(R.color.offline_map_download_ratio));
                    holder.statusButton.setImageResource(R.drawable.btn_waiting);
                    holder.statusButton.setVisibility(View.VISIBLE);
                    break;
                case 4: // 下载完成
                    holder.cityDownloadRatio.setText("已下载");
                    holder.cityDownloadRatio.setBackgroundResource(0);
                    holder.cityDownloadRatio.setTextColor(getResources().getColor(R.color.clr_black));
                    holder.statusButton.setVisibility(View.GONE);
                    break;
                case 0: // 未下载

                    // Only the current city's undownloaded row gets the download-button text and
                    // background. Other undownloaded rows show plain text.
                    if (mkOLUpdateElement.cityID == cityCode) {
                        holder.cityDownloadRatio.setText("下载地图");
                        holder.cityDownloadRatio.setBackgroundResource(R.drawable.btn_offline_map);
                        holder.cityDownloadRatio.setTextColor(getResources().getColor(R.color.offline_map_download_ratio));
                    } else {
                        holder.cityDownloadRatio.setText(getString(R.string.undownload));
                        holder.cityDownloadRatio.setTextColor(getResources().getColor(R.color.clr_black));
                    }
                    holder.statusButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The position tag is written on every bind, because recycled views move between
            // positions and the click handlers depend on it. It sits under its own key, so it does
            // not replace the ViewHolder stored as the default tag.
            v.setTag(R.id.list_item_position, position);
            return v;
        }

        private class ViewHolder {
            TextView cityName;
            TextView cityDownloadRatio;
            ImageView statusButton;
        }
    }
}
