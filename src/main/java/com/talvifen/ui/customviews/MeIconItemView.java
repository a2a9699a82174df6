/*
 * Compound row view showing a round portrait inside a clickable container, each tied to its own
 * optional callback. Both constructors inflate the layout into this view and bind the fields.
 * setIconBack and setIconLineBack store a callback and only then register this view as click
 * listener on the portrait or the container. setImage either shows the bundled default head
 * drawable or loads the path through Glide, with that drawable as placeholder, fallback and error
 * image.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvifen.util.IPubBack;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class MeIconItemView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.view_content)
    RelativeLayout viewContent;
    @BindView(com.beizi.ad.R.id.tv_title)
    TextView title;
    @BindView(R.id.circleImageView)
    CircleImageView viewPortraits;

    private View view;

    private IPubBack.iBack iconBack;
    private IPubBack.iBack iconLineBack;

    private RequestOptions options;

    public MeIconItemView(Context context) {
        super(context);
        initView(context);
    }

    public MeIconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout to this view; binding must follow, since the
        // fields are looked up in the inflated tree.
        view = inflater.inflate(R.layout.view_me_icon, this);
        ButterKnife.bind(this, view);
    }

    public MeIconItemView setIconBack(IPubBack.iBack iconBack) {
        this.iconBack = iconBack;
        // Until this setter runs, the portrait has no listener from this class, so taps on it
        // never reach onClick.
        viewPortraits.setOnClickListener(this);
        return this;
    }

    public MeIconItemView setIconLineBack(IPubBack.iBack iconLineBack) {
        this.iconLineBack = iconLineBack;
        viewContent.setOnClickListener(this);
        return this;
    }

    public void setImage(String url) {
        if (TextUtils.isEmpty(url)) {
            viewPortraits.setImageDrawable(ContextCompat.getDrawable(viewPortraits.getContext(), R.mipmap.head_yxl));
        } else {
            // A non-empty url is treated as a path appended to a fixed base address.
            Glide.with(viewPortraits.getContext()).load("https://crm.service.example/" + url)
                    .apply(getOptions()).into(viewPortraits);
        }
    }

    private RequestOptions getOptions() {
        // Built once on first use and reused by later setImage calls.
        if (options == null) {
            options = new RequestOptions()
                    .placeholder(ContextCompat.getDrawable(viewPortraits.getContext(), R.mipmap.head_yxl))
                    .fallback(ContextCompat.getDrawable(viewPortraits.getContext(), R.mipmap.head_yxl))
                    .error(ContextCompat.getDrawable(viewPortraits.getContext(), R.mipmap.head_yxl));
        }
        return options;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.circleImageView) {
            //头像点击
            if (iconBack != null) {
                iconBack.back();
            }
        } else if (v.getId() == R.id.view_content) {
            if (iconLineBack != null) {
                iconLineBack.back();
            }
        }
        // Every click is reported to the analytics helper, including ones with no callback set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
