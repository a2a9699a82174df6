/*
 * A rating row widget that shows a title, a RatingBar and a score label, and keeps the label in
 * step with the bar. Callers set the title and read the current rating through getResult. The bar
 * moves in whole steps, so ratings are whole numbers stored as floats. Each change is also
 * reported to the Sensors Data tracker as a view click.
 */
package com.talvifen.building.inspection.problem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class EvaluateView extends LinearLayout {

    private Context mContext;
    private TextView titleText;
    private RatingBar ratingBar;
    private TextView resultText;


    public void setTitle(String title) {
        titleText.setText(title);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public float getResult() {
        return ratingBar.getRating();
    }


    public EvaluateView(Context context) {
        super(context);
        initView(context);
    }

    public EvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvaluateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_evaluate_item, null);
        // Sets padding of 10dp left and right and 3dp top and bottom, converted to pixels for the
        // screen density.
        view.setPadding(PublicFunctions.dp2px(mContext,10) ,PublicFunctions.dp2px(mContext,3),
                PublicFunctions.dp2px(mContext,10),PublicFunctions.dp2px(mContext,3));
        titleText = view.findViewById(R.id.tv_title);
        ratingBar = view.findViewById(R.id.ratingBar);
        // A step size of 1 keeps every rating whole, so the int casts in the label never drop a
        // fraction.
        ratingBar.setStepSize(1);
        resultText = view.findViewById(R.id.tv_result);
        // The starting label shows the bar's initial rating, passed as a string argument to the
        // score_x format resource.
        resultText.setText(mContext.getString(R.string.score_x, String.valueOf((int) ratingBar.getRating())));

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Example: a rating of 3.0 is cast to 3 and formatted as "3".
                resultText.setText(mContext.getString(R.string.score_x, String.valueOf((int) rating)));
                // Runs for every rating change, whether the user made it or code did, because
                // fromUser is not checked.
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
