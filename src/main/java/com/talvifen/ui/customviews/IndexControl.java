/*
 * Links a letter index strip to a list. Touching a letter shows it in a hint view and scrolls the
 * list to the position stored for that letter in letterMap, shifted past header views; ending the
 * touch hides the hint. Passing isLetterAll false swaps the strip's letters for the map's keys.
 */
package com.talvifen.ui.customviews;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 索引
 */
public class IndexControl {
    private final ListView listView;
    private final TextView tv_hint;
    private final Map<String, Integer> letterMap;

    /**
     * Defaults isLetterAll to true, which keeps the index view's own letters.
     */
    public IndexControl(ListView contactsListView, LetterIndexView LetterIndexView, TextView tv_hint, Map<String, Integer> letterMap) {
        this(contactsListView, LetterIndexView, tv_hint, letterMap, true);
    }

    public IndexControl(ListView contactsListView, LetterIndexView LetterIndexView, TextView tv_hint, Map<String, Integer> letterMap, boolean isLetterAll) {
        this.listView = contactsListView;
        this.tv_hint = tv_hint;
        this.letterMap = letterMap;
        LetterIndexView.setOnTouchingLetterChangedListener(new LetterChangedListener());

        //设置外部字母索引
        if (!isLetterAll) {
            // The strip then shows the map's keys in the map's own iteration order; a null or
            // empty map leaves the view's letters unchanged.
            List<String> letters = new ArrayList<>();
            if (letterMap != null && !letterMap.isEmpty()) {
                for (String s : letterMap.keySet()) {
                    letters.add(s);
                }
            }
            if (letters.size() > 0) {
                LetterIndexView.setLetters(letters.toArray(new String[letters.size()]));
            }
        }
    }

    private class LetterChangedListener implements LetterIndexView.OnTouchingLetterChangedListener {

        @Override
        public void onHit(String letter) {
            tv_hint.setText(letter);
            tv_hint.setVisibility(View.VISIBLE);
            int position = -1;
            // The arrow jumps to the first row; a letter missing from the map leaves the list
            // where it is.
            if ("↑".equals(letter)) {
                position = 0;
            } else if (letterMap.containsKey(letter)) {
                position = letterMap.get(letter);
            }
            if (position < 0) {
                return;
            }
            // Map positions ignore headers, so with one header a stored 5 scrolls to row 6; an
            // out-of-range result is skipped.
            position = position + listView.getHeaderViewsCount();
            if (position >= 0 && position < listView.getCount()) {
                listView.setSelectionFromTop(position, 0);   //滑动到该字母对应的项
            }
        }

        @Override
        public void onCancel() {
            tv_hint.setVisibility(View.GONE);
        }
    }
}
