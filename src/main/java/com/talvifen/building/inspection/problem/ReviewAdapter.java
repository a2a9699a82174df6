/*
 * A ListView adapter over a list of ReviewItem rows supplied by the caller, in one of two modes
 * chosen at construction. Each row shows the project with its category in 【】, the status, the
 * type, a person line and the location. REVIEW mode adds the item's date to the user name. WARNING
 * mode shows the follow-up processor and the time left until the end date, in red when the text
 * has no "剩余". Rows whose manager flag is "true" get approve and refuse buttons, which report the
 * row position and an operation string to the OnOperateListener.
 */
package com.talvifen.building.inspection.problem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.ReviewItem;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import torbetro.yongsheng.com.R;

public class ReviewAdapter extends BaseAdapter {

    private OnOperateListener mOnOperateListener;
    /**
     * The list is held by reference, so the caller's changes appear after notifyDataSetChanged.
     */
    private List<ReviewItem> mReviews;
    private Context mContext;

    private Type mType;

    public ReviewAdapter(Context c, List<ReviewItem> reviews, Type type) {
        mContext = c;
        mReviews = reviews;
        this.mType = type;
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.mOnOperateListener = onOperateListener;
    }

    @Override
    public int getCount() {
        return mReviews.size();
    }

    @Override
    public ReviewItem getItem(int position) {
        return mReviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once for each new row view and then reused through the view
        // tag when the row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_problem_review_list_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.projectText = convertView.findViewById(R.id.tv_project);
            holder.statusText = convertView.findViewById(R.id.tv_status);
            holder.typeNameText = convertView.findViewById(R.id.tv_type);
            holder.userNameText = convertView.findViewById(R.id.tv_username);
            holder.locationText = convertView.findViewById(R.id.tv_location);

            holder.okButton = convertView.findViewById(R.id.btn_ok);
            holder.refuseButton = convertView.findViewById(R.id.btn_refuse);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReviewItem item = getItem(position);
        holder.projectText.setText(item.getProjectName() + "【" + item.getCategoryName() + "】");
        holder.statusText.setText(item.getStatus());
        holder.typeNameText.setText(item.getTypeName());
        String userName = item.getUserName();
        if (mType == Type.REVIEW) {
            // The date goes through getDefaultIfEmpty before being joined to the name with two
            // spaces.
            userName += "  " + PublicFunctions.getDefaultIfEmpty(item.getNsdDate());
            holder.userNameText.setText(userName);
        } else if (mType == Type.WARNING) {
            String name = item.getFollowUpProcessorName();
            String durTime = "";
            // Runs only when there is an end date. A temporary BIProblem lets
            // calculateDeadlineTimeDiff be reused, and the text is kept up to and including the
            // first "时". If there is no "时", the index is -1 and durTime becomes empty. With no
            // end date the line is the name followed by two spaces.
            if (!PublicFunctions.isStringNullOrEmpty(item.getEndDate())) {
                BIProblem tempProblem = new BIProblem();
                tempProblem.setEndTime(item.getEndDate());
                String temp = PublicFunctions.calculateDeadlineTimeDiff(tempProblem);
                int index = temp.indexOf("时");
                durTime = temp.substring(0, index + 1);
            }
            userName = name + "  " + durTime;
        }
        holder.userNameText.setText(userName);
        // Example: for a processor name of 3 characters, the red span runs from index 3 to the
        // end, covering the two spaces and the time text.
        if (mType == Type.WARNING){
            if (!userName.contains("剩余")){
                SpannableString spannableString = new SpannableString(userName);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)),item.getFollowUpProcessorName().length(),spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.userNameText.setText(spannableString);
            }
        }
        holder.locationText.setText(item.getLocation());
        // Click listeners are set again on every bind because row views are recycled, so position
        // refers to the row now shown. Rows without the flag hide both buttons, so a recycled row
        // does not keep them.
        if ("true".equals(item.getManagerFlag())) {
            holder.okButton.setVisibility(View.VISIBLE);
            holder.refuseButton.setVisibility(View.VISIBLE);
            holder.okButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnOperateListener != null) {
                        // The listener gets only the position and a key string. It looks up the
                        // item itself.
                        mOnOperateListener.operate(position, "operateApproveOk");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.refuseButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnOperateListener != null) {
                        mOnOperateListener.operate(position, "operateApproveRefuse");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            holder.okButton.setVisibility(View.GONE);
            holder.refuseButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Here operate gets either "operateApproveOk" or "operateApproveRefuse" along with the row
     * position.
     */
    public interface OnOperateListener {

        void operate(int position, String operate);
    }

    class ViewHolder {
        TextView projectText;
        TextView statusText;
        TextView typeNameText;
        TextView userNameText;
        TextView locationText;
        Button okButton;
        Button refuseButton;
    }

    public enum Type {
        REVIEW, WARNING
    }

}
