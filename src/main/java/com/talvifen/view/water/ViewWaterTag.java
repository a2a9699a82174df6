/*
 * Builds a data-bound view that shows the stored user name, the current time, date and weekday,
 * and an address, and can encode those same values into a QR bitmap. Both constructors capture the
 * time strings and name. init recomputes them and writes them, with the address, into the bound
 * text views. getQRBitmap reads whatever field values are current when it is called.
 */
package com.talvifen.view.water;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import client.util.ViewUtils;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.beizi.ad.R;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.view.BaseView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import torbetro.yongsheng.com.databinding.ViewWaterTagBinding;

public class ViewWaterTag extends BaseView<ViewWaterTagBinding> {

    private String name = "";
    private String time = "";
    private String strTime1 = "";
    private String strTime2 = "";
    private String strTime3 = "";
    /**
     * Placeholder text kept until setAddress receives a non-empty value; it also goes into the QR
     * payload.
     */
    private String address = "未获取到定位权限";

    public ViewWaterTag(Context context) {
        super(context);
        initData();
    }

    public ViewWaterTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * Null or empty input is ignored so the current address stays; the text update is wrapped so a
     * failure there still keeps the new field value.
     */
    public void setAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            this.address = address;
            try {
                viewDataBinding.tvAddress.setText(address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        try {
            // Each format reads the clock separately, so the three strings can straddle a minute
            // boundary.
            time = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy/MM/dd HH:mm");
            strTime2 = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy/MM/dd");
            strTime1 = PublicFunctions.milMillis2String(System.currentTimeMillis(), "HH:mm");
            strTime3 = getCalendarDay();
            name = MySPUtilsName.getSP("userName", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void init() {
        try {
            // Recomputes the same values as initData so the shown time reflects when init runs;
            // tvTime gets HH:mm, tvTime1 the date and tvTime2 the weekday.
            time = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy/MM/dd HH:mm");
            strTime2 = PublicFunctions.milMillis2String(System.currentTimeMillis(), "yyyy/MM/dd");
            strTime1 = PublicFunctions.milMillis2String(System.currentTimeMillis(), "HH:mm");
            strTime3 = getCalendarDay();
            name = MySPUtilsName.getSP("userName", "");
            viewDataBinding.tvName.setText(name);
            viewDataBinding.tvTime.setText(strTime1);
            viewDataBinding.tvTime1.setText(strTime2);
            viewDataBinding.tvTime2.setText(strTime3);
            if (!TextUtils.isEmpty(address)) {
                viewDataBinding.tvAddress.setText(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
    }

    @Override
    protected int getViewLayoutID() {
        return torbetro.yongsheng.com.R.layout.view_water_tag;
    }

    private String getCalendarDay() {
        final Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array; for example Monday is 2 and selects weeks[1].
        int number_week = c.get(Calendar.DAY_OF_WEEK);
        String weekString = "";
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        weekString = weeks[number_week - 1];
        NetWorkLogUtil.logE("今天是: " + weekString);
        return weekString;
    }


    public Bitmap getQRBitmap() {
        Map<String, String> wxpayMap = new HashMap<>();
        try {
            // The date entry joins the yyyy/MM/dd string and the weekday name with no separator.
            wxpayMap.put("UserName", name);
            wxpayMap.put("date", strTime2 + strTime3);
            wxpayMap.put("time", strTime1);
            wxpayMap.put("location", address);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        try {
            // The map is serialized with AppSetUtils.getGsonStr and drawn black on white at 70 dp
            // converted by ViewUtils.dp2px; any failure leaves the result null.
            bitmap = QRCodeEncoder.syncEncodeQRCode(AppSetUtils.getGsonStr(wxpayMap),
                    ViewUtils.dp2px(mContext, 70.0F),
                    ContextCompat.getColor(mContext, R.color.black),
                    ContextCompat.getColor(mContext, R.color.white),
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
