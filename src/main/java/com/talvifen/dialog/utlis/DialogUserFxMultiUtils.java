/*
 * Builds the styled consent notice shown before the user accepts the service: fixed text in which
 * two bracketed document titles become tappable links. Each link opens its document page through
 * ProblemTaskUtil, passing a title string and a cache-clearing flag, then reports the click to the
 * analytics auto-track helper. The notice text and the list of span descriptions go to
 * TextColorSizeHelper.getTextSpan, whose builder is returned.
 */
package com.talvifen.dialog.utlis;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.dialog.utlis.TextColorSizeHelper.SpanInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class DialogUserFxMultiUtils {
    public static SpannableStringBuilder fontContent(Context mContext) {
        List<SpanInfo> spaninfos = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("请您务必仔细阅读、充分理解《用户协议》和《隐私政策》" + "各条款、以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施\n\n")
                .append("未经您的授权同意，我们不会主动向第三方共享您的个人信息\n\n").append("如您同意，请点击“同意”开始接受我们的服务");

        // The first argument repeats a title that appears word for word in the notice text built
        // above.
        spaninfos.add(new SpanInfo("《用户协议》", -1, Color.parseColor("#2761FF"), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The Bundle carries the page title and an isClearCache flag for the view being
                // opened.
                Bundle bundle = new Bundle();
                bundle.putString("titleName", mContext.getString(R.string.agreement_protocol));
                bundle.putBoolean("isClearCache", true);
                new ProblemTaskUtil(mContext).skipToCordovaView(null,
                        "https://portal.example/h5/static/agreement.html", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, false, true));

        // Same setup as the agreement link, differing only in the title resource and the page
        // opened.
        spaninfos.add(new SpanInfo("《隐私政策》", -1, Color.parseColor("#2761FF"), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("titleName", mContext.getString(R.string.privacy_and_protocol));
                bundle.putBoolean("isClearCache", true);
                new ProblemTaskUtil(mContext).skipToCordovaView(null,
                        "https://portal.example/h5/static/protocol.html", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, false, true));
        return TextColorSizeHelper.getTextSpan(mContext, builder.toString(), spaninfos);
    }
}
