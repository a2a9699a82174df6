// Replacement for EcoGallery (us.feras.ecogallery), not served by any registry: a horizontally
// scrolling strip of an adapter's items that centres the selected one. It hands the work on to
// the framework's Gallery widget inside it.
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Items sit inside a framework Gallery held as a full-size child of this FrameLayout, so the
 * adapter's item views are children of that inner Gallery, unlike EcoGallery, which lays its items
 * out as its own children.
 */
@SuppressWarnings("deprecation")
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {
    private final Gallery gallery;

    public EcoGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gallery = new Gallery(context);
        addView(gallery, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        gallery.setAdapter(adapter);
    }

    public void setSelection(int position, boolean animate) {
        gallery.setSelection(position, animate);
    }

    @Override
    public int getSelectedItemPosition() {
        return gallery.getSelectedItemPosition();
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            gallery.setOnItemSelectedListener(null);
            return;
        }
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(EcoGallery.this, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(EcoGallery.this);
            }
        });
    }
}
