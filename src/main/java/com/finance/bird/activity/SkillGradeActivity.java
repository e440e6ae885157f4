/*
 * Picker for one skill and its proficiency: the left list holds the skills passed in "content" and
 * the right list holds the levels from Constant.getSkillGrade(). The caller passes the mode
 * (request_1), the skill index (request_2) and the level (request_3). These are preselected, and
 * -1 in positionIndex or proficiency means nothing is chosen. Choosing a different skill clears
 * the level, and a level can only be picked while a skill is selected. Save returns the skill
 * name, the level and the mode under request_1, request_2 and request_3, in that order, with
 * result 1.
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

import java.util.ArrayList;
import java.util.List;

public class SkillGradeActivity extends BaseActivity {

    private LinearLayout linearBase;
    private ListView listViewSkills;
    private ListView listViewRanks;
    private List<String> lists = new ArrayList<>();
    private List<String> listsRank = new ArrayList<>();
    private SkillAdapter skillAdapter;
    private SkillAdapter rankAdapter;
    private boolean[] isSelect;
    /**
     * One flag per proficiency level; setRank keeps at most one of them true.
     */
    private boolean[] isSelectRank = new boolean[]{false, false, false, false};
    private String name = "";
    /**
     * Mode passed in by the caller; only the value 2 presets name from the incoming skill index.
     */
    private int addOrUpdate;
    private int positionIndex;
    private int proficiency;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);
        setToolBarMode(BACK, "其他技能");
        assignViews();
    }

    private void assignViews() {
        listsRank.addAll(Constant.getSkillGrade());

        lists.addAll(getIntent().getStringArrayListExtra("content"));
        // Missing extras default to 0, so without them the first skill and the first level start
        // selected.
        addOrUpdate = getIntent().getIntExtra("request_1", 0);
        positionIndex = getIntent().getIntExtra("request_2", 0);
        proficiency = getIntent().getIntExtra("request_3", 0);


        isSelect = new boolean[lists.size()];

        for (int i = 0; i < lists.size(); i++) {
            isSelect[i] = false;
        }
        if (addOrUpdate == 2) {

            name = lists.get(positionIndex);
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
                // The name is read again from the current selection; with no skill chosen (-1),
                // the preset name from mode 2 is kept, otherwise the empty string.
                if (positionIndex >= 0) {
                    name = lists.get(positionIndex);
                }
                intent.putExtra("request_1", name);
                intent.putExtra("request_2", proficiency);
                intent.putExtra("request_3", addOrUpdate);
                setResult(1, intent);
                finish();
            }
        });
        skillAdapter = new SkillAdapter(this, lists, isSelect, 3);
        listViewSkills.setAdapter(skillAdapter);

        // Marks the incoming skill and level in both the adapters and the flag arrays, so the
        // first taps toggle from this state.
        if (positionIndex >= 0) {

            skillAdapter.changeSelected(positionIndex);

            isSelect[positionIndex] = true;
        }

        rankAdapter = new SkillAdapter(this, listsRank, null, 1);
        listViewRanks.setAdapter(rankAdapter);

        if (proficiency >= 0) {

            rankAdapter.changeSelected(proficiency);

            isSelectRank[proficiency] = true;
        }

        listViewSkills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After the skill choice changes, any chosen level is cleared in the adapter and
                // the flags and reset to -1, so the user must pick a level again.
                setOther(position);
                skillAdapter.changeSelected(position);
                if (proficiency >= 0) {
                    rankAdapter.changeSelected(proficiency);
                    isSelectRank[proficiency] = false;
                    proficiency = -1;
                }

            }
        });

        listViewRanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Level taps are ignored while no skill is selected.
                if (positionIndex >= 0) {
                    rankAdapter.changeSelected(position);
                    setRank(position);
                }
            }
        });
    }

    /**
     * Toggles one level and clears the rest; tapping the chosen level again leaves proficiency at
     * -1.
     */
    private void setRank(int select) {
        proficiency = -1;
        for (int i = 0; i < isSelectRank.length; i++) {

            if (select == i) {
                if (isSelectRank[i]) {
                    isSelectRank[i] = false;
                } else {
                    isSelectRank[i] = true;
                    proficiency = i;
                }
            } else {
                isSelectRank[i] = false;
            }
        }
    }

    /**
     * The same toggle for skills: tapping the selected skill deselects it and sets positionIndex
     * to -1, and tapping another skill selects only that one.
     */
    private void setOther(int select) {
        positionIndex = -1;
        for (int i = 0; i < isSelect.length; i++) {

            if (select == i) {
                if (isSelect[i]) {
                    isSelect[i] = false;
                } else {
                    isSelect[i] = true;
                    positionIndex = i;
                }
            } else {
                isSelect[i] = false;
            }
        }
    }
}
