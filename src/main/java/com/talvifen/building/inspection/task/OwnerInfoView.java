/*
 * Compound view that shows a contact line in one TextView and an address in another.
 * setApartmentInfo builds the contact line as the name, a space, then the phone, with the phone
 * part white, underlined and tappable to open the dialer. setContactName writes plain text to the
 * same name view, so whichever of the two runs last decides what is shown.
 */
package com.talvifen.building.inspection.task;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class OwnerInfoView extends LinearLayout {

    private Context mContext;
    private TextView tvName;
    private TextView tvAddress;

    public OwnerInfoView(Context context) {
        super(context);
        initView(context);
    }

    public OwnerInfoView(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    public OwnerInfoView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        this.mContext = context;
        // Inflated with a null root, so the content is added below with explicit MATCH_PARENT by
        // WRAP_CONTENT params.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_owner_info,null);
        tvName = contentView.findViewById(R.id.tv_name);
        tvAddress = contentView.findViewById(R.id.tv_address);
        addView(contentView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContactName(String contactName) {
        tvName.setText(contactName);
    }

    public void setAddress(String address) {
        tvAddress.setText(address);
    }

    public void setApartmentInfo(BIApartment apartment) {
        String info = PublicFunctions.getDefaultIfEmpty(apartment.getContactName());
        // The space is added only after a non-empty name, so with no name the phone starts at
        // index 0.
        if(!PublicFunctions.isStringNullOrEmpty(info)){
            info += " ";
        }
        // The phone span covers startIndex up to endIndex exclusive. For example, a four-character
        // name gives startIndex 5, and an 11-digit phone then gives endIndex 16.
        final int startIndex = info.length();
        final String phone = PublicFunctions.getDefaultIfEmpty(apartment.getContactPhone());
        int endIndex = startIndex + phone.length();
        info += phone;
        SpannableStringBuilder ssb = new SpannableStringBuilder(info);
        //设置电话部分的字体颜色
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(com.beizi.ad.R.color.white)),startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span covers the same range as the colour span. updateDrawState replaces
        // the default link colour so the phone stays white, with an underline.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // phone is final so this callback dials the number captured when the text was
                // built.
                PublicFunctions.doCallInDial(mContext,phone);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(com.beizi.ad.R.color.white));
                ds.setUnderlineText(true);
            }
        },startIndex,endIndex,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // phone would not open the dialer.
        tvName.setMovementMethod(LinkMovementMethod.getInstance());
        tvName.setText(ssb);
        setAddress(apartment.getAddress());
    }

}
