/*
 * Shows a bitmap under a one-line title in a white dialog pinned to the bottom of the screen at
 * full width. Callers set the title and bitmap through the setters and then call show(); onCreate
 * reads both fields once to build the views in code, so setter calls made after the first show do
 * not change what is displayed.
 */
package client.face.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import client.R;

public class BottomShowDialog extends Dialog {

    /**
     * Default title, used when setTitle is never called.
     */
    private String title = "完整截取图像";
    /**
     * Stays null until setBitmap is called, in which case the image view is added but shows
     * nothing.
     */
    private Bitmap bitmap;
    public BottomShowDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BottomShowDialog(@NonNull Context context){
        this(context, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView titleTextView = new TextView(getContext());
        titleTextView.setBackgroundColor(Color.WHITE);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleTextView.setText(title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        titleTextView.setTextColor(Color.BLACK);
        // Padding values are raw pixels, not dp, so the 16 px gap gets visually smaller on denser
        // screens.
        titleTextView.setPadding(0,16,0,16);
        contentLayout.addView(titleTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are also raw pixels.
        photoLayoutParams.topMargin = 24;
        photoLayoutParams.bottomMargin = 24;

        ImageView photoImageView = new ImageView(getContext());
        photoImageView.setImageBitmap(bitmap);
        contentLayout.addView(photoImageView, photoLayoutParams);

        setContentView(contentLayout);
        // Without these window settings the dialog would keep the theme's centred, wrap-width
        // frame; here it is anchored to the bottom, stretched to full width, and the theme
        // background is swapped for plain white.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(null);
            getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Takes effect only when called before the first show, since the title view is built in
     * onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
