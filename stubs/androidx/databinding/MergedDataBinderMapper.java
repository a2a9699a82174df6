/*
 * Stand-in for androidx.databinding.MergedDataBinderMapper of the data binding runtime
 * (androidx.databinding:databinding-runtime), which no registry serves. It asks each registered
 * mapper in turn, and registers with each mapper the mappers it depends on.
 */
package androidx.databinding;

import android.util.Log;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MergedDataBinderMapper extends DataBinderMapper {
    private static final String TAG = "MergedDataBinderMapper";

    private final Set<Class<? extends DataBinderMapper>> mExistingMappers = new HashSet<>();
    private final List<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();
    private final Set<String> mFeatures = new HashSet<>();

    /** Adds a mapper and, once each, the mappers that it depends on. */
    public synchronized void addMapper(DataBinderMapper mapper) {
        if (mExistingMappers.add(mapper.getClass())) {
            mMappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    /**
     * Adds the mapper that the data binding compiler writes for a package, the class
     * "<packageName>.DataBinderMapperImpl". Returns false when the package has none.
     */
    public synchronized boolean addMapper(String packageName) {
        if (packageName == null || !mFeatures.add(packageName)) {
            return false;
        }
        try {
            Class<?> mapperClass = Class.forName(packageName + ".DataBinderMapperImpl");
            if (DataBinderMapper.class.isAssignableFrom(mapperClass)) {
                addMapper((DataBinderMapper) mapperClass.newInstance());
                return true;
            }
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "No data binding mapper in " + packageName);
        } catch (IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "Cannot create the data binding mapper of " + packageName, e);
        }
        return false;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mMappers) {
            int result = mapper.getLayoutId(tag);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mMappers) {
            String result = mapper.convertBrIdToString(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
