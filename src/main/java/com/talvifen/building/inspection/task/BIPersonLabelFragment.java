/*
 * Lets a user view and edit the tag labels attached to one owner, backed by three GET endpoints.
 * Once the view is created, a background task fetches the owner's saved tag ids and then the full
 * tag catalogue of groups and their items. After both requests finish, the results are copied into
 * the fragment's fields. The chosen labels are shown as deletable chips above one collapsible
 * multi-select list per group. Every widget edits the same mOwnerLabels list, and submitLabel
 * later sends that list's ids as a comma-separated string.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.ui.customviews.selectview.LabelSelectView;
import com.talvifen.ui.customviews.selectview.MultiSelectView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 人员标签
 */

public class BIPersonLabelFragment extends RxFragment {

    /**
     * Chip view showing the owner's current labels; a tap on a chip's delete removes that label.
     */
    private LabelSelectView mLabelSelectView;
    /**
     * Group headers, parallel to mAllLabels: entry i names the group whose items sit at mAllLabels
     * index i.
     */
    private List<OptionItem> mAllLabelNames = new ArrayList<>();
    private List<List<OptionItem>> mAllLabels = new ArrayList<>();
    private LinearLayout mLabelAllView;
    /**
     * Read by the background load and by submitLabel, so it must be set before the view is
     * created.
     */
    private String mOwnerId;
    private Context mContext;
    /**
     * The working selection shared by the chip view, every group's multi-select and submitLabel;
     * edits from any of them land here.
     */
    private List<OptionItem> mOwnerLabels = new ArrayList<>();
    // False until the owner's saved labels have come back, so a failed load is never saved over them.
    private boolean mOwnerTagsLoaded;

    /**
     * Call before the fragment's view is created, because loadData sends this id in its first
     * request.
     */
    public void setOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The title bar in this layout is hidden right after inflation in initView.
        View view = inflater.inflate(R.layout.activity_person_label, null);
        initView(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.view_title).setVisibility(View.GONE);
        mLabelSelectView = view.findViewById(R.id.labelSelectView);
        mLabelAllView = view.findViewById(R.id.view_label);
        mLabelSelectView.setLabelType(LabelSelectView.LabelType.DELETE);
    }

    private void loadData() {
        // The progress dialog is only shown while the fragment is visible, so it is null when
        // hidden and finishTask dismisses it only in the not-hidden case.
        final ProgressDialog mProgressDialog = !isHidden()
                ? PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null)
                : null;
        new RxJavaCall<Object>() {

            // Results are gathered in these task-local fields and only copied into the fragment's
            // fields in finishTask, so the fragment's lists are replaced in one step after both
            // requests.
            private List<OptionItem> allLabelNames = new ArrayList<>();
            private List<List<OptionItem>> allLabels = new ArrayList<>();
            private List<OptionItem> ownerLabels = new ArrayList<>();
            private String flag;
            private String msg;
            private boolean ownerTagsLoaded;

            @Override
            public Object runTask() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("ownerId", mOwnerId);
                    // Fetches the owner's saved tag ids as one comma-separated string under
                    // "tagIds".
                    String data = new ParseTool().getUrlDataOfGet("https://crm-api.example/mkf/rest/ownerAuthInfo/getOwnerTags", map,false);
                    List<String> list = new ArrayList<>();
                    if (!PublicFunctions.isStringNullOrEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String tags = jsonObject.optString("tagIds");
                        if (!PublicFunctions.isStringNullOrEmpty(tags)) {
                            // Each id becomes an id-only placeholder item, so "3,7" yields two
                            // placeholders plus the ids "3" and "7" in list, used later to match
                            // catalogue entries.
                            String[] idArr = tags.split(",");
                            for (int i = 0; i < idArr.length; i++) {
                                String id = idArr[i];
                                OptionItem optionItem = new OptionItem();
                                optionItem.setId(id);
                                ownerLabels.add(optionItem);
                                list.add(id);
                            }
                        }
                        // Set whenever the response is non-empty and parses, even if tagIds is
                        // empty, so an owner with no labels still counts as loaded; a
                        // JSONException above skips this line and leaves it false.
                        ownerTagsLoaded = true;
                    }
                    // The catalogue is requested even when the owner request failed, so the groups
                    // can still be shown.
                    String data1 = new ParseTool().getUrlDataOfGet("https://crm-api.example/mkf/rest/ownerAuthInfo/getPeopleTags", null,false);
                    if (!PublicFunctions.isStringNullOrEmpty(data1)) {
                        JSONObject jsonObject = new JSONObject(data1);
                        flag = jsonObject.optString("result");
                        msg = jsonObject.optString("msg");
                        JSONArray jsonArray = jsonObject.optJSONArray("dicts");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                OptionItem optionItem = new OptionItem();
                                optionItem.setId(json.optString("dictId"));

                                optionItem.setName(json.optString("dictName"));

                                List<OptionItem> itemList = new ArrayList<>();
                                JSONArray details = json.optJSONArray("details");
                                for (int j = 0; details != null && j < details.length(); j++) {
                                    JSONObject json2 = details.getJSONObject(j);
                                    OptionItem optionItem2 = new OptionItem();
                                    optionItem2.setId(json2.optString("detailId"));

                                    optionItem2.setName(json2.optString("detailName"));
                                    itemList.add(optionItem2);
                                    // When a catalogue item's id is one of the owner's ids,
                                    // indexOf uses OptionItem's equals to find the matching
                                    // placeholder, and a match is replaced by the catalogue item,
                                    // which also carries a name.
                                    if (list.contains(optionItem2.getId())) {
                                        int index = ownerLabels.indexOf(optionItem2);
                                        if (index > -1) {
                                            ownerLabels.set(index, optionItem2);
                                        }
                                    }
                                }
                                allLabelNames.add(optionItem);
                                allLabels.add(itemList);
                            }
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The return value is unused; finishTask reads the task-local fields instead.
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!isHidden()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Only one toast is shown: no network first, then failure of the owner request,
                // then the catalogue's msg if it has one.
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(R.string.no_network);
                } else if (!ownerTagsLoaded) {
                    ToastUtils.showToast(R.string.ebei_network_load_failure);
                } else if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
                // Contents are replaced rather than the fields reassigned, so the same list
                // objects stay in use by the views and listeners.
                mAllLabels.clear();
                mAllLabels.addAll(allLabels);

                mAllLabelNames.clear();
                mAllLabelNames.addAll(allLabelNames);

                mOwnerLabels.clear();
                mOwnerLabels.addAll(ownerLabels);
                mOwnerTagsLoaded = ownerTagsLoaded;

                // The chips are drawn from the shared list, so a chip position is also an index
                // into mOwnerLabels.
                mLabelSelectView.setData(mOwnerLabels);

                // Filled by the group loop below; the delete listener only runs on a later tap, by
                // which time every group's view is in this list.
                final List<MultiSelectView> multiSelectViews = new ArrayList<>();
                mLabelSelectView.setOnOperateListener(new LabelSelectView.OnOperateListener() {
                    @Override
                    public void onClick(int position) {
                        // After removing the label, the chips are redrawn and each group's
                        // selection is reset from the shared list, so the deleted label is cleared
                        // in its group too.
                        mOwnerLabels.remove(position);
                        mLabelSelectView.setData(mOwnerLabels);
                        for (MultiSelectView selectView : multiSelectViews) {
                            selectView.setItemSelect(mOwnerLabels);
                        }
                    }
                });

                // Drops the groups from any earlier load so a reload does not add duplicate
                // groups.
                mLabelAllView.removeAllViews();
                for (int i = 0; i < mAllLabelNames.size(); i++) {
                    OptionItem optionItem = mAllLabelNames.get(i);
                    // Same index as the header, relying on the two lists being filled in step.
                    final List<OptionItem> allLabelItem = mAllLabels.get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_list_label_parent_item, null);
                    View view_title = view.findViewById(R.id.view_title);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    ImageView iv_arrow = view.findViewById(R.id.iv_arrow);
                    final MultiSelectView allMultiSelectView = view.findViewById(R.id.multiSelectView);
                    multiSelectViews.add(allMultiSelectView);
                    mLabelAllView.addView(view);
                    tv_title.setText(optionItem.getName());
                    final ImageView arrowView = iv_arrow;
                    // Tapping a group header collapses or expands its item list and swaps the
                    // arrow icon to match.
                    view_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allMultiSelectView.getVisibility() == View.VISIBLE) {
                                allMultiSelectView.setVisibility(View.GONE);
                                arrowView.setImageResource(R.drawable.attendance_arrow_up);
                            } else {
                                allMultiSelectView.setVisibility(View.VISIBLE);
                                arrowView.setImageResource(R.drawable.attendance_arrow_down);
                            }
                        }
                    });
                    allMultiSelectView.setOnSelectListener(new MultiSelectView.OnSelectListener() {
                        @Override
                        public boolean onSelect(int position, boolean isSelected) {
                            if (isSelected) {
                                // Caps the selection at ten: with ten labels already chosen, size
                                // 10 > 9, so an eleventh is refused with a toast and false is
                                // returned instead of true.
                                if (mOwnerLabels.size() > 9) {
                                    ToastUtils.showToast(R.string.remind_impression_count);
                                    return false;
                                }
                                // The contains check keeps a label from being added twice; like
                                // remove below, it goes by OptionItem's equals.
                                if (!mOwnerLabels.contains(allLabelItem.get(position))) {
                                    mOwnerLabels.add(allLabelItem.get(position));
                                }
                            } else {
                                mOwnerLabels.remove(allLabelItem.get(position));
                            }
                            // Redraws the chips after every accepted change so they match the
                            // shared list.
                            mLabelSelectView.setData(mOwnerLabels);
                            return true;
                        }
                    });
                    allMultiSelectView.setData(allLabelItem);
                    // Marks the owner's current labels as selected in this group once its items
                    // are set.
                    allMultiSelectView.setItemSelect(mOwnerLabels);

                }
            }
        }.start();
    }

    /**
     * Performs the request on the calling thread and blocks until it returns. Returns null only
     * when the server answers result "0". Otherwise it returns an error code carrying the server's
     * msg, which is empty when the request or the parsing failed. While the owner's labels have
     * not loaded, nothing is sent and the error code carries the load failure.
     */
    public EbeiErrorCode submitLabel() {
        EbeiErrorCode errorCode = new EbeiErrorCode();
        // Refuses to send unless the owner's labels loaded, so an empty list from a failed load
        // never replaces the saved labels on the server.
        if (!mOwnerTagsLoaded) {
            errorCode.setErrorMsg(mContext.getString(R.string.ebei_network_load_failure));
            return errorCode;
        }
        // Joins the ids with commas, e.g. ids "3" and "7" give "3,7"; an empty selection sends an
        // empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mOwnerLabels.size(); i++) {
            if (i > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(mOwnerLabels.get(i).getId());
        }
        // Both start empty, so when the request or the parsing fails the flag is not "0" and the
        // error code carries an empty msg.
        String errorMsg = "";
        String flag1="";
        try {
            Map<String, String> map = new HashMap<>();
            map.put("ownerId", mOwnerId);
            map.put("tagIds", stringBuilder.toString());
            String data = new ParseTool().getUrlDataOfGet("https://crm-api.example/mkf/rest/ownerAuthInfo/createOwnerTags", map,false);
            if (!PublicFunctions.isStringNullOrEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                flag1 = jsonObject.optString("result");
                errorMsg = jsonObject.optString("msg");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("0".equals(flag1)) {
            errorCode = null;
        } else {
            errorCode.setErrorMsg(errorMsg);
        }
        return errorCode;
    }
}
