/*
 * English-skill picker with two lists: the left one holds the items passed in "content", and the
 * right one holds the levels from Constant.getEnglish(). Opening state comes from the "bundle"
 * extra: request_2 and request_3 are the two exam flags and request_4 is the chosen level, with a
 * negative value meaning none. Tapping the English-ability item fills the level list and turns
 * level clicks on or off, while tapping an exam item flips that exam's flag and empties the level
 * list. Save returns the two flags and enLevel under the same keys with result 1.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.adapter.SkillAdapter;
import com.finance.bird.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SkillEnglishActivity extends BaseActivity {

    private LinearLayout linearBase;
    private ListView listViewSkills;
    private ListView listViewRanks;
    private List<String> lists = new ArrayList<>();
    private List<String> listsRank = new ArrayList<>();
    private SkillAdapter skillAdapter;
    private SkillAdapter rankAdapter;
    /**
     * One flag per left-list item; sized in assignViews to match the incoming list.
     */
    private boolean[] isSelect;
    /**
     * One flag per English level; setRank keeps at most one of them true.
     */
    private boolean[] isSelectRank = new boolean[]{false, false, false, false, false};
    private String name = "";
    /**
     * Whether clicks on the level list count; tapping the English-ability item flips it.
     */
    private boolean rank = false;
    private boolean ielts = false;
    private boolean toefl = false;
    /**
     * Index of the chosen level, or -1 when none is chosen.
     */
    private int enLevel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);
        setToolBarMode(BACK, "英语能力");
        assignViews();
    }

    private void assignViews() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The "content" list must be present and non-empty, because lists.get(0) is read just
        // below.
        lists.addAll(getIntent().getStringArrayListExtra("content"));
        ielts = bundle.getBoolean("request_2");
        toefl = bundle.getBoolean("request_3");
        enLevel = bundle.getInt("request_4");
        isSelect = new boolean[lists.size()];
        for (int i = 0; i < lists.size(); i++) {
            isSelect[i] = false;
        }
        // When the first item is the English-ability label, it starts selected, level clicks are
        // on and the level list is filled; otherwise the right list starts empty.
        if (StringUtils.isEquals("英语能力", lists.get(0))) {
            isSelect[0] = true;
            rank = true;
            listsRank.addAll(Constant.getEnglish());
        } else {
            listsRank.clear();
        }

        linearBase = (LinearLayout) findViewById(R.id.linear_base);
        linearBase.setVisibility(View.GONE);
        listViewSkills = (ListView) findViewById(R.id.list_view_province);
        listViewRanks = (ListView) findViewById(R.id.list_view_city);
        tvSave.setVisibility(View.VISIBLE);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                intent.putExtra("request_2", ielts);
                intent.putExtra("request_3", toefl);
                intent.putExtra("request_4", enLevel);

                setResult(1, intent);
                finish();
            }
        });
        skillAdapter = new SkillAdapter(this, lists, isSelect, 0);
        listViewSkills.setAdapter(skillAdapter);
        rankAdapter = new SkillAdapter(this, listsRank, null, 1);
        listViewRanks.setAdapter(rankAdapter);


        // Restores the level passed in; a negative value leaves every level unselected.
        if (enLevel >= 0) {

            rankAdapter.changeSelected(enLevel);

            isSelectRank[enLevel] = true;
        }

        listViewSkills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                skillAdapter.changeMultiple(position);

                // Reloads the levels and re-marks enLevel in the adapter, then setRank(-1) matches
                // no index, so every level flag becomes false and enLevel becomes -1.
                if (StringUtils.isEquals("英语能力",lists.get(position))) {
                    rank = !rank;
                    listsRank.clear();
                    listsRank.addAll(Constant.getEnglish());
                    rankAdapter.notifyDataSetChanged();

                    if (enLevel >= 0) {
                        rankAdapter.changeSelected(enLevel);
                    }
                    setRank(-1);

                } else if (StringUtils.isEquals("雅思", lists.get(position))) {

                    // An exam item flips only its own flag and empties the level list, leaving the
                    // rank flag as it was.
                    ielts = !ielts;
                    listsRank.clear();
                    rankAdapter.notifyDataSetChanged();
                } else if (StringUtils.isEquals("托福",lists.get(position))) {

                    toefl = !toefl;
                    listsRank.clear();
                    rankAdapter.notifyDataSetChanged();
                }
            }
        });

        listViewRanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Level taps do nothing unless the English-ability item has turned level clicks
                // on.
                if (rank) {
                    rankAdapter.changeSelected(position);
                    setRank(position);
                }
            }
        });
    }

    /**
     * Toggles one level and clears the rest: with level 2 already chosen, select 2 clears
     * everything and leaves enLevel -1, while select 3 leaves only index 3 set and enLevel 3.
     */
    private void setRank(int select) {
        enLevel = -1;
        for (int i = 0; i < isSelectRank.length; i++) {

            if (select == i) {
                if (isSelectRank[i]) {
                    isSelectRank[i] = false;
                } else {
                    isSelectRank[i] = true;
                    enLevel = i;
                }
            } else {
                isSelectRank[i] = false;
            }
        }
    }
}
