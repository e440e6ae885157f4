/*
 * Moves placeholder labels between a pool panel and a selection panel that holds at most three.
 * assignViews builds six labels, initData shows them in the pool, and setListeners wires each
 * panel so a tap moves the label to the other one. The lists and the view children are kept in the
 * same order, so a tap position indexes both.
 */
package com.finance.bird.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.ui.utils.LogUtils;
import com.finance.bird.ui.views.WordWrapView;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectorActivity extends BaseActivity {

    private WordWrapView wordWrapViewSelector;
    private WordWrapView wordWrapView;
    private List<String> lists = new ArrayList<>();
    private List<String> listsSelector = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_selector_layout);
        setToolBarMode(BACK, "行业领域");
        assignViews();
        initData();
        setListeners();
    }

    private void assignViews() {
        wordWrapViewSelector = (WordWrapView) findViewById(R.id.word_wrap_view_selector);
        wordWrapView = (WordWrapView) findViewById(R.id.word_wrap_view);
        // Six placeholder labels, indexes 0 to 5.
        for (int i = 0; i < 6; i++) {
            lists.add("行业行业" + "行业" + i);
        }
    }

    private void initData() {
        for (int i = 0; i < lists.size(); i++) {
            TextView textView = new TextView(TypeSelectorActivity.this);
            textView.setText(lists.get(i));
            textView.setTextSize(10);
            textView.setTextColor(getResources().getColor(R.color.black));
            wordWrapView.addView(textView);
        }

        for (int i = 0; i < listsSelector.size(); i++) {
            TextView textViewSelect = new TextView(TypeSelectorActivity.this);
            textViewSelect.setText(lists.get(i));
            textViewSelect.setTextSize(10);
            LogUtils.i("listsSelector:" + i);
            textViewSelect.setTextColor(getResources().getColor(R.color.black));
            wordWrapViewSelector.addView(textViewSelect);
        }
    }

    private void setListeners() {
        wordWrapView.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                addWordWrapView(position);
            }
        });

        wordWrapViewSelector.setOnClickListener(new WordWrapView.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The view is fetched before removal and taken off its old parent before being
                // added to the other panel, since an Android view can have only one parent.
                TextView textView = (TextView) wordWrapViewSelector.getChildAt(position);
                lists.add(listsSelector.get(position));
                listsSelector.remove(position);
                wordWrapViewSelector.removeView(wordWrapViewSelector.getChildAt(position));
                wordWrapViewSelector.invalidate();
                wordWrapView.addView(textView);
                wordWrapView.invalidate();
            }
        });
    }

    private void addWordWrapView(int position) {
        TextView textView = (TextView) wordWrapView.getChildAt(position);
        // The list entry and its view move together, so list index and child index keep matching
        // in both panels.
        listsSelector.add(lists.get(position));
        lists.remove(position);
        wordWrapView.removeView(wordWrapView.getChildAt(position));
        wordWrapView.invalidate();
        // A fourth pick evicts the third slot. With A, B, C chosen, tapping D gives A, B, C, D; C
        // goes back to the pool, and once D's view is appended below, the selection reads A, B, D.
        if (listsSelector.size() > 3) {
            TextView tv = (TextView) wordWrapViewSelector.getChildAt(2);
            wordWrapViewSelector.removeView(tv);
            wordWrapViewSelector.invalidate();
            wordWrapView.addView(tv);
            wordWrapView.invalidate();
            lists.add(listsSelector.get(2));
            listsSelector.remove(2);
        }
        wordWrapViewSelector.addView(textView);
        wordWrapView.invalidate();
    }
}
