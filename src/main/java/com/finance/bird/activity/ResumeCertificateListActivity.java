/*
 * Lets the user pick a certificate type and the courses passed for it, then either creates a
 * certificate on a resume or updates the courses of an existing one. Type lists and per-type
 * course lists come from the activity cache when present and are otherwise fetched; both paths
 * hand the list to a Handler as message 1 (types) or 2 (courses), and message 1 always ends by
 * asking for the chosen type's courses. initData must set the mode, the held certificates and the
 * preselected course ids before types arrive, because the handler filters and preselects with
 * them. Saving first runs isEmpty, which builds the courses string that the create or update
 * request then sends.
 */
package com.finance.bird.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.finance.bird.R;
import com.finance.bird.adapter.CertificateCoursesAdapter;
import com.finance.bird.adapter.CertificateTypeAdapter;
import com.finance.bird.entity.CertificateCourses;
import com.finance.bird.entity.CertificateType;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.entity.ReturnObject;
import com.finance.bird.presenter.GetStringPresenter;
import com.finance.bird.presenter.PostStringSubPresenter;
import com.finance.bird.presenter.PutStringSubPresenter;
import com.finance.bird.ui.http.RequestUrl;
import com.finance.bird.ui.utils.AppUtils;
import com.finance.bird.ui.utils.StringUtils;
import com.finance.bird.view.IStringView;
import com.finance.bird.view.SubIStringView;
import com.google.gson.reflect.TypeToken;
import com.wu.utils.okhttp.OkHttpUtils;
import com.wu.utils.okhttp.model.HttpParams;
import com.wu.utils.okhttp.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 添加或修改证书
 */

public class ResumeCertificateListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LinearLayout linearBase;
    private ListView listViewTypes;
    private ListView listViewCourses;

    private List<CertificateType> certificateTypes = new ArrayList<>();
    private List<CertificateCourses> certificateCourses = new ArrayList<>();
    private GetStringPresenter listCertificateTypesPresenter;
    private GetStringPresenter listCertificateCoursesPresenter;
    private CertificateTypeAdapter typeAdapter;
    private CertificateCoursesAdapter coursesAdapter;
    /**
     * Id of the chosen type; 0 until one is chosen or read from the edited certificate. It is sent
     * as cid and appended to the cache key of that type's courses.
     */
    private int typeId = 0;
    private int typeIndex = 0;
    private int resumeId;
    /**
     * One flag per row of certificateCourses, at the same index; this list is handed to the
     * courses adapter, and isEmpty reads it to collect the chosen course ids.
     */
    private List<Boolean> isSelect = new ArrayList<>();
    /**
     * Comma-joined ids of the chosen courses, rebuilt by isEmpty just before each save request
     * reads it.
     */
    private String courses = "";
    /**
     * Mode read from the intent's tag: 2 edits certificatesEntity, 1 creates a new certificate.
     */
    private int createOrUpdate;
    private PostStringSubPresenter createCertificatePresenter;
    private PutStringSubPresenter updateCertificatePresenter;

    /**
     * Ids of courses already passed on the certificate being edited; filled only in update mode,
     * and changeCourses uses them to preselect rows.
     */
    private List<Integer> integers = new ArrayList<>();
    /**
     * Certificates the resume already holds, given in create mode; their types are removed from
     * the type list so the same type cannot be added twice.
     */
    private List<ResumeDetail.CertificatesEntity> lists = new ArrayList<>();
    private ResumeDetail.CertificatesEntity certificatesEntity;
    private int isClick = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_layout);

        setToolBarMode(BACK, "选择财金证书");

        listCertificateTypesPresenter = new GetStringPresenter(mContext, listCertificateTypesIStringView);
        listCertificateCoursesPresenter = new GetStringPresenter(mContext, listCertificateCoursesIStringView);
        createCertificatePresenter = new PostStringSubPresenter(mContext, createCertificateIStringView);
        updateCertificatePresenter = new PutStringSubPresenter(mContext, updateCertificateIStringView);

        assignViews();
    }

    /**
     * Binds the two lists and the save button, attaches adapters to the shared lists, then loads
     * the intent data and the types, in that order.
     */
    private void assignViews() {

        linearBase = (LinearLayout) findViewById(R.id.linear_base);
        linearBase.setVisibility(View.GONE);

        listViewTypes = (ListView) findViewById(R.id.list_view_province);
        listViewCourses = (ListView) findViewById(R.id.list_view_city);

        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty both validates and fills courses, so it must run before either request
                // builds its parameters.
                if (!isEmpty()) {
                    // The button stays disabled until onAfter or netConnection re-enables it,
                    // which keeps a second tap from sending a duplicate request.
                    tvSave.setEnabled(false);
                    if (createOrUpdate == 1) {
                        createCertificatePresenter.getData();
                    } else {
                        updateCertificatePresenter.getData();
                    }

                }
            }
        });

        listViewCourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group header rows carry id -1 and ignore taps.
                if (certificateCourses.get(position).getId() != -1) {
                    if (typeId == 5) {
                        coursesAdapter.changeSelectedSimple(position);
                    } else {
                        coursesAdapter.changeSelected(position);
                    }
                }
            }
        });

        typeAdapter = new CertificateTypeAdapter(mContext, certificateTypes);
        listViewTypes.setAdapter(typeAdapter);

        // Thirty false flags give isSelect a starting size before any courses load; changeCourses
        // later resizes it to the real row count.
        for (int i = 0; i < 30; i++) {
            isSelect.add(false);
        }

        coursesAdapter = new CertificateCoursesAdapter(mContext, certificateCourses, isSelect);
        listViewCourses.setAdapter(coursesAdapter);

        // initData runs before getData so that typeId, lists and integers are set before any type
        // list reaches the handler.
        initData();
        getData();
    }

    private void initData() {
        // The bundle extra is read without a null check, so the caller must always pass it with
        // resumeId, tag and content.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        resumeId = bundle.getInt("resumeId");
        createOrUpdate = bundle.getInt("tag");
        if (createOrUpdate == 2) {
            certificatesEntity = (ResumeDetail.CertificatesEntity) bundle.getSerializable("content");
            typeId = certificatesEntity.getCert_type_id();
            integers.addAll(certificatesEntity.getPass_courses());
        } else {
            String str = bundle.getString("content");
            // Create mode passes the resume's existing certificates as a JSON array under content.
            List<ResumeDetail.CertificatesEntity> certificatesEntities1 = gson.fromJson(str, new TypeToken<ArrayList<ResumeDetail.CertificatesEntity>>() {
            }.getType());
            lists.clear();
            lists.addAll(certificatesEntities1);
            // Only create mode lets the type change; in update mode the type list has no click
            // listener, so the edited certificate's type stays fixed.
            listViewTypes.setOnItemClickListener(this);
        }

    }

    private void getData() {
        // A blank cache entry, including the empty string, counts as missing and triggers a fetch.
        if (StringUtils.isBlank(mACache.getAsString("certificate"))) {
            listCertificateTypesPresenter.getData();
        } else {
            List<CertificateType> cachedTypes = gson.fromJson(mACache.getAsString("certificate"), new TypeToken<ArrayList<CertificateType>>() {
            }.getType());
            Message message = handler.obtainMessage();
            message.obj = cachedTypes;
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    private void getCoursesData() {
        // Each type's courses are cached under the key certificate followed by the type id, e.g.
        // certificate7 for type 7.
        if (StringUtils.isBlank(mACache.getAsString("certificate" + typeId))) {
            listCertificateCoursesPresenter.getData();
        } else {
            List<CertificateCourses> cachedCourses = gson.fromJson(mACache.getAsString("certificate" + typeId), new TypeToken<ArrayList<CertificateCourses>>() {
            }.getType());
            Message message = handler.obtainMessage();
            message.obj = cachedCourses;
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs messages
     * on the main thread; network callbacks and cache reads both post here to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<CertificateType> certificateTypess = (List<CertificateType>) msg.obj;
                // setCertificateTypes must fill certificateTypes before typeId defaults,
                // changeTypes and getCoursesData read it.
                certificateTypes.clear();
                setCertificateTypes(certificateTypess);
                typeAdapter.notifyDataSetChanged();
                // typeId 0 means no type chosen yet, which is the case when creating, so the first
                // remaining type is used, if any remains.
                if (typeId == 0 && certificateTypes.size() > 0) {
                    typeId = certificateTypes.get(0).getId();
                }
                changeTypes();
                getCoursesData();
            } else {
                // Any message other than 1 is treated as a course list.
                List<CertificateCourses> certificateCoursess = (List<CertificateCourses>) msg.obj;
                certificateCourses.clear();
                if (certificateCoursess.size() > 0) {
                    addPosition(certificateCoursess);

                }
                // changeCourses must follow addPosition so the flags are sized and indexed against
                // the rows that include headers.
                changeCourses();
                coursesAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Fetches courses for the current typeId, sent as cid, under a tag of its own, so that a tap
     * on another type can drop it and leave a save on its way.
     */
    private IStringView listCertificateCoursesIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            // The tag gets a /courses suffix, unlike the other requests, so that only course
            // fetches are cancelled by a type tap or onDestroy.
            RequestUrl requestUrl = bindUrl("resume/certificate/courses", AppUtils.getCurrentClassName() + "/courses", false);
            requestUrl.getParams().put("cid", typeId + "");
            return requestUrl;
        }

        @Override
        public void onResponse(String response) {
            if (response.indexOf("error_description") < 0) {
                List<CertificateCourses> certificateCoursess = gson.fromJson(response, new TypeToken<ArrayList<CertificateCourses>>() {
                }.getType());
                // An empty course list is neither cached nor posted.
                if (certificateCoursess.size() > 0) {
                    mACache.put("certificate" + typeId, response);
                    Message message = handler.obtainMessage();
                    message.obj = certificateCoursess;
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else {
                ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
                if (returnObject != null) {
                    longToast(returnObject.getError_description());
                }
            }
        }
    };

    private IStringView listCertificateTypesIStringView = new IStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            return bindUrl("resume/certificate/types", AppUtils.getCurrentClassName(), false);
        }

        @Override
        public void onResponse(String response) {
            // An error is shown and not cached, so the next open asks again.
            if (response.indexOf("error_description") >= 0) {
                longToast(gson.fromJson(response, ReturnObject.class).getError_description());
                return;
            }
            // The raw reply is cached so later opens skip the fetch.
            mACache.put("certificate", response);
            List<CertificateType> certificateTypess = gson.fromJson(response, new TypeToken<ArrayList<CertificateType>>() {
            }.getType());
            if (certificateTypess.size() > 0) {
                for (int i = 0; i < certificateTypess.size(); i++) {
                    // Every type's course cache is blanked, so after a fresh type list each type's
                    // courses are fetched again instead of read from older data.
                    mACache.put("certificate" + certificateTypess.get(i).getId(), "");
                }
                Message message = handler.obtainMessage();
                message.obj = certificateTypess;
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };

    private SubIStringView createCertificateIStringView = new SubIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/certificate/create", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();

            params.put("resume_id", resumeId + "");
            params.put("cid", typeId + "");
            params.put("courses", courses + "");
            return requestUrl;
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void netConnection() {
            // Re-enables saving when the request does not go out, since onAfter may not follow.
            tvSave.setEnabled(true);
        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    // Result code 1 tells the caller the certificate was saved.
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            tvSave.setEnabled(true);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }
    };

    private SubIStringView updateCertificateIStringView = new SubIStringView() {
        @Override
        public RequestUrl getRequestUrl() {
            RequestUrl requestUrl = bindUrl("resume/certificate/update", AppUtils.getCurrentClassName(), true);
            HttpParams params = requestUrl.getParams();

            // Only the certificate id and the courses are sent; the type cannot change in this
            // mode.
            params.put("id", certificatesEntity.getId() + "");
            params.put("courses", courses + "");
            return requestUrl;
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {

        }

        @Override
        public void onResponse(String response) {
            ReturnObject returnObject = gson.fromJson(response, ReturnObject.class);
            if (returnObject != null) {
                if (StringUtils.isEquals("success", returnObject.getError_code())) {
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                } else {
                    longToast(returnObject.getError_description());
                }
            }
        }

        @Override
        public void netConnection() {
            tvSave.setEnabled(true);
        }

        @Override
        public void onAfter(boolean isFromCache, String s, Call call, Response response, Exception e) {
            tvSave.setEnabled(true);
        }

        @Override
        public void onBefore(BaseRequest request) {

        }
    };

    /**
     * Drops each type the resume already holds, then appends the rest to certificateTypes.
     * Example: held type ids [3] and fetched ids [1, 3, 5] give [1, 5]. In update mode lists is
     * empty, so every type is kept.
     */
    private void setCertificateTypes(List<CertificateType> certificateTypess) {
        if (lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                for (int j = 0; j < certificateTypess.size(); j++) {
                    if (lists.get(i).getCert_type_id() == certificateTypess.get(j).getId()) {
                        // Removing inside the loop is safe only because of the break; each held
                        // certificate removes at most its first matching type.
                        certificateTypess.remove(j);
                        break;
                    }
                }
            }
        }
        certificateTypes.addAll(certificateTypess);
    }

    /**
     * Type tap in create mode: marks the row, cancels a pending course fetch and loads the new
     * type's courses.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        typeIndex = position;
        typeId = certificateTypes.get(position).getId();
        typeAdapter.changeSelected(position);
        // Scrolling to position - 1 leaves one row visible above the chosen type.
        listViewTypes.setSelection(position - 1);
        // A course reply still on its way belongs to the type tapped before; it is dropped.
        OkHttpUtils.getInstance().cancelTag(AppUtils.getCurrentClassName() + "/courses");
        getCoursesData();
    }

    /**
     * Marks the row whose id equals typeId and scrolls to it; if no type matches, nothing is
     * marked and typeIndex keeps its value.
     */
    private void changeTypes() {
        for (int i = 0; i < certificateTypes.size(); i++) {
            if (typeId == certificateTypes.get(i).getId()) {
                typeAdapter.changeSelected(i);
                typeIndex = i;
                listViewTypes.setSelection(i - 1);
                break;
            }
        }
    }

    /**
     * Rebuilds isSelect in place to one false per row, then sets true where the row id appears in
     * integers. Example: integers [7] and row ids [-1, 7, 8] give [false, true, false].
     */
    private void changeCourses() {
        isSelect.clear();
        for (int i = 0; i < certificateCourses.size(); i++) {
            isSelect.add(false);
        }

        if (integers.size() > 0) {
            for (int i = 0; i < certificateCourses.size(); i++) {
                for (int j = 0; j < integers.size(); j++) {
                    if (certificateCourses.get(i).getId() == integers.get(j)) {
                        // Remove then insert at i replaces the flag without shifting the other
                        // indexes.
                        isSelect.remove(i);
                        isSelect.add(i, true);
                    }
                }
            }
        }
    }

    /**
     * Adds the fetched courses to certificateCourses, inserting a header row with id -1 and the
     * group name plus a stage suffix before each run of one group. Example: groups A, A, B give
     * header A, course, course, header B, course. If the first course has a blank group, no
     * headers are added at all. The caller makes sure the list is not empty.
     */
    private void addPosition(List<CertificateCourses> certificateCoursess) {
        if (!StringUtils.isBlank(certificateCoursess.get(0).getGroup())) {
            int length = certificateCoursess.size();
            String text = certificateCoursess.get(0).getGroup();
            CertificateCourses certificateCourse = new CertificateCourses();
            certificateCourse.setId(-1);
            certificateCourse.setName(text + " 阶段");
            certificateCourses.add(certificateCourse);
            certificateCourses.add(certificateCoursess.get(0));
            for (int i = 1; i < length; i++) {
                if (!StringUtils.isEquals(text, certificateCoursess.get(i).getGroup())) {
                    text = certificateCoursess.get(i).getGroup();
                    CertificateCourses certificateCourse1 = new CertificateCourses();
                    certificateCourse1.setId(-1);
                    certificateCourse1.setName(text + " 阶段");
                    certificateCourses.add(certificateCourse1);
                }
                certificateCourses.add(certificateCoursess.get(i));
            }
        } else {
            certificateCourses.addAll(certificateCoursess);
        }
    }

    /**
     * Returns true and shows a toast when no course is selected; otherwise leaves courses as the
     * chosen ids joined by commas. Example: flags true at rows 1 and 3 with ids 7 and 9 give
     * "7,9,", trimmed to "7,9". Header rows are never selectable, so their -1 id is never added.
     */
    private boolean isEmpty() {
        courses = "";
        for (int i = 0; i < isSelect.size(); i++) {
            if (isSelect.get(i)) {
                courses += certificateCourses.get(i).getId() + ",";
            }
        }

        if (StringUtils.isBlank(courses)) {
            longToast("科目不能为空");
            return true;
        }
        courses = courses.substring(0, courses.length() - 1);
        return false;
    }


    @Override
    protected void onDestroy() {
        // Cancels the course fetch so that no reply posts to the handler after the activity is
        // gone.
        OkHttpUtils.getInstance().cancelTag(AppUtils.getCurrentClassName() + "/courses");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
