/*
 * Shows a resume's financial certificates in a list and lets the user add, edit or delete them.
 * The intent bundle supplies resumeId and tag, where tag 2 also carries the current list as JSON.
 * Add and edit open ResumeCertificateListActivity for a result, and any returned data makes the
 * list reload from the server. A delete removes the row locally first and then calls the server,
 * putting the row back at the same index if the call is rejected or fails. Leaving returns the
 * list as JSON only when something changed.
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
import com.finance.bird.adapter.ResumeCertificateEditAdapter;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.listener.OnItemClickListener;
import com.finance.bird.presenter.DeleteStringSubPresenter;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.ui.views.SListView;
import com.finance.bird.ui.views.pop.PopupMuiltDialog;
import com.finance.bird.view.IStringView;
import com.finance.bird.view.SubIStringView;
import com.google.gson.reflect.TypeToken;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ResumeCertificateEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code shared by the add and edit launches; onActivityResult only reacts to this
     * value.
     */
    public static final int RESUME_CERTIFICATES_REQUEST = 100;


    private RelativeLayout relativeSkill;
    private SListView listView;
    private LinearLayout linearAdd;
    private TextView tvResumeName;
    private LinearLayout linearAddSkill;
    private TextView tvResumeAdd;

    private GetStringPresenter getStringPresenter;
    private DeleteStringSubPresenter deleteStringPresenter;
    private ResumeCertificateEditAdapter adapter;

    private int resumeId;
    private int createOrUpdate;
    /**
     * Set after an edit returns data or a delete succeeds; result() uses it to decide whether the
     * caller gets the list back.
     */
    private boolean isChange = false;

    /**
     * Backing list handed to the adapter; it is changed in place, so the adapter shows changes
     * after notifyDataSetChanged.
     */
    private List<ResumeDetail.CertificatesEntity> certificatesEntities = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_internship_list_layout);

        setToolBarMode(BACK, "财金证书");

        // The two view callbacks are field initializers, so they already exist when the presenters
        // are built here.
        getStringPresenter = new GetStringPresenter(mContext, listCertificateIStringView);
        deleteStringPresenter = new DeleteStringSubPresenter(mContext, deleteCertificateIStringView);


        // assignViews must run first because initData uses the adapter and the add bars it
        // creates.
        assignViews();
        initData();

    }

    private void assignViews() {
        relativeSkill = (RelativeLayout) findViewById(R.id.relative_skill);
        listView = (SListView) findViewById(R.id.list_view);
        linearAdd = (LinearLayout) findViewById(R.id.linear_add);
        tvResumeName = (TextView) findViewById(R.id.tv_resume_name);
        linearAddSkill = (LinearLayout) findViewById(R.id.linear_add_skill);
        tvResumeAdd = (TextView) findViewById(R.id.tv_resume_add);

        tvResumeName.setText("添加更多财金证书");
        tvResumeAdd.setText("添加财金证书");


        linearAdd.setOnClickListener(this);
        linearAddSkill.setOnClickListener(this);

        adapter = new ResumeCertificateEditAdapter(mContext, certificatesEntities);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int mark, int position, int subPosition) {
                //编辑
                if (mark == 1) {
                    // Editing passes tag 2 and only the tapped entity as content, while adding
                    // passes the whole list serialized to JSON.
                    Intent intent = new Intent(mActivity, ResumeCertificateListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag", 2);
                    bundle.putInt("resumeId", resumeId);
                    bundle.putSerializable("content", certificatesEntities.get(position));
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, RESUME_CERTIFICATES_REQUEST);
                } else if (mark == 0) {
                    //删除
                    positionIndex = position;
                    // The index is stored in a field because the delete callbacks run later and
                    // need it to reinsert the row.
                    popupWarnDialog("删除", "删除此财金证书将无法恢复，\n确认删除吗？", "", new PopupMuiltDialog.PopupClickListener() {
                        @Override
                        public void onClick(int button) {
                            if (button == PopupMuiltDialog.OK) {
                                // The row is removed before the request is sent; the saved entity
                                // supplies the id for the delete URL and is what gets restored on
                                // failure.
                                certificatesEntity = certificatesEntities.get(positionIndex);
                                certificatesEntities.remove(positionIndex);
                                adapter.notifyDataSetChanged();
                                // With no rows left the "add more" bar is hidden, though onAfter
                                // makes it visible again when the request ends.
                                if (certificatesEntities.size() == 0){
                                    linearAdd.setVisibility(View.GONE);
                                }
                                deleteStringPresenter.getData();
                            }
                        }
                    });
                }
            }
        });

        // Toolbar back goes through result() so a changed list is returned to the caller.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result();
            }
        });

    }


    private void initData() {

        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");
        // Tag 2 means existing certificates are shown with the "add more" bar; any other tag
        // starts with only the large add bar.
        if (createOrUpdate == 2) {
            String content = bundle.getString("content");

            List<ResumeDetail.CertificatesEntity> certificates = gson.fromJson(content, new TypeToken<ArrayList<ResumeDetail.CertificatesEntity>>() {
            }.getType());
            certificatesEntities.clear();
            certificatesEntities.addAll(certificates);
            adapter.notifyDataSetChanged();

            linearAddSkill.setVisibility(View.GONE);
            linearAdd.setVisibility(View.VISIBLE);
        } else {
            linearAddSkill.setVisibility(View.VISIBLE);
            linearAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle = new Bundle();
        // The list is serialized once for both add branches; an empty list gives "[]".
        String content = gson.toJson(certificatesEntities);
        switch (v.getId()) {
            case R.id.linear_add:
                // startActivityForResult returns at once, so the button is re-enabled straight
                // away rather than after the child closes.
                linearAdd.setEnabled(false);
                intent = new Intent(mActivity, ResumeCertificateListActivity.class);
                bundle.putInt("tag", 1);
                bundle.putInt("resumeId", resumeId);
                bundle.putSerializable("content", content);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_CERTIFICATES_REQUEST);
                linearAdd.setEnabled(true);
                break;

            case R.id.linear_add_skill:
                linearAddSkill.setEnabled(false);
                intent = new Intent(mActivity, ResumeCertificateListActivity.class);
                bundle.putInt("tag", 1);
                bundle.putInt("resumeId", resumeId);
                bundle.putSerializable("content", content);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, RESUME_CERTIFICATES_REQUEST);
                linearAddSkill.setEnabled(true);
                break;


            default:
                break;
        }
    }


    /**
     * Only when isChange is set does the caller get result code 1 with the JSON list; otherwise
     * the activity finishes without setting a result.
     */
    private void result() {
        if (isChange) {
            Intent intent = new Intent();
            intent.putExtra("content", gson.toJson(certificatesEntities));
            setResult(1, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data counts as a change whatever the resultCode, and the list is reloaded
        // from the server instead of being read from data.
        if (requestCode == RESUME_CERTIFICATES_REQUEST && data != null) {
            isChange = true;
            getStringPresenter.getData();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // result() finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result();
        }
        return super.onKeyDown(keyCode, event);
    }


    private IStringView listCertificateIStringView = new IStringView() {

        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl ru = bindUrl("resume/certificate/list", AppUtils.getCurrentClassName(), true);
            // The resume id is sent as a string parameter, for example 42 becomes "42".
            ru.getParams().put("resume_id", "" + resumeId);
            return ru;
        }

        @Override
        public void onResponse(String response) {
            // A response is treated as an error if it contains "error_description" anywhere;
            // otherwise it is parsed as a JSON array of certificates.
            if (response.indexOf("error_description") < 0) {
                List<ResumeDetail.CertificatesEntity> list = gson.fromJson(response, new TypeToken<ArrayList<ResumeDetail.CertificatesEntity>>() {
                }.getType());
                certificatesEntities.clear();
                certificatesEntities.addAll(list);
                adapter.notifyDataSetChanged();
                // An empty list from the server switches back to the large add bar, a filled one
                // to the "add more" bar.
                if (certificatesEntities.size() == 0) {
                    linearAddSkill.setVisibility(View.VISIBLE);
                    linearAdd.setVisibility(View.GONE);
                } else {
                    linearAddSkill.setVisibility(View.GONE);
                    linearAdd.setVisibility(View.VISIBLE);
                }

            } else {
                // Error bodies are read as a ReturnObject so their description can be shown.
                ReturnObject obj = gson.fromJson(response, ReturnObject.class);
                if (obj != null) {
                    longToast(obj.getError_description());
                }
            }
        }

    };

    /**
     * These two fields carry the deleted row's index and entity from the confirm dialog into the
     * delete callbacks.
     */
    private int positionIndex;
    private ResumeDetail.CertificatesEntity certificatesEntity;
    private SubIStringView deleteCertificateIStringView = new SubIStringView() {
        @Override
        public void netConnection() {
            // When there is no network connection, the removed row goes back at its old index and
            // the "add more" bar is shown again.
            dismissLoading();
            certificatesEntities.add(positionIndex,certificatesEntity);
            adapter.notifyDataSetChanged();
            linearAdd.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBefore(BaseRequest request) {
        }


        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl ru = bindUrl("resume/certificate/del", AppUtils.getCurrentClassName(), true);
            // The id comes from the entity removed in the confirm dialog.
            ru.getParams().put("id", "" + certificatesEntity.getId());
            return ru;
        }


        @Override
        public void onAfter(boolean isFromCache, @Nullable String t, Call call, @Nullable Response response, @Nullable Exception e) {
            // Runs after every completed request, so the "add more" bar ends up visible even if
            // the list is now empty.
            dismissLoading();
            linearAdd.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(String response) {
            ReturnObject obj = gson.fromJson(response, ReturnObject.class);
            if (obj != null) {
                // An error_code of "success" confirms the delete; if that was the last row, the
                // activity closes at once and returns the empty list.
                if (StringUtils.isEquals("success", obj.getError_code())) {
                    isChange = true;
                    if (certificatesEntities.size() == 0) {
                        result();
                    }
                } else {
                    // A rejected delete puts the row back where it was and shows the server's
                    // message.
                    certificatesEntities.add(positionIndex,certificatesEntity);
                    adapter.notifyDataSetChanged();
                    longToast(obj.getError_description());
                }
            }

        }

        @Override
        public void onError(boolean isFromCache, @Nullable Call call, @Nullable Response response, @Nullable Exception e) {
            // A failed request restores the row silently, with no message shown.
            certificatesEntities.add(positionIndex,certificatesEntity);
            adapter.notifyDataSetChanged();
        }


    };


}
