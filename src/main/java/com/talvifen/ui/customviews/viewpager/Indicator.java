package com.talvifen.ui.customviews.viewpager;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A row of tabs built from an IndicatorAdapter, one of which is selected.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getIndicatorAdapter();

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Selects the tab at item and reports it to the listener. */
    void setCurrentItem(int item);

    int getCurrentItem();

    int getPreSelectItem();

    interface OnItemSelectedListener {
        /**
         * @param selectItemView the tab view now selected
         * @param select         its index
         * @param preSelect      the index selected before, -1 for none
         */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /**
     * Gives the tab views. notifyDataSetChanged makes the indicator rebuild its tabs.
     */
    abstract class IndicatorAdapter {
        private final Set<Runnable> observers = new LinkedHashSet<>();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            for (Runnable observer : observers) {
                observer.run();
            }
        }

        public void registDataSetObserver(Runnable observer) {
            observers.add(observer);
        }

        public void unRegistDataSetObserver(Runnable observer) {
            observers.remove(observer);
        }
    }
}
