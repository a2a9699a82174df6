/*
 * Shows the new-message notification settings as a rounded list of checkbox rows. setupListItem
 * reads three integer preference flags that default to 1 and builds the rows: three when
 * new-message tips are on, otherwise only the master switch. The adapter draws each row with its
 * flag's check state and picks a rounded background from cap codes that setItemState computes. A
 * checkbox change updates the matching field, writes it through a default-SharedPreferences editor
 * and commits it. Toggling row 0 also rebuilds the row list and redraws the adapter.
 */
package com.selnedor.ui.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selnedor.ui.PNBaseActivity;
import com.selnedor.ui.customviews.EbeiRoundListView;
import com.selnedor.utility.Log;
import com.selnedor.utility.PropertyNoticeConstants;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

/**
 * 新的消息提示设置.
 */
public class NewMsgTipsActivity extends PNBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    //list
    private ArrayList<String> listItems = null;
    private ListView listView = null;
    private BaseAdapter adapter = null;
    // for left navigation
    private Button btLeft = null;
    /**
     * Editor on the default SharedPreferences; the checkbox listener puts one value and commits it
     * on every change.
     */
    private SharedPreferences.Editor shareEditor = null;
    /**
     * Each flag means on when it equals 1 and off otherwise. The checkbox listener updates it in
     * place so that later getView calls draw the current state.
     */
    private int isNewMsgTips = 1, isVoiceTips = 1, isVibratorTips = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_and_round_list);
        // setupListItem has to run first because the adapter is built from listItems; with a null
        // list, setItemState would fail on mData.size().
        setupListItem();
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.new_message_tips));
        }
        shareEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        btLeft = findViewById(R.id.btnLeft);// on the left
        btLeft.setVisibility(View.VISIBLE);
        btLeft.setOnClickListener(this);
        listView = findViewById(R.id.listView);
        if (listView != null) {
            adapter = new NewMsgTipsAdapter(listItems, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Loads the three flags and fills listItems in order: master switch, sound, vibration. getView
     * relies on that order by position.
     */
    private void setupListItem() {
        isNewMsgTips = PublicFunction.getPrefInt(NewMsgTipsActivity.this, "isNewMsgTips", 1);
        isVoiceTips = PublicFunction.getPrefInt(NewMsgTipsActivity.this, "isVoiceTips", 1);
        isVibratorTips = PublicFunction.getPrefInt(NewMsgTipsActivity.this, "isVibratorTips", 1);
        // 初始化 要显示的listItems
        if (listItems == null) {
            listItems = new ArrayList<String>();
        }else{
            // Calling removeAll on the list itself empties it but keeps the same instance, which
            // the adapter already holds as mData.
            listItems.removeAll(listItems);
        }
        // With tips off only the master row is shown; the stored sound and vibration values are
        // kept, not reset.
        if(isNewMsgTips == 1){
            listItems.add(getString(R.string.recieve_new_message_notice));
            listItems.add(getString(R.string.sound));
            listItems.add(getString(R.string.vibration));
        }else{
            listItems.add(getString(R.string.recieve_new_message_notice));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row taps only report analytics; settings change only through each row's checkbox.
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    @Override
    public void onClick(View v) {
        if (v == btLeft) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置组
     */
    private class NewMsgTipsAdapter extends BaseAdapter {
        /**
         * Cap codes that setItemState stores per position; getView compares the stored int against
         * PropertyNoticeConstants cases.
         */
        final Integer TOP_CAP = 1;
        final Integer BOTTOM_CAP = 2;
        final Integer NO_CAP = 3;
        final Integer TOP_AND_BOTTOM = 4;
        ArrayList<String> mData = null;
        Context mContext = null;
        /**
         * Maps row position to a cap code. It is never cleared, so entries past the current row
         * count remain from earlier layouts.
         */
        SparseIntArray itemState;

        public NewMsgTipsAdapter(ArrayList<String> data, Context context) {
            this.mData = data;
            this.mContext = context;
            this.itemState = new SparseIntArray();
            setItemState();
        }

        public int numberOfSectionsInListView() {

            return 1;
        }

        /**
         * Only section 0 is ever queried, because numberOfSectionsInListView returns 1, so each
         * layout is computed as one block of three rows.
         */
        public int numberOfRowsInSection(int section) {

            if (section == 0) {
                return 3;
            } else if (section == 1) {
                return 3;
            } else if (section == 2) {
                return 1;
            } else if (section == 3) {
                return 1;
            }

            return 0;
        }

        @Override
        public int getCount() {
            if (mData == null) {
                return 0;
            }
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is built on every call and convertView is ignored, so each checkbox gets
            // a new listener and no recycled state carries over.
            EbeiRoundListView.ViewHolder holder = new EbeiRoundListView.ViewHolder();
            holder = EbeiRoundListView.getTextCheckBoxItem(mContext);

            String infoStr = mData.get(position);
            holder.textView.setText(infoStr);
            switch (position) {
                case 0:
                    if(isNewMsgTips == 1){
                        holder.checkBox.setChecked(true);
                    }else {
                        holder.checkBox.setChecked(false);
                    }
                    break;
                case 1:
                    if(isVoiceTips == 1){
                        holder.checkBox.setChecked(true);
                    }else {
                        holder.checkBox.setChecked(false);
                    }
                    break;
                case 2:
                    if(isVibratorTips == 1){
                        holder.checkBox.setChecked(true);
                    }else {
                        holder.checkBox.setChecked(false);
                    }
                    break;
            }
            // The position travels as a string tag and is parsed back in the listener to choose
            // which flag to change.
            holder.checkBox.setTag(position + "");
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = Integer.parseInt(buttonView.getTag().toString());
                    if (isChecked) {
                        Log.i(buttonView.getTag() + "选中");
                        // Turning row 0 on or off rewrites listItems to three rows or one and
                        // calls notifyDataSetChanged, which recomputes itemState before the list
                        // redraws.
                        switch (position) {
                            case 0:
                                shareEditor.putInt("isNewMsgTips", 1);
                                isNewMsgTips = 1;
                                listItems.removeAll(listItems);
                                listItems.add(getString(R.string.recieve_new_message_notice));
                                listItems.add(getString(R.string.sound));
                                listItems.add(getString(R.string.vibration));
                                adapter.notifyDataSetChanged();
                                break;
                            case 1:
                                shareEditor.putInt("isVoiceTips", 1);
                                isVoiceTips = 1;
                                break;
                            case 2:
                                shareEditor.putInt("isVibratorTips", 1);
                                isVibratorTips = 1;
                                break;
                        }
                    } else {
                        Log.i(buttonView.getTag() + "取消选中");
                        switch (position) {
                            case 0:
                                shareEditor.putInt("isNewMsgTips", 0);
                                isNewMsgTips = 0;
                                listItems.removeAll(listItems);
                                listItems.add(getString(R.string.recieve_new_message_notice));
                                adapter.notifyDataSetChanged();
                                break;
                            case 1:
                                shareEditor.putInt("isVoiceTips", 0);
                                isVoiceTips = 0;
                                break;
                            case 2:
                                shareEditor.putInt("isVibratorTips", 0);
                                isVibratorTips = 0;
                                break;
                        }
                    }
                    // commit writes synchronously, so the stored preferences match the fields as
                    // soon as the listener returns.
                    shareEditor.commit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            // Positions with no stored code read as 0 from the SparseIntArray; if that matches no
            // case, the row keeps its default background and header visibility.
            int i = itemState.get(position);
            switch (i) {
                case PropertyNoticeConstants.TOP_CAP:
                    holder.linearLayout.setBackgroundResource(R.drawable.top_round);
                    holder.textHeader.setVisibility(View.VISIBLE);

                    break;
                case PropertyNoticeConstants.BOTTOM_CAP:
                    holder.linearLayout.setBackgroundResource(R.drawable.bottom_round);
                    holder.textHeader.setVisibility(View.GONE);

                    break;
                case PropertyNoticeConstants.NO_CAP:
                    holder.linearLayout.setBackgroundResource(R.drawable.no_round);
                    holder.textHeader.setVisibility(View.GONE);

                    break;
                case PropertyNoticeConstants.TOP_AND_BOTTOM:
                    holder.linearLayout.setBackgroundResource(R.drawable.bottom_and_top_round);
                    holder.textHeader.setVisibility(View.VISIBLE);
                    break;
            }
            // The header text is always cleared, so a visible header shows as empty space.
            holder.textHeader.setText("");

            return holder.convertView;
        }// end of getView

        @Override
        public void notifyDataSetChanged() {
            setItemState();
            super.notifyDataSetChanged();
        }

        /**
         * Walks section 0's three rows, stopping once itemCount reaches mData.size() + 1, then
         * fixes up the last entry and pads the rest. With 3 rows it stores 0 TOP_CAP, 1 NO_CAP and
         * 2 BOTTOM_CAP, and then 3 TOP_AND_BOTTOM. With 1 row it stores 0 TOP_CAP and 1 NO_CAP,
         * and the fix-up then turns 1 into TOP_AND_BOTTOM.
         */
        public void setItemState() {
            int numberOfSections = numberOfSectionsInListView();
            if (numberOfSections == 0)
                return;
            int itemCount = 0;
            for (int i = 0; i < numberOfSections; ++i) {
                boolean nextEspApCap = true;
                int rowsOfSection = numberOfRowsInSection(i);
                for (int j = 0; j < rowsOfSection; ++j) {
                    if (itemCount == mData.size() + 1) {
                        break;
                    }
                    // A section with a single row gets one closed shape and nothing else.
                    if (j == 0 && rowsOfSection == 1) {
                        itemState.put(itemCount++, TOP_AND_BOTTOM);
                        break;
                    } else if (j == 0) {
                        itemState.put(itemCount++, TOP_CAP);
                    } else if (j == rowsOfSection - 1) {
                        itemState.put(itemCount++, BOTTOM_CAP);
                    } else {
                        itemState.put(itemCount++, NO_CAP);
                    }
                }// end loop inner
                // If the loop stopped on a top or middle cap because the data ran out, that entry
                // becomes TOP_AND_BOTTOM, and nextEspApCap stops the padding from opening with a
                // top cap.
                int iEspAp = itemState.get(itemCount - 1);
                if (iEspAp == TOP_CAP || iEspAp == NO_CAP) {
                    itemState.put(itemCount - 1, TOP_AND_BOTTOM);
                    nextEspApCap = false;
                }
                int itemNum = mData.size() + 1;

                // Fills positions from itemCount up to mData.size(). For three rows n is 1, so
                // position 3 gets TOP_AND_BOTTOM without advancing itemCount.
                if (itemCount < mData.size() + 1) {
                    int n = itemNum - itemCount;
                    for (int j = 0; j < n; ++j) {// 按道理应该只执行一次的
                        if (n == 1) {
                            itemState.put(itemCount, TOP_AND_BOTTOM);
                            break;
                        }
                        if (j == 0 && nextEspApCap) {
                            itemState.put(itemCount++, TOP_CAP);
                        } else if (j == n - 1) {
                            itemState.put(itemCount++, BOTTOM_CAP);
                        } else {
                            itemState.put(itemCount++, NO_CAP);
                        }
                    }// end loop
                }
                // Ends after the first section whatever numberOfSectionsInListView returns.
                break;
            }// end loop out
        }
    }


}
