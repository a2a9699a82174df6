package com.talvifen.dialog.utlis;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.List;

/**
 * Colours, sizes, bolds and links the given parts of a text.
 */
public class TextColorSizeHelper {

    /**
     * Every occurrence of each SpanInfo's subString in text gets that info's style.
     */
    public static SpannableStringBuilder getTextSpan(Context context, String text, List<SpanInfo> infos) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || infos == null) {
            return builder;
        }
        for (SpanInfo info : infos) {
            if (info == null || info.subString == null || info.subString.length() == 0) {
                continue;
            }
            int start = text.indexOf(info.subString);
            while (start >= 0) {
                int end = start + info.subString.length();
                setSpan(context, builder, info, start, end);
                start = text.indexOf(info.subString, end);
            }
        }
        return builder;
    }

    private static void setSpan(Context context, SpannableStringBuilder builder, final SpanInfo info, int start, int end) {
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        builder.setSpan(new ForegroundColorSpan(info.color), start, end, flag);
        if (info.textSize > 0) {
            // The size is given in sp.
            builder.setSpan(new AbsoluteSizeSpan(info.textSize, true), start, end, flag);
        }
        if (info.isBold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
        }
        if (info.clickableSpan != null) {
            // Keeps the given colour and underline choice instead of the default link look.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    info.clickableSpan.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(info.color);
                    ds.setUnderlineText(info.isUnderline);
                }
            }, start, end, flag);
        }
    }

    /**
     * Style of one part of the text. A textSize of -1 (or any value up to 0) keeps the text's own
     * size.
     */
    public static class SpanInfo {
        public String subString;
        public int textSize;
        public int color;
        public ClickableSpan clickableSpan;
        public boolean isBold;
        public boolean isUnderline;

        public SpanInfo(String subString, int textSize, int color, ClickableSpan clickableSpan,
                        boolean isBold, boolean isUnderline) {
            this.subString = subString;
            this.textSize = textSize;
            this.color = color;
            this.clickableSpan = clickableSpan;
            this.isBold = isBold;
            this.isUnderline = isUnderline;
        }
    }
}
