/*
 * Backs a filterable list of TableCommonBean rows that works in single-select or multi-select mode
 * and marks chosen rows with viewSelect. The chosen rows live in the public selectList. The bind
 * step reads selectList to set each mark's visibility, and the row tap handler updates it and then
 * redraws every row. When drawing, rows are matched to the selection by text, but the multi-select
 * toggle matches them by value. search runs the query through a fresh Filter, which sets
 * filterList to the rows whose text contains the query, or to the whole dataList when the query is
 * empty.
 */
package com.talvifen.dialog.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;

import com.talvifen.base.CommonUtil;
import com.talvifen.base.adapter.BaseRecycleViewFilterAdapter;
import com.talvifen.dialog.bean.TableCommonBean;
import com.talvifen.util.IPubBack;
import com.talvifen.util.rx.RxBind;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ItemTableCommonBinding;

public class DialogTableCommonAdapter extends BaseRecycleViewFilterAdapter<TableCommonBean, ItemTableCommonBinding> {

    /**
     * False by default, so the adapter starts in single-select mode; setMultiSelect returns the
     * adapter so setup calls can be chained.
     */
    private boolean isMultiSelect;

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public DialogTableCommonAdapter setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
        return this;
    }

    public List<TableCommonBean> getSelectList() {
        return selectList;
    }

    /**
     * Replaces the selection wholesale, for example to preselect rows; it triggers no redraw.
     */
    public void setSelectList(List<TableCommonBean> selectList) {
        this.selectList = selectList;
    }

    public List<TableCommonBean> selectList = new ArrayList<>();

    @Override
    protected void bindContentViewHolder(ItemTableCommonBinding itemBinding, TableCommonBean tableCommonBean, int position) {
        try {
            itemBinding.tvTitle.setText(tableCommonBean.getText());
            // Single mode looks only at the first selected entry: the row is marked when its text
            // equals that entry's text.
            if (!isMultiSelect) {
                if (CommonUtil.listIsEmpty(selectList)) {
                    itemBinding.viewSelect.setVisibility(View.INVISIBLE);
                } else {
                    if (selectList.get(0).getText().equals(tableCommonBean.getText())) {
                        itemBinding.viewSelect.setVisibility(View.VISIBLE);
                    } else {
                        itemBinding.viewSelect.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Multi mode hides the mark first, then shows it if any selected entry has the
                // same text, stopping at the first match.
                if (!CommonUtil.listIsEmpty(selectList)) {
                    itemBinding.viewSelect.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < selectList.size(); i++) {
                        if (tableCommonBean.getText().equals(selectList.get(i).getText())) {
                            itemBinding.viewSelect.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    itemBinding.viewSelect.setVisibility(View.INVISIBLE);
                }

            }
            // The handler is attached again on every bind, and it captures the bean bound to this
            // row at that time.
            RxBind.rxViewBindSingClick(itemBinding.reyAll, new IPubBack.iBack() {
                @Override
                public void back() {
                    // In single mode the tapped row replaces any existing selection, and every
                    // row is redrawn so that only the new row shows the mark.
                    if (!isMultiSelect) {
                        selectList.clear();
                        selectList.add(tableCommonBean);
                        notifyDataSetChanged();
                    } else {
                        selectItem(tableCommonBean);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles a row in multi mode. It flips the bean's own select flag, then removes the first
     * selection entry with an equal value, or appends the bean if there is none. For example, with
     * selected values A and B, tapping B leaves A, and tapping C gives A, B, C. The whole list is
     * then redrawn.
     */
    private void selectItem(TableCommonBean tableCommonBean) {
        boolean isSelect = false;
        tableCommonBean.setSelect(!tableCommonBean.isSelect());
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getValue().equals(tableCommonBean.getValue())) {
                selectList.remove(i);
                isSelect = true;
                break;
            }
        }
        if (!isSelect) {
            selectList.add(tableCommonBean);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_table_common;
    }

    /**
     * 搜索
     */
    public void search(String string) {
        Filter filter = getFilter();
        filter.filter(string);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // An empty query restores the full dataList. Otherwise each row is kept when its
                // text contains the query, a case-sensitive substring test, and rows keep their
                // dataList order.
                if (TextUtils.isEmpty(charString)) {
                    filterList = dataList;
                } else {
                    List<TableCommonBean> filteredList = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getText().contains(charString)) {
                            filteredList.add(dataList.get(i));
                        }
                    }
                    filterList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result becomes the displayed list and all rows are redrawn. selectList is
                // not touched, so selections survive filtering.
                filterList = (List<TableCommonBean>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
