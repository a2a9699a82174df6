/*
 * Stand-in for cn.bingoogolapple.baseadapter.DataBinderMapperImpl, the data binding mapper of the
 * BGABaseAdapter library (cn.bingoogolapple.baseadapter), which no registry serves. The library
 * stand-in here holds no bound layouts and no BR ids, so this mapper knows none.
 */
package cn.bingoogolapple.baseadapter;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
