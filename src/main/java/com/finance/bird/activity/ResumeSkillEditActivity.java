/*
 * Edits the language-skill part of a resume: an English block (a level with an optional score,
 * plus IELTS and TOEFL rows) and a list of other languages, each with a proficiency. The record
 * and the mode come in the launching intent's "bundle" extra; initData fills the views from it.
 * Two picker activities (request codes 1 and 2) add or change entries, and onActivityResult folds
 * their replies back into the fields and views. On save, getLists checks the inputs and copies
 * them into skillEntity, then the create or update presenter sends a request whose parameters the
 * matching callback reads from those same fields; on "success" the callback returns skillEntity
 * with result code 1 and finishes.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.Constant;
import com.finance.bird.R;
import com.finance.bird.adapter.ResumeSkillEditAdapter;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.listener.OnClickListener;
import com.finance.bird.presenter.DeleteStringSubPresenter;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.presenter.PutStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.DensityUtils;
import com.finance.bird.ui.utils.InputMethodUtils;
import com.finance.bird.ui.utils.SPUtils;
import com.finance.bird.ui.utils.ScreenUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.SListView;
import com.finance.bird.view.IStringView;
import com.finance.bird.view.SubIStringView;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑语言技能
 */
public class ResumeSkillEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgDel;
    private RelativeLayout relativeRank, relativeIetls, relativeToefl;
    private TextView tvRankName, tvRankEdit, tvItelsDelete, tvToeflDelete;
    private EditText etRankGrade, etIetlsGrade, etToeflGrade;
    private LinearLayout linearAdd, linearEnglish;
    private View viewRankLine, viewItelsLine, viewToeflLine;
    /**
     * Other languages chosen so far. The adapter shows this same list object, getLists stores it
     * in skillEntity, and the requests send it as JSON under other_langs.
     */
    private List<ResumeDetail.SkillEntity.OtherLanguagesEntity> lists = new ArrayList<>();
    private LinearLayout linearAddOther, linearOther;
    private ImageView imgDelOther;
    private SListView listView;

    private ResumeSkillEditAdapter otherAdapter;
    /**
     * Full catalogue of other-language names from Constant.getOtherSkill(), filled once in
     * assignViews. Pickers choose from it, and getListOther subtracts the chosen names from it.
     */
    private ArrayList<String> listsOther = new ArrayList<>();

    /**
     * Record received from the caller. getLists and the response callbacks change it in place, and
     * it is what goes back through setResult.
     */
    private ResumeDetail.SkillEntity skillEntity;

    /**
     * skillId stays -1 until a record id is known. createOrUpdate comes from the "tag" extra; save
     * sends a create only when it is 1, otherwise an update. enLevel is an index into
     * Constant.getEnglish(), and a negative value means no English level.
     */
    private int resumeId, skillId = -1, createOrUpdate, enLevel = -1;
    private String nickName;
    /**
     * isIetls and isToefl follow whether the IELTS and TOEFL rows are shown, and they go to and
     * come back from the English picker. isChange is read only in result().
     */
    private boolean isChange = false, isIetls, isToefl;

    /**
     * For ielts and toefl, 0 means not added and -1 means added without a score. The request
     * callbacks send them as text, so 6.5 goes as "6.5" and the default 0 as "0.0".
     */
    private double ielts = 0;
    private double toefl = 0;
    private int englishscore = 0;

    /**
     * Each presenter is bound to one callback object below. Calling getData on the create or
     * update presenter starts a request whose URL and parameters come from that callback's
     * getRequestUrl.
     */
    private GetStringPresenter getStringPresenter;
    private PostStringSubPresenter createSkillPresenter;
    private PutStringSubPresenter updateSkillPresenter;
    private DeleteStringSubPresenter deleteStringPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_skill_edit_layout);
        setToolBarMode(BACK, "编辑语言技能");
        createSkillPresenter = new PostStringSubPresenter(mContext, createSkillIStringView);
        updateSkillPresenter = new PutStringSubPresenter(mContext, updateSkillIStringView);
        getStringPresenter = new GetStringPresenter(mContext, getSkillIStringView);
        deleteStringPresenter = new DeleteStringSubPresenter(mContext, deleteSkillIStringView);
        // assignViews has to run before initData, because initData sets visibility on the views
        // and calls notifyDataSetChanged on the adapter that assignViews creates.
        assignViews();
        initData();
    }

    private void assignViews() {
        imgDel = (ImageView) findViewById(R.id.img_del);
        relativeRank = (RelativeLayout) findViewById(R.id.relative_rank);
        tvRankName = (TextView) findViewById(R.id.tv_rank_name);
        etRankGrade = (EditText) findViewById(R.id.et_rank_grade);
        tvRankEdit = (TextView) findViewById(R.id.tv_rank_edit);
        viewRankLine = findViewById(R.id.view_rank_line);
        relativeIetls = (RelativeLayout) findViewById(R.id.relative_ietls);
        etIetlsGrade = (EditText) findViewById(R.id.et_ietls_grade);
        tvItelsDelete = (TextView) findViewById(R.id.tv_itels_delete);
        viewItelsLine = findViewById(R.id.view_itels_line);
        relativeToefl = (RelativeLayout) findViewById(R.id.relative_toefl);
        etToeflGrade = (EditText) findViewById(R.id.et_toefl_grade);
        tvToeflDelete = (TextView) findViewById(R.id.tv_toefl_delete);
        viewToeflLine = findViewById(R.id.view_toefl_line);
        linearAdd = (LinearLayout) findViewById(R.id.linear_add);
        imgDelOther = (ImageView) findViewById(R.id.img_del_other);
        listView = (SListView) findViewById(R.id.list_view);
        linearAddOther = (LinearLayout) findViewById(R.id.linear_add_other);
        linearOther = (LinearLayout) findViewById(R.id.linear_other);
        linearEnglish = (LinearLayout) findViewById(R.id.linear_english);

        // tvSave is inherited from BaseActivity. Here it is made visible and routed to this
        // class's onClick, where the tv_save case validates and sends.
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(this);
        imgDel.setOnClickListener(this);
        tvRankEdit.setOnClickListener(this);
        tvItelsDelete.setOnClickListener(this);
        tvToeflDelete.setOnClickListener(this);
        linearAdd.setOnClickListener(this);
        imgDelOther.setOnClickListener(this);
        linearAddOther.setOnClickListener(this);

        // The catalogue must be loaded before any row click, because the adapter listener looks up
        // names in it.
        listsOther.addAll(Constant.getOtherSkill());

        // The adapter is given the shared lists object, so later edits to lists only need
        // notifyDataSetChanged to be redrawn.
        otherAdapter = new ResumeSkillEditAdapter(mContext, lists);
        listView.setAdapter(otherAdapter);

        otherAdapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(int position) {
                // Opens the grade picker for an existing row. The row's position goes out as
                // request_1 and comes back as request_3, marking an edit rather than an add;
                // request_2 is the row's language in the catalogue the picker lists.
                Intent intent = new Intent(mContext, SkillGradeActivity.class);
                intent.putStringArrayListExtra("content", listsOther);
                intent.putExtra("request_1", position);
                // indexOf returns -1 when the row's name is not found in the catalogue.
                intent.putExtra("request_2", listsOther.indexOf(lists.get(position).getName()));
                // Proficiency is kept as a string, so it is parsed back to an int here. The text
                // comes from "" + int in onActivityResult, or from the server record.
                intent.putExtra("request_3", Integer.valueOf(lists.get(position).getProficiency()));
                startActivityForResult(intent, 2);
            }
        });

        //重写toolbar的返回键监听
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result();
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etRankGrade.getLayoutParams();
        // Left margin is half the screen width less 20dp in pixels, so each score field starts a
        // little left of the screen's middle. Top and bottom margins are 12dp. The same margins
        // are applied to all three score fields.
        params.setMargins(ScreenUtils.getScreenWidth(this) / 2 - DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 12), 0, DensityUtils.dp2px(this, 12));
        etRankGrade.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) etIetlsGrade.getLayoutParams();
        params1.setMargins(ScreenUtils.getScreenWidth(this) / 2 - DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 12), 0, DensityUtils.dp2px(this, 12));
        etIetlsGrade.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) etToeflGrade.getLayoutParams();
        params2.setMargins(ScreenUtils.getScreenWidth(this) / 2 - DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 12), 0, DensityUtils.dp2px(this, 12));
        etToeflGrade.setLayoutParams(params2);
    }

    private void initData() {
        // A "bundle" extra is required. Without it, getBundleExtra returns null and the getInt
        // call below throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");
        // Tag 2 means an existing record, so every section is filled from skillEntity. Any other
        // tag takes the create branch below.
        if (createOrUpdate == 2) {
            skillEntity = (ResumeDetail.SkillEntity) bundle.getSerializable("content");
            skillId = skillEntity.getId();

            enLevel = skillEntity.getEn_level();
            if (enLevel >= 0) {
                relativeRank.setVisibility(View.VISIBLE);
                viewRankLine.setVisibility(View.VISIBLE);
                // The level name is looked up by index in Constant.getEnglish(). For example, an
                // enLevel of 2 shows the third entry.
                tvRankName.setText(Constant.getEnglish().get(enLevel));
                englishscore = skillEntity.getEnglish_score();
                // A score of 0 counts as no score, so the field stays empty and only the level
                // name shows.
                if (englishscore > 0) {
                    etRankGrade.setText("" + englishscore);
                    // setSelection puts the cursor after the last digit of the prefilled score.
                    etRankGrade.setSelection(String.valueOf(englishscore).length());
                }
            } else {
                relativeRank.setVisibility(View.GONE);
                viewRankLine.setVisibility(View.GONE);
            }

            if (skillEntity.getIelts() != 0) {
                //0 表示未添加，-1 表示已添加但未填分数
                ielts = skillEntity.getIelts();
                relativeIetls.setVisibility(View.VISIBLE);
                viewItelsLine.setVisibility(View.VISIBLE);
                if (ielts > 0) {
                    // String concatenation of a double always prints a decimal point, so a stored
                    // 7 shows as "7.0".
                    etIetlsGrade.setText("" + ielts);
                    etIetlsGrade.setSelection(String.valueOf(ielts).length());
                }
                isIetls = true;
            } else {
                relativeIetls.setVisibility(View.GONE);
                viewItelsLine.setVisibility(View.GONE);
            }

            if (skillEntity.getToefl() != 0) {
                toefl = skillEntity.getToefl();
                relativeToefl.setVisibility(View.VISIBLE);
                viewToeflLine.setVisibility(View.VISIBLE);
                if (toefl > 0) {
                    etToeflGrade.setText("" + toefl);
                    etToeflGrade.setSelection(String.valueOf(toefl).length());
                }
                isToefl = true;
            } else {
                relativeToefl.setVisibility(View.GONE);
                viewToeflLine.setVisibility(View.GONE);
            }

            // The add row is hidden only when the level, IELTS and TOEFL are all present, since
            // then nothing is left to add.
            if (enLevel >= 0 && isToefl && isIetls) {
                linearAdd.setVisibility(View.GONE);
            } else {
                linearAdd.setVisibility(View.VISIBLE);
            }

            // The whole English block is hidden when none of the three items is present.
            if (enLevel < 0 && !isIetls && !isToefl) {
                linearEnglish.setVisibility(View.GONE);
            } else {
                linearEnglish.setVisibility(View.VISIBLE);
            }

            lists.clear();
            lists.addAll(skillEntity.getOther_languages());
            otherAdapter.notifyDataSetChanged();
            if (lists.size() > 0) {
                linearOther.setVisibility(View.VISIBLE);
            } else {
                linearOther.setVisibility(View.GONE);
            }

            // Adding another language stops being offered once the list holds as many entries as
            // the catalogue has names.
            if (lists.size() >= Constant.getOtherSkill().size()) {
                linearAddOther.setVisibility(View.GONE);
            } else {
                linearAddOther.setVisibility(View.VISIBLE);
            }
        } else {
            skillEntity = (ResumeDetail.SkillEntity) bundle.getSerializable("content");
            // Even with a create tag, a record that already has a positive id is switched to
            // update mode. Save then sends an update for that id instead of creating a second
            // record.
            if (skillEntity.getId() > 0) {
                skillId = skillEntity.getId();
                createOrUpdate = 2;
            }
            linearEnglish.setVisibility(View.GONE);
            linearOther.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, so an edit in progress does not stay
        // open over a picker.
        InputMethodUtils.forceHideInputMethod(mContext, mToolbar);
        ArrayList<String> list = new ArrayList<>();
        Bundle bundle = new Bundle();
        Intent intent;
        switch (v.getId()) {
            case R.id.linear_add:
                list.clear();
                intent = new Intent(this, SkillEnglishActivity.class);

                // Only items that are not yet shown are offered. For example, with a level set and
                // IELTS shown but TOEFL hidden, the list is just the TOEFL entry and isToefl
                // becomes false.
                if (enLevel < 0) {
                    list.add("英语能力");
                }
                if (relativeIetls.getVisibility() == View.GONE) {
                    list.add("雅思");
                    // Flags of hidden rows are reset so the picker receives a state that matches
                    // the screen.
                    isIetls = false;
                }
                if (relativeToefl.getVisibility() == View.GONE) {
                    list.add("托福");
                    isToefl = false;
                }

                intent.putStringArrayListExtra("content", list);

                bundle.putBoolean("request_2", isIetls);
                bundle.putBoolean("request_3", isToefl);
                bundle.putInt("request_4", enLevel);
                intent.putExtra("bundle", bundle);
                // Request code 1 routes the picker's reply to the English branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.img_del:
                // Hiding linearEnglish makes getLists skip reading the text fields. The zeroed
                // values set here (level -1, scores 0) are therefore what save stores and sends.
                linearEnglish.setVisibility(View.GONE);
                linearAdd.setVisibility(View.VISIBLE);
                englishscore = 0;
                enLevel = -1;
                ielts = 0;
                toefl = 0;

                relativeRank.setVisibility(View.GONE);
                relativeIetls.setVisibility(View.GONE);
                relativeToefl.setVisibility(View.GONE);
                break;
            case R.id.tv_rank_edit:
                list.clear();
                intent = new Intent(this, SkillEnglishActivity.class);
                // Only the level entry is offered, so this picker can change the level but cannot
                // add IELTS or TOEFL.
                list.add("英语能力");

                intent.putStringArrayListExtra("content", list);

                bundle.putBoolean("request_2", isIetls);
                bundle.putBoolean("request_3", isToefl);
                bundle.putInt("request_4", enLevel);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_itels_delete:
                // Back to 0 (not added), not -1. The add row reappears because at least one item
                // is now missing, and the block hides only if nothing else remains.
                ielts = 0;
                etIetlsGrade.setText("");
                isIetls = false;

                relativeIetls.setVisibility(View.GONE);
                viewItelsLine.setVisibility(View.GONE);
                linearAdd.setVisibility(View.VISIBLE);
                if (enLevel < 0 && !isIetls && !isToefl) {
                    linearEnglish.setVisibility(View.GONE);
                } else {
                    linearEnglish.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_toefl_delete:
                toefl = 0;
                etToeflGrade.setText("");
                isToefl = false;

                relativeToefl.setVisibility(View.GONE);
                viewToeflLine.setVisibility(View.GONE);
                linearAdd.setVisibility(View.VISIBLE);
                if (enLevel < 0 && !isIetls && !isToefl) {
                    linearEnglish.setVisibility(View.GONE);
                } else {
                    linearEnglish.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_del_other:
                // Empties the shared list in place, so the adapter shows no rows and getListOther
                // offers the whole catalogue again.
                lists.clear();
                otherAdapter.notifyDataSetChanged();
                linearOther.setVisibility(View.GONE);
                linearAddOther.setVisibility(View.VISIBLE);
                break;
            case R.id.linear_add_other:
                intent = new Intent(this, SkillGradeActivity.class);

                // Only names not already chosen are offered. All three request extras are -1,
                // which the reply handler reads as an add rather than an edit.
                intent.putStringArrayListExtra("content", getListOther());
                intent.putExtra("request_1", -1);
                intent.putExtra("request_2", -1);
                intent.putExtra("request_3", -1);

                startActivityForResult(intent, 2);
                break;
            case R.id.tv_save:
                // getLists returns true after showing a toast when a score is out of range, and
                // that stops the save. tvSave is disabled until the callback's onAfter or
                // netConnection turns it back on.
                if (enLevel > -2 && !getLists()) {
                    tvSave.setEnabled(false);
                    if (createOrUpdate == 1) {
                        createSkillPresenter.getData();
                    } else {
                        updateSkillPresenter.getData();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // English picker reply. The flags say which rows to show, and the level defaults to 0 when
        // the extra is missing.
        if (requestCode == 1 && data != null) {
            isIetls = data.getBooleanExtra("request_2", false);
            isToefl = data.getBooleanExtra("request_3", false);
            int level = data.getIntExtra("request_4", 0);
            if (level >= 0) {
                // A different level clears the typed score, because the score ranges in getLists
                // depend on the level.
                if (level != enLevel) {
                    etRankGrade.setText("");
                    enLevel = level;
                }
                tvRankName.setText(Constant.getEnglish().get(level));
                relativeRank.setVisibility(View.VISIBLE);
                viewRankLine.setVisibility(View.VISIBLE);
            } else {
                relativeRank.setVisibility(View.GONE);
                viewRankLine.setVisibility(View.GONE);
            }
            enLevel = level;
            if (isIetls) {
                relativeIetls.setVisibility(View.VISIBLE);
                viewItelsLine.setVisibility(View.VISIBLE);
                // A row that has just been made visible and has no positive score is marked -1,
                // meaning added without a score. An existing positive score is written back into
                // the field.
                if (ielts > 0) {
                    etIetlsGrade.setText("" + ielts);
                } else {
                    ielts = -1;
                }
            } else {
                relativeIetls.setVisibility(View.GONE);
                viewItelsLine.setVisibility(View.GONE);
            }
            if (isToefl) {
                relativeToefl.setVisibility(View.VISIBLE);
                viewToeflLine.setVisibility(View.VISIBLE);
                if (toefl > 0) {
                    etToeflGrade.setText("" + toefl);
                } else {
                    toefl = -1;
                }
            } else {
                relativeToefl.setVisibility(View.GONE);
                viewToeflLine.setVisibility(View.GONE);
            }
            if (enLevel < 0 && !isIetls && !isToefl) {
                linearEnglish.setVisibility(View.GONE);
            } else {
                linearEnglish.setVisibility(View.VISIBLE);
            }
            // The same visibility rules as in initData, applied to the new state.
            if (enLevel >= 0 && isIetls && isToefl) {
                linearAdd.setVisibility(View.GONE);
            } else {
                linearAdd.setVisibility(View.VISIBLE);
            }


        } else if (requestCode == 2 && data != null) {
            // Grade picker reply. request_3 carries back the position that was sent, or a negative
            // value for an add. A negative proficiency drops the entry: it is ignored on an add
            // and removes the row on an edit. For example, position 1 with proficiency -1 removes
            // the second row.
            String name = data.getStringExtra("request_1");
            int proficiency = data.getIntExtra("request_2", 0);
            int positionIndex = data.getIntExtra("request_3", 0);
            if (positionIndex < 0) {
                if (proficiency >= 0) {
                    ResumeDetail.SkillEntity.OtherLanguagesEntity otherLanguagesEntity = new ResumeDetail.SkillEntity.OtherLanguagesEntity();
                    otherLanguagesEntity.setProficiency("" + proficiency);
                    otherLanguagesEntity.setName(name);
                    lists.add(otherLanguagesEntity);
                }
            } else {
                if (proficiency >= 0) {
                    lists.get(positionIndex).setName(name);
                    lists.get(positionIndex).setProficiency("" + proficiency);
                } else {
                    lists.remove(positionIndex);
                }
            }
            otherAdapter.notifyDataSetChanged();
            if (lists.size() > 0) {
                linearOther.setVisibility(View.VISIBLE);
            } else {
                linearOther.setVisibility(View.GONE);
            }
            // The add-other row hides once every catalogue name is matched by a chosen entry.
            if (getListOther().size() == 0) {
                linearAddOther.setVisibility(View.GONE);
            } else {
                linearAddOther.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns catalogue names, in catalogue order, that no chosen entry matches. Two names match
     * when their first three characters are equal, and names of three characters or fewer are
     * compared whole. The inner loop stops at the first catalogue match, so each chosen entry
     * marks at most one catalogue name.
     */
    private ArrayList<String> getListOther() {
        ArrayList<String> list = new ArrayList<>();
        boolean[] isChosen = new boolean[listsOther.size()];
        for (int i = 0; i < listsOther.size(); i++) {
            isChosen[i] = false;
        }

        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < listsOther.size(); j++) {
                String chosenName = lists.get(i).getName();
                String catalogName = listsOther.get(j);
                if (chosenName.length() > 3) {
                    chosenName = chosenName.substring(0, 3);
                }
                if (catalogName.length() > 3) {
                    catalogName = catalogName.substring(0, 3);
                }
                if (StringUtils.isEquals(chosenName, catalogName)) {
                    isChosen[j] = true;
                    break;
                }
            }
        }

        for (int i = 0; i < listsOther.size(); i++) {
            if (!isChosen[i]) {
                list.add(listsOther.get(i));
            }
        }
        return list;
    }

    /**
     * Returns true when a range check fails, after showing a toast, and false when the values may
     * be sent. The text fields are read only while the English block is visible. The fields are
     * copied into skillEntity only when every check passes.
     */
    private boolean getLists() {
        boolean isError = false;
        if (linearEnglish.getVisibility() == View.VISIBLE) {
            if (StringUtils.isBlank(etRankGrade.getText().toString())) {
                englishscore = 0;
            } else {
                // Expects whole-number text; Integer.valueOf throws NumberFormatException
                // otherwise. Levels other than 0 to 4 get no range check.
                englishscore = Integer.valueOf(etRankGrade.getText().toString());
                //0、1 级别分数范围 0-710，2、3、4 级别分数范围 0-100
                if (enLevel == 0 || enLevel == 1) {
                    if (englishscore < 0 || englishscore > 710) {
                        longToast(Constant.getEnglish().get(enLevel) + "分数(0-710)之间");
                        return true;
                    }
                } else if (enLevel == 2 || enLevel == 3 || enLevel == 4) {
                    if (englishscore < 0 || englishscore > 100) {
                        longToast(Constant.getEnglish().get(enLevel) + "分数(0-100)之间");
                        return true;
                    }
                }
            }
            // "#.0" keeps one decimal, so an input of 6.66 is stored as 6.7, written with a point
            // in every locale so that it parses back. The range checks below run on the rounded
            // value.
            DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
            if (!StringUtils.isBlank(etIetlsGrade.getText().toString())) {
                // The range check runs after rounding. For example, 9.96 formats as "10.0" and is
                // rejected as above 9, while 8.96 becomes 9.0 and passes.
                ielts = Double.valueOf(df.format(Double.parseDouble(etIetlsGrade.getText().toString())));
                if (ielts < 1 || ielts > 9) {
                    longToast("雅思分数(1.0-9.0)之间");
                    return true;
                }
            } else {
                // A visible row left blank is sent as -1, added without a score. A hidden row
                // keeps whatever value the click and reply handlers left in the field.
                if (relativeIetls.getVisibility() == View.VISIBLE) {
                    ielts = -1;
                }
            }
            if (!StringUtils.isBlank(etToeflGrade.getText().toString())) {
                toefl = Double.valueOf(df.format(Double.parseDouble(etToeflGrade.getText().toString())));
                if (toefl < 1 || toefl > 120) {
                    longToast("托福分数(1.0-120.0)之间");
                    return true;
                }
            } else {
                if (relativeToefl.getVisibility() == View.VISIBLE) {
                    toefl = -1;
                }
            }
        }
        // The entity receives the values even when the English block was hidden, so a deletion
        // through img_del is carried into the saved record.
        skillEntity.setEnglish_score(englishscore);
        skillEntity.setIelts(ielts);
        skillEntity.setToefl(toefl);
        skillEntity.setEn_level(enLevel);
        skillEntity.setOther_languages(lists);
        return isError;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // result() calls finish(), and the key event is then still passed to the superclass.
            result();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void result() {
        // With isChange false, the activity finishes without setting a result, so the caller gets
        // back no record.
        if (isChange) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("content", skillEntity);
            intent.putExtra("bundle", bundle);
            setResult(1, intent);
        }
        finish();
    }

    private SubIStringView deleteSkillIStringView = new SubIStringView() {

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            dismissLoading();
            // Turns the delete control and the English block back on once the request has ended.
            imgDel.setEnabled(true);
            linearEnglish.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            dismissLoading();
            longToast("网络出错，请重新连接");
            imgDel.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/skill/del", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // The delete request needs only the record id, which is -1 if none was ever known.
            params.put("id", String.valueOf(skillId));
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            // Gson returns null for empty input, and then nothing is shown and the screen stays
            // open.
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    // A success resets the id to 0, so the entity returned to the caller no longer
                    // refers to a server record.
                    skillEntity.setId(0);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", skillEntity);
                    intent.putExtra("bundle", bundle);
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };

    private SubIStringView createSkillIStringView = new SubIStringView() {

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            dismissLoading();
            // Save is re-enabled after the request ends, so a failed create can be retried.
            tvSave.setEnabled(true);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            dismissLoading();
            longToast("网络断开，请重新连接");
            tvSave.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/skill/create", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // A create is keyed by resume_id. Every value goes as text, and other_langs is the
            // JSON array of the shared lists.
            params.put("resume_id", "" + resumeId);
            params.put("en", "" + enLevel);
            params.put("ielts", "" + ielts);
            params.put("toefl", "" + toefl);
            params.put("englishscore", "" + englishscore);
            params.put("other_langs", "" + gson.toJson(lists));
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {

                    // On success the result holds the new record id as text. It is parsed to an
                    // int and stored in both the entity and skillId, and the uid comes from the
                    // "uid" string in SPUtils.
                    skillEntity.setId(Integer.valueOf(returnObject.getResult()));
                    skillEntity.setResume_id(resumeId);
                    skillEntity.setUid(Integer.valueOf(SPUtils.getString(mContext, "uid")));
                    skillId = skillEntity.getId();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", skillEntity);
                    intent.putExtra("bundle", bundle);
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }

        }
    };


    private SubIStringView updateSkillIStringView = new SubIStringView() {

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            dismissLoading();
            tvSave.setEnabled(true);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void netConnection() {
            dismissLoading();
            longToast("网络断开，请重新连接");
            tvSave.setEnabled(true);
        }

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/skill/update", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // An update sends the record id instead of resume_id. Otherwise its parameters match
            // the create request.
            params.put("id", String.valueOf(skillId));
            params.put("en", "" + enLevel);
            params.put("ielts", "" + ielts);
            params.put("toefl", "" + toefl);
            params.put("englishscore", "" + englishscore);
            params.put("other_langs", gson.toJson(lists));
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                // skillEntity was already filled by getLists before sending, so it is returned as
                // it is on success.
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content", skillEntity);
                    intent.putExtra("bundle", bundle);
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };

    //获取语言技能的回调
    private IStringView getSkillIStringView = new IStringView() {

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/skill/get", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();
            // Only failures are handled: a non-success reply shows the server's error description
            // and changes nothing on screen.
            params.put("resume_id", String.valueOf(resumeId));
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (!StringUtils.isEquals("success", returnObject.getError_code())) {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };
}
