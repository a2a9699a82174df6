/*
 * Opens the player dialog straight from a MusicPlayClient already loaded with one recording and
 * two AI score rows, then checks what the dialog shows and how its controls respond. Covered are
 * the score list with a trailing total row, the reason dialog opened from a zero-score row, the
 * speed chooser that changes the speed button's icon, and the close control. laidOut measures and
 * lays out a list at a fixed 480 by 800 so findViewHolderForAdapterPosition has bound rows to
 * return.
 */
package com.talvifen.client.floatview.custom;

import static com.talvifen.testing.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvifen.net.bean.AiDetailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torbetro.yongsheng.com.R;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayMarkDialogTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(Dialog dialog, int id) {
        RecyclerView list = dialog.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * The floating player reopens the recording's dialog with the scores already loaded: a row per
     * question and the total, a zero score's deduction reason, the speed chooser, and close.
     */
    @Test
    public void theFloatReopensThePlayerWithItsScoresAndSpeedChooser() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<MusicPlayBean> recordings = Arrays.asList(
                new MusicPlayBean("https://files.example/a.mp3", "晨会一", "2024-03-01", "11"));
        // The total row adds the matching numbers of the two rows: 8 + 0 = 8 and 10 + 10 = 20, the
        // values asserted below.
        AiDetailsBean opening = new AiDetailsBean("开场", 10, 8);
        AiDetailsBean safety = new AiDetailsBean("安全提醒", 10, 0);
        // Only the zero-score row carries a deduction reason; it is the text the reason dialog
        // must show.
        safety.setQuestionResp("未提到安全事项");
        MusicPlayClient player = MusicPlayClient.getService();
        // Position 0 selects the only recording in the list.
        player.initData(recordings).setPlayPosition(0);
        player.setMusicPlayBean(recordings.get(0));
        player.setAiDetailsBeans(new ArrayList<>(Arrays.asList(opening, safety)));
        player.showMusicDialog(host);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("晨会一", text(dialog.getWindow().getDecorView(), R.id.tv_name));
        // The header score is the same 8 as the total row, with a unit suffix.
        assertEquals("8分", text(dialog.getWindow().getDecorView(), R.id.tv_score));
        RecyclerView rows = laidOut(dialog, R.id.recyclerView);
        // Two question rows plus the total row make three.
        assertEquals(3, rows.getAdapter().getItemCount());
        View total = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("总分", text(total, R.id.tv_title));
        assertEquals("8", text(total, R.id.tv_score1));
        assertEquals("20", text(total, R.id.tv_score2));

        // Row 1 is the zero-score row; tapping its score opens a second dialog, and idling the
        // looper lets it show.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_score1).performClick();
        ShadowLooper.idleMainLooper();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, reason);
        assertEquals("扣分原因分析", text(reason.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("未提到安全事项", text(reason.getWindow().getDecorView(), R.id.tv_hint));
        tap(reason.findViewById(R.id.btn_ok));
        assertFalse(reason.isShowing());

        tap(dialog.findViewById(R.id.rey_speed));
        Dialog speeds = ShadowDialog.getLatestDialog();
        assertEquals("请选择倍速", text(speeds.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView choices = laidOut(speeds, R.id.recycler);
        // Four speed choices; position 3, the last, is the fastest.
        assertEquals(4, choices.getAdapter().getItemCount());
        View fastest = choices.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("2.0X", text(fastest, R.id.tv_content));
        tap(fastest.findViewById(R.id.rey_all));
        assertFalse(speeds.isShowing());
        // Choosing 2.0X closes the chooser, sets the speed button's background to the 2x icon, and
        // leaves the player dialog open.
        assertEquals(R.mipmap.ic_music_sp_2,
                shadowOf(dialog.findViewById(R.id.btn_speed).getBackground()).getCreatedFromResId());
        assertTrue(dialog.isShowing());

        // Close stops the player and closes its dialog.
        dialog.findViewById(R.id.rey_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
