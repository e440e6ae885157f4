/*
 * Lists the education entries of one resume and lets the user add or edit them. The starting
 * intent supplies the resume id and a mode tag, plus a JSON array of entries when editing. Tapping
 * an entry or an add row opens ResumeEduEditActivity for a result. When that screen returns data,
 * the list is reloaded from the server into the one list the adapter shows. Leaving via the
 * toolbar or the back key hands the list back as JSON when anything changed.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.finance.bird.R;
import com.finance.bird.adapter.ResumeEduAdapter;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.views.SListView;
import com.finance.bird.view.IStringView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @Use:教育经历的列表
 */

public class ResumeEduListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relativeSkill;
    private TextView tvResumeSkillName;
    private TextView tvResumeSkillDelete;
    private SListView listView;
    private LinearLayout linearAdd, linearAddSkill;
    private TextView tvResumeName, tvResumeAdd;
    /**
     * createOrUpdate holds the starting "tag" and decides only the initial layout. resumeId goes
     * to every edit screen and into the list URL.
     */
    private int createOrUpdate, resumeId;
    private ResumeEduAdapter resumeEduAdapter;
    /**
     * Set only in onActivityResult. result() returns the list to the caller only when it is true.
     */
    private boolean isChange = false;
    /**
     * The adapter holds this same instance, so updates clear and refill it rather than assigning a
     * new list.
     */
    private List<ResumeDetail.EdusEntity> edusEntities = new ArrayList<>();
    public final static int RESUME_EDU_REQUEST = 103;//requestCode
    private GetStringPresenter listEduPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_internship_list_layout);
        setToolBarMode(BaseActivity.BACK, "教育经历列表");
        // listEduIStringView is a field initializer, so it already exists when the presenter is
        // built here.
        listEduPresenter = new GetStringPresenter(mContext, listEduIStringView);
        assignViews();
        initData();
    }

    private void assignViews() {
        relativeSkill = (RelativeLayout) findViewById(R.id.relative_skill);
        tvResumeSkillName = (TextView) findViewById(R.id.tv_resume_skill_name);
        tvResumeSkillDelete = (TextView) findViewById(R.id.tv_resume_skill_delete);
        listView = (SListView) findViewById(R.id.list_view);
        linearAdd = (LinearLayout) findViewById(R.id.linear_add);
        tvResumeName = (TextView) findViewById(R.id.tv_resume_name);
        linearAddSkill= (LinearLayout) findViewById(R.id.linear_add_skill);
        tvResumeAdd= (TextView) findViewById(R.id.tv_resume_add);

        tvResumeName.setText("添加更多教育经历");
        tvResumeAdd.setText("添加教育经历");

        linearAdd.setOnClickListener(this);
        linearAddSkill.setOnClickListener(this);

        resumeEduAdapter = new ResumeEduAdapter(mContext, edusEntities, 2);
        listView.setAdapter(resumeEduAdapter);
        // Edit mode: tag 2 plus the tapped entry serialized under "content", so the edit screen
        // can prefill it.
        resumeEduAdapter.setOnClickListener(new ResumeEduAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mActivity, ResumeEduEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 2);// 1 表示添加  2 表示编辑
                bundle.putInt("resumeId", resumeId);
                bundle.putSerializable("content", edusEntities.get(position));
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_EDU_REQUEST);
            }
        });

        // Routes toolbar back through result() so the change result is set before the activity
        // finishes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result();
            }
        });
    }

    /**
     * The starting intent must carry a "bundle" extra, or the getInt calls below throw a
     * NullPointerException.
     */
    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");// 1 是创建 2 是更新
        // Tag 2 expects "content" to be a JSON array of entries. Any other tag starts empty and
        // shows only the first-add row.
        if (createOrUpdate == 2) {
            String str = bundle.getString("content");
            List<ResumeDetail.EdusEntity> list = gson.fromJson(str, new TypeToken<ArrayList<ResumeDetail.EdusEntity>>() {
            }.getType());
            edusEntities.clear();
            edusEntities.addAll(list);
            resumeEduAdapter.notifyDataSetChanged();
            linearAddSkill.setVisibility(View.GONE);
            linearAdd.setVisibility(View.VISIBLE);
        } else {
            linearAddSkill.setVisibility(View.VISIBLE);
            linearAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Result code 1 carries the whole current list as JSON. With no change no result is set, so
     * the caller gets Activity.RESULT_CANCELED.
     */
    private void result() {
        if (isChange) {
            Intent intent = new Intent();
            intent.putExtra("content", gson.toJson(edusEntities));
            setResult(1, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both add rows start the same tag-1 request. Only one of them is visible at a time.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.linear_add:
                Intent intent = new Intent(mActivity, ResumeEduEditActivity.class);
                bundle.putInt("tag", 1);
                bundle.putInt("resumeId", resumeId);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_EDU_REQUEST);
                break;
            case R.id.linear_add_skill:
                Intent intent1 = new Intent(mActivity, ResumeEduEditActivity.class);
                bundle.putInt("tag", 1);
                bundle.putInt("resumeId", resumeId);
                intent1.putExtra("bundle", bundle);
                startActivityForResult(intent1, RESUME_EDU_REQUEST);
                break;
        }
    }

    /**
     * requestCode 不要超过16bit
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, and the returned data is not read. Any non-null return
        // reloads the whole list from the server instead of merging locally.
        if (requestCode == RESUME_EDU_REQUEST && data != null) {
            isChange = true;
            listEduPresenter.getData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result();
        }
        return super.onKeyDown(keyCode, event);
    }

    /* *****************************    HTTP      ************************************************* */
    private IStringView listEduIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // For resumeId 42 this builds "resume/edu/list/?resume_id=42".
            return bindUrl(String.format("resume/edu/list/?resume_id=%s",
                    resumeId), AppUtils.getCurrentClassName(), true);
        }

        @Override
        public void onResponse(String response) {
            // A response counts as an error if "error_description" appears anywhere in it.
            // Otherwise it is parsed as a JSON array of entries.
            if (response.indexOf("error_description") < 0) {
                List<ResumeDetail.EdusEntity> list = gson.fromJson(response, new TypeToken<ArrayList<ResumeDetail.EdusEntity>>() {
                }.getType());
                edusEntities.clear();
                edusEntities.addAll(list);
                resumeEduAdapter.notifyDataSetChanged();
                // Reloads run only after onActivityResult has set isChange. So an empty list
                // closes the screen and returns "[]" to the caller.
                if (edusEntities.size() > 0) {
                    linearAddSkill.setVisibility(View.GONE);
                    linearAdd.setVisibility(View.VISIBLE);
                } else {
                    result();
                }
            } else {
                // An error body is parsed as a ReturnObject, and its description is shown in a
                // long toast.
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };
}
