/*
 * A form widget that puts a title, a description editor and a character counter into this
 * LinearLayout. Callers set the title and hint and read the typed text back. Calling
 * setDescMaxLength turns on the counter and the length limit; before that call the counter stays
 * hidden and input is not cut. A TextWatcher trims input that is too long and keeps the counter up
 * to date.
 */
package com.talvifen.building.inspection.problem;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import torbetro.yongsheng.com.R;

public class DescriptionView extends LinearLayout {

    private Context mContext;
    private TextView titleText;
    private EditText descEdit;
    private TextView countText;
    /**
     * Stays 0 until setDescMaxLength is called. A value of zero or less never cuts the text, but
     * the counter still shows "n/0".
     */
    private int maxLength;

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setDescHint(String descHint) {
        descEdit.setHint(descHint);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public String getDesc() {
        return descEdit.getText().toString();
    }

    /**
     * Shows the counter and attaches a watcher. The watcher reads the maxLength field on each
     * change instead of the captured len.
     */
    public void setDescMaxLength(final int len) {

        maxLength = len;

        countText.setVisibility(VISIBLE);

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Only a positive limit cuts text. Example: with a limit of 5, pasting "abcdefg"
                // resets the text to "abcde", puts the cursor at 5 and shows "5/5". The setText
                // call fires afterTextChanged again with length 5, and that second pass only
                // refreshes the counter.
                if (maxLength > 0) {
                    if (length > maxLength) {
                        length = maxLength;
                        descEdit.setText(s.toString().substring(0, maxLength));
                        descEdit.setSelection(maxLength);
                    }
                }
                countText.setText(length + "/" + maxLength);
            }
        });
    }


    public int getMaxLength() {
        return maxLength;
    }


    public DescriptionView(Context context) {
        super(context);
        initView(context);
    }

    public DescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DescriptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated with no parent, so its root layout params are dropped. The params
        // passed to addView below set the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_description_item, null);
        titleText = view.findViewById(R.id.tv_title);
        descEdit = view.findViewById(R.id.etDesc);
        countText = view.findViewById(R.id.tv_count);
        // Hidden until setDescMaxLength. The counter reads "0/0" here because maxLength is still
        // 0.
        countText.setVisibility(GONE);
        countText.setText("0/" + maxLength);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
