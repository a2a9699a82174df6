/*
 * Binds each AiDetailsBean row into the item_musice_play_score layout, showing the question name,
 * its score and its summary score in bold 16sp text. A zero score gets a distinct colour. If that
 * zero score also has non-empty response text, it is underlined and becomes clickable, and a click
 * opens a dialog that shows the response as the deduction reason. A click on any other score does
 * nothing.
 */
package com.talvifen.client.floatview.custom;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.talvifen.base.BaseRecycleViewAdapter;
import com.talvifen.dialog.DialogBaseComm;
import com.talvifen.net.bean.AiDetailsBean;
import com.talvifen.util.IPubBack;
import com.talvifen.util.rx.RxBind;

import torbetro.yongsheng.com.R;
import torbetro.yongsheng.com.databinding.ItemMusicePlayScoreBinding;

public class MusicePlayMarkAdapter extends BaseRecycleViewAdapter<AiDetailsBean, ItemMusicePlayScoreBinding> {


    @Override
    protected void bindContentViewHolder(ItemMusicePlayScoreBinding binding, AiDetailsBean aiDetailsBean, int position) {
        // Any exception while binding is printed and swallowed, so the row can stay partly bound
        // instead of crashing the list.
        try {
            binding.tvTitle.setText(aiDetailsBean.getQuestionName());
            binding.tvScore1.setText(String.valueOf(aiDetailsBean.getQuestionScore()));
            // Typeface and size are set again on every bind because rows are recycled and may
            // carry another row's styling.
            binding.tvScore1.setTypeface(null,Typeface.BOLD);
            binding.tvScore1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            if (aiDetailsBean.getQuestionScore() == 0) {
                binding.tvScore1.setTextColor(ContextCompat.getColor(context, R.color.color_58));
                if (!TextUtils.isEmpty(aiDetailsBean.getQuestionResp())) {
                    // setFlags replaces the paint's whole flag set rather than adding one flag.
                    // The else branch resets it, so a recycled zero-score row without a response
                    // loses any underline left from earlier.
                    binding.tvScore1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    binding.tvScore1.invalidate();
                } else {
                    binding.tvScore1.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    binding.tvScore1.invalidate();
                }
            } else {
                binding.tvScore1.setTextColor(ContextCompat.getColor(context, R.color.color_54));
            }
            binding.tvScore2.setText(String.valueOf(aiDetailsBean.getQuestionSummaryScore()));
            binding.tvScore2.setTypeface(null,Typeface.BOLD);
            binding.tvScore2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (aiDetailsBean.getQuestionSummaryScore() == 0) {
                binding.tvScore2.setTextColor(ContextCompat.getColor(context, R.color.color_54));
            } else {
                binding.tvScore2.setTextColor(ContextCompat.getColor(context, R.color.color_54));
            }
            // A listener is attached on every bind. It checks the conditions again when clicked,
            // so only zero-score rows with response text open the dialog. For example, score 0
            // with empty response gives no dialog.
            RxBind.rxViewBindSingClick(binding.tvScore1, new IPubBack.iBack() {
                @Override
                public void back() {
                    if (aiDetailsBean.getQuestionScore() == 0 && !TextUtils.isEmpty(aiDetailsBean.getQuestionResp())) {
                        showHintTxt(aiDetailsBean.getQuestionResp());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call. initView must run with the adapter's context before the
     * title and content are set.
     */
    private void showHintTxt(String txt) {
        DialogBaseComm dialogBaseComm = new DialogBaseComm();
        dialogBaseComm.initView(context);
        dialogBaseComm.setTitle("扣分原因分析").setContent(txt)
                .show();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.item_musice_play_score;
    }
}
