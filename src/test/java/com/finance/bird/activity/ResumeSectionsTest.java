/*
 * Robolectric tests that drive the resume's section editors through their own views against the
 * test backend, then read the stored resume back from backend.state() as JSON. Each test starts a
 * list or editor screen with a "bundle" extra. The "content" in that bundle is either a JSON
 * string of the stored entries or a Gson-built entity passed as a Serializable. The test then uses
 * follow to reach the editor the screen opened, fills the editor's fields and saves or deletes. It
 * passes the editor's result back with back and polls until the caller's list reflects it. Dialog
 * and toast helpers read Robolectric's latest dialog or toast, so each one must run straight after
 * the click that produces it.
 */
package com.finance.bird.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.entity.CertificateCourses;
import com.finance.bird.entity.ResumeDetail;
import com.finance.bird.ui.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resume's section editors (education and its projects, certificates, campus experience),
 * each started with the bundle its caller sends: add, change and delete an entry, see the list
 * show it and the backend store it; and each editor's field check.
 */
public class ResumeSectionsTest extends AppTestBase {
    /**
     * Turns stored JSON into the "content" string for list screens, and into entity objects for
     * editors that take a Serializable.
     */
    private final Gson gson = new Gson();

    @Before
    public void login() {
        // Every test runs as a logged-in student, and the screens work on the first resume in
        // backend state.
        loginStudent();
    }

    private JsonObject resume() {
        // Each call walks from backend.state() again, so checks made after a save read whatever
        // the backend now holds.
        return backend.state().resumes().get(0).getAsJsonObject();
    }

    private JsonArray rjp(String key) {
        // The campus-experience arrays ("rewards", "jobs", "practice") sit under the resume's
        // "rjp" object.
        return resume().getAsJsonObject("rjp").getAsJsonArray(key);
    }

    private static <T extends Activity> T start(Class<T> cls, Bundle bundle) {
        // Screens read all their input from a single Bundle extra named "bundle". setup() takes
        // the activity through create, start and resume, so its views are bound before the test
        // clicks anything.
        return Robolectric.buildActivity(cls, new Intent(context(), cls).putExtra("bundle", bundle)).setup().get();
    }

    private static Bundle list(String content) {
        // Callers that need a Serializable pass null here and then overwrite "content". The
        // certificate-type test overwrites "tag" with 1.
        Bundle b = new Bundle();
        b.putInt("resumeId", 1);
        b.putInt("tag", 2);
        b.putString("content", content);
        return b;
    }

    /** Opens a picker field and presses OK, at the given option (or where it opens, when -1). */
    private static void pick(Activity a, int id, int option) {
        a.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With -1 the picker keeps its opening value. For date fields that value is the current
        // year-month, as the education test's edate check shows.
        if (option >= 0) ((NumberPicker) shadowOf(dialog).getView()).setValue(option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work from the OK click, so the field shows its
        // new text before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Editors check their fields in a fixed order, so tests fill one field at a time and expect
     * the next message. In the education editor, for example, an empty school name is refused
     * first; once the school and start time are set, the missing graduation time is refused next.
     */
    private static void saveRefused(Activity a, String toast) {
        a.findViewById(R.id.tv_save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** Taps a delete control, then 确定 in the warning. */
    private static void delete(View control) {
        control.performClick();
        // The OK control is looked up in whichever dialog appeared last, so this must follow the
        // delete click directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_ok).performClick();
    }

    /** Waits until the editor closes, then hands its result to the screen that started it. */
    private static void back(Activity caller, Activity editor) {
        // The wait comes first so the save or delete, which ends with the editor finishing, has
        // completed before its result is passed on.
        waitFor(editor::isFinishing);
        returnResult(editor, caller);
    }

    private static ListView listOf(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** A control of the list's row, as the list's own adapter binds it. */
    private static View row(Activity a, int listId, int position, int id) {
        ListView list = listOf(a, listId);
        // A null convertView makes the adapter build a fresh row for this position, so the click
        // reaches the listener bound for that entry.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T> T item(Activity a, int listId, int position) {
        // The cast is unchecked. Callers fix the entity type with an explicit type argument, as in
        // ResumeSectionsTest.<ResumeDetail.EdusEntity>item(...).
        return (T) listOf(a, listId).getItemAtPosition(position);
    }

    private static void waitForRows(Activity a, int listId, int count) {
        // Polls the adapter count, which changes only once the screen has refreshed its list after
        // the returned result.
        waitFor(() -> listOf(a, listId).getAdapter().getCount() == count);
    }

    @Test
    public void educationIsAddedChangedAndDeletedFromItsList() {
        // The stored resume starts with one education entry, so the new one must land at index 1
        // and make two rows.
        ResumeEduListActivity list = start(ResumeEduListActivity.class, list(gson.toJson(resume().get("edus"))));
        list.findViewById(R.id.linear_add).performClick();
        ResumeEduEditActivity add = follow(list, ResumeEduEditActivity.class);
        saveRefused(add, "学校名称不能为空");
        type(add, R.id.et_resume_edu_school, "北方金融大学");
        pick(add, R.id.tv_resume_edu_stime, -1);
        saveRefused(add, "毕业时间不能为空");
        pick(add, R.id.tv_resume_edu_etime, -1);
        // Picker option 3 is stored as degree 3, and the editor later shows it as 硕士.
        pick(add, R.id.tv_resume_edu_degree, 3);
        type(add, R.id.et_resume_edu_faculty, "经济学院");
        type(add, R.id.et_resume_edu_major_category, "经济学");
        type(add, R.id.et_resume_edu_major, "金融工程");
        type(add, R.id.et_resume_edu_bp, "3.6");
        add.findViewById(R.id.tv_save).performClick();
        back(list, add);
        waitForRows(list, R.id.list_view, 2);
        JsonObject stored = resume().getAsJsonArray("edus").get(1).getAsJsonObject();
        assertEquals("北方金融大学", stored.get("school_name").getAsString());
        assertEquals(3, stored.get("degree").getAsInt());
        assertEquals(3.6, stored.get("bp").getAsDouble(), 0);
        // The graduation date was left at the picker's opening value, so it equals the current
        // year-month parsed as an int.
        assertEquals(Integer.parseInt(TimeUtils.getSysTimeYM()), stored.get("edate").getAsInt());

        row(list, R.id.list_view, 1, R.id.linear_edu_edit).performClick();
        ResumeEduEditActivity edit = follow(list, ResumeEduEditActivity.class);
        assertEquals("硕士", ((TextView) edit.findViewById(R.id.tv_resume_edu_degree)).getText().toString());
        type(edit, R.id.et_resume_edu_major, "金融数学");
        edit.findViewById(R.id.tv_save).performClick();
        back(list, edit);
        // The list's own entity changes only after the result arrives, so this polls it before
        // reading the backend.
        waitFor(() -> "金融数学".equals(ResumeSectionsTest.<ResumeDetail.EdusEntity>item(list, R.id.list_view, 1).getMajor()));
        assertEquals("金融数学", resume().getAsJsonArray("edus").get(1).getAsJsonObject().get("major").getAsString());

        row(list, R.id.list_view, 1, R.id.linear_edu_edit).performClick();
        ResumeEduEditActivity doomed = follow(list, ResumeEduEditActivity.class);
        // Deleting from inside the editor closes it, and the list and the store both drop back to
        // one entry.
        delete(doomed.findViewById(R.id.linear_delete_edu));
        back(list, doomed);
        waitForRows(list, R.id.list_view, 1);
        assertEquals(1, resume().getAsJsonArray("edus").size());
    }

    @Test
    public void researchProjectIsAddedChangedAndDeletedFromTheEducationEditor() {
        Bundle bundle = list(null);
        // This editor takes the first stored education as an EdusEntity, which brings one exchange
        // entry and one other-project entry.
        bundle.putSerializable("content", gson.fromJson(resume().getAsJsonArray("edus").get(0), ResumeDetail.EdusEntity.class));
        ResumeEduEditActivity edu = start(ResumeEduEditActivity.class, bundle);
        assertEquals(1, listOf(edu, R.id.list_view_edu_exchange).getAdapter().getCount());
        assertEquals(1, listOf(edu, R.id.list_view_edu_others).getAdapter().getCount());
        edu.findViewById(R.id.tv_resume_add_others).performClick();
        ResumeEduOthersActivity add = follow(edu, ResumeEduOthersActivity.class);
        saveRefused(add, "项目名称不能为空");
        type(add, R.id.et_resume_edu_change_school, "普惠金融调研");
        pick(add, R.id.tv_resume_edu_change_stime, -1);
        pick(add, R.id.tv_resume_edu_change_etime, -1);
        saveRefused(add, "角色不能为空");
        // Role option 4 is stored as role 4.
        pick(add, R.id.tv_resume_edu_change_major, 4);
        add.findViewById(R.id.tv_save).performClick();
        back(edu, add);
        waitForRows(edu, R.id.list_view_edu_others, 2);
        // The checks below reuse this JsonArray reference, so they hold only if the backend
        // changes this array in place.
        JsonArray others = resume().getAsJsonArray("edus").get(0).getAsJsonObject().getAsJsonArray("others");
        assertEquals("普惠金融调研", others.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(4, others.get(1).getAsJsonObject().get("role").getAsInt());

        row(edu, R.id.list_view_edu_others, 1, R.id.linear_others_edit).performClick();
        ResumeEduOthersActivity edit = follow(edu, ResumeEduOthersActivity.class);
        type(edit, R.id.et_resume_change_remark, "撰写调研报告");
        edit.findViewById(R.id.tv_save).performClick();
        back(edu, edit);
        waitFor(() -> "撰写调研报告".equals(ResumeSectionsTest.<ResumeDetail.EdusEntity.OthersEntity>item(edu, R.id.list_view_edu_others, 1).getRemark()));
        assertEquals("撰写调研报告", others.get(1).getAsJsonObject().get("remark").getAsString());

        // Deletes the original entry at row 0, leaving the project added above.
        row(edu, R.id.list_view_edu_others, 0, R.id.linear_others_edit).performClick();
        ResumeEduOthersActivity doomed = follow(edu, ResumeEduOthersActivity.class);
        delete(doomed.findViewById(R.id.linear_delete_change));
        back(edu, doomed);
        waitForRows(edu, R.id.list_view_edu_others, 1);
        assertEquals(1, others.size());
        edu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key makes the education editor finish with result code 1.
        assertEquals(1, shadowOf(edu).getResultCode());
    }

    private static List<String> courses(ResumeCertificateListActivity a) {
        ListView list = listOf(a, R.id.list_view_city);
        List<String> names = new ArrayList<>();
        // Every row's name is collected, including group headers, as the grouping check below
        // relies on.
        for (int i = 0; i < list.getCount(); i++) names.add(((CertificateCourses) list.getItemAtPosition(i)).getName());
        return names;
    }

    private static void tapCourse(ResumeCertificateListActivity a, String name) {
        // indexOf gives -1 when the name is absent, and that -1 is passed on as the click
        // position.
        int at = courses(a).indexOf(name);
        listOf(a, R.id.list_view_city).performItemClick(null, at, at);
    }

    @Test
    public void certificateIsAddedChangedAndDeletedFromItsList() {
        // Here the edit activity is the list of held certificates, and adding opens the list
        // activity as the type and course picker.
        ResumeCertificateEditActivity list = start(ResumeCertificateEditActivity.class, list(gson.toJson(resume().get("certificates"))));
        list.findViewById(R.id.linear_add).performClick();
        ResumeCertificateListActivity add = follow(list, ResumeCertificateListActivity.class);
        // "Level I" appears once the courses of the first offered type have loaded.
        waitFor(() -> courses(add).contains("Level I"));
        // The types already on the resume (ACCA, 银行从业资格) are not offered again.
        assertEquals(4, listOf(add, R.id.list_view_province).getCount());
        saveRefused(add, "科目不能为空");
        // Picks type row 3, stored as cert_type_id 5, whose courses include 一级 and 三级.
        listOf(add, R.id.list_view_province).performItemClick(null, 3, 3);
        waitFor(() -> courses(add).contains("一级"));
        tapCourse(add, "一级");
        tapCourse(add, "三级");
        add.findViewById(R.id.tv_save).performClick();
        back(list, add);
        waitForRows(list, R.id.list_view, 3);
        JsonObject stored = resume().getAsJsonArray("certificates").get(2).getAsJsonObject();
        assertEquals(5, stored.get("cert_type_id").getAsInt());
        assertEquals("[153]", stored.get("pass_courses").toString());

        // Tapping the first held certificate opens the picker for that type with its passed
        // courses already chosen.
        row(list, R.id.list_view, 0, R.id.relative_certificate).performClick();
        ResumeCertificateListActivity edit = follow(list, ResumeCertificateListActivity.class);
        waitFor(() -> courses(edit).contains("F2 管理会计"));
        // Grouped courses keep their first one under the group's header.
        assertEquals("[F 阶段, F1 会计师与企业, F2 管理会计]", courses(edit).subList(0, 3).toString());
        // One more course turns the three stored ids 11, 12, 13 into four: [11,12,13,41].
        tapCourse(edit, "F3 财务会计");
        edit.findViewById(R.id.tv_save).performClick();
        back(list, edit);
        waitFor(() -> ResumeSectionsTest.<ResumeDetail.CertificatesEntity>item(list, R.id.list_view, 0).getPass_courses().size() == 4);
        assertEquals("[11,12,13,41]", resume().getAsJsonArray("certificates").get(0).getAsJsonObject().get("pass_courses").toString());

        // This delete runs from the list screen's own row, so there is no editor to wait on, and
        // the test polls the backend instead.
        delete(row(list, R.id.list_view, 1, R.id.linear_certificate_delete));
        waitFor(() -> resume().getAsJsonArray("certificates").size() == 2);
        assertEquals(2, listOf(list, R.id.list_view).getAdapter().getCount());
    }

    @Test
    public void certificateTypesAreAskedAgainAfterAnErrorAndNoneIsOfferedWhenAllAreHeld() {
        // The private dict is reached by reflection. Its certificate types are swapped for an
        // error object, and the picker shows that error's description as a toast.
        JsonObject dict = ReflectionHelpers.getField(backend.state(), "dict");
        JsonElement types = dict.get("certificate_types");
        JsonObject error = new JsonObject();
        error.addProperty("error_code", "server_busy");
        error.addProperty("error_description", "服务繁忙，请稍后再试");
        dict.add("certificate_types", error);
        Bundle add = list("[]");
        add.putInt("tag", 1);
        start(ResumeCertificateListActivity.class, add);
        waitFor(() -> "服务繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        dict.add("certificate_types", types);
        // After the types are restored, a fresh picker asks again and gets all six. In the
        // certificate test, the two held types bring this down to the four offered there.
        ResumeCertificateListActivity again = start(ResumeCertificateListActivity.class, add);
        waitFor(() -> listOf(again, R.id.list_view_province).getCount() == 6);

        JsonArray held = new JsonArray();
        // Builds one held certificate for every type id in the dictionary.
        for (JsonElement type : types.getAsJsonArray()) {
            JsonObject certificate = new JsonObject();
            certificate.add("cert_type_id", type.getAsJsonObject().get("id"));
            held.add(certificate);
        }
        add.putString("content", held.toString());
        ResumeCertificateListActivity full = start(ResumeCertificateListActivity.class, add);
        // Nothing on screen changes to poll for, so the test waits for the backend replies and
        // then expects an empty type list.
        waitForReplies();
        assertEquals(0, listOf(full, R.id.list_view_province).getCount());
    }

    private ResumeSchoolLiveEditActivity campus() {
        // All three campus tests start from the stored "rjp" object, passed as an RjpEntity
        // Serializable.
        Bundle bundle = list(null);
        bundle.putSerializable("content", gson.fromJson(resume().get("rjp"), ResumeDetail.RjpEntity.class));
        return start(ResumeSchoolLiveEditActivity.class, bundle);
    }

    @Test
    public void awardIsAddedChangedAndDeletedFromCampusExperience() {
        ResumeSchoolLiveEditActivity campus = campus();
        campus.findViewById(R.id.tv_resume_add_more_reward).performClick();
        ResumeRewardEditActivity add = follow(campus, ResumeRewardEditActivity.class);
        // The award editor checks the time before the name.
        saveRefused(add, "获取时间不能为空");
        pick(add, R.id.tv_resume_reward_time, -1);
        pick(add, R.id.tv_resume_reward_level, 2);
        saveRefused(add, "荣誉名称不能为空");
        type(add, R.id.et_resume_reward_name, "优秀学生干部");
        add.findViewById(R.id.tv_save).performClick();
        back(campus, add);
        waitForRows(campus, R.id.list_view_school_reward, 2);
        // Level option 2 is stored as level 2.
        assertEquals(2, rjp("rewards").get(1).getAsJsonObject().get("level").getAsInt());

        row(campus, R.id.list_view_school_reward, 1, R.id.linear_internships_edit).performClick();
        ResumeRewardEditActivity edit = follow(campus, ResumeRewardEditActivity.class);
        type(edit, R.id.et_resume_reward_name, "优秀共青团员");
        edit.findViewById(R.id.tv_save).performClick();
        back(campus, edit);
        waitFor(() -> "优秀共青团员".equals(ResumeSectionsTest.<ResumeDetail.RjpEntity.RewardsEntity>item(campus, R.id.list_view_school_reward, 1).getName()));
        assertEquals("优秀共青团员", rjp("rewards").get(1).getAsJsonObject().get("name").getAsString());

        // Deletes the original award at row 0, so the renamed one is the award left.
        row(campus, R.id.list_view_school_reward, 0, R.id.linear_internships_edit).performClick();
        ResumeRewardEditActivity doomed = follow(campus, ResumeRewardEditActivity.class);
        delete(doomed.findViewById(R.id.linear_delete_reward));
        back(campus, doomed);
        waitForRows(campus, R.id.list_view_school_reward, 1);
        assertEquals(1, rjp("rewards").size());
    }

    @Test
    public void positionIsAddedChangedAndDeletedFromCampusExperience() {
        ResumeSchoolLiveEditActivity campus = campus();
        campus.findViewById(R.id.tv_resume_add_more_job).performClick();
        ResumeJobEditActivity add = follow(campus, ResumeJobEditActivity.class);
        saveRefused(add, "起始时间不能为空");
        pick(add, R.id.tv_resume_edu_change_stime, -1);
        pick(add, R.id.tv_resume_edu_change_etime, -1);
        pick(add, R.id.tv_resume_edu_change_major, 3);
        saveRefused(add, "职务描述不能为空");
        type(add, R.id.et_resume_change_remark, "组织学术讲座");
        add.findViewById(R.id.tv_save).performClick();
        back(campus, add);
        waitForRows(campus, R.id.list_view_school_job, 2);
        JsonObject stored = rjp("jobs").get(1).getAsJsonObject();
        assertEquals(3, stored.get("role").getAsInt());
        assertEquals("组织学术讲座", stored.get("remark").getAsString());

        row(campus, R.id.list_view_school_job, 0, R.id.linear_internships_edit).performClick();
        ResumeJobEditActivity edit = follow(campus, ResumeJobEditActivity.class);
        // The original position has end date 0. It shows as 至今, and edate is still 0 after the
        // role change is saved.
        assertEquals("至今", ((TextView) edit.findViewById(R.id.tv_resume_edu_change_etime)).getText().toString());
        pick(edit, R.id.tv_resume_edu_change_major, 4);
        edit.findViewById(R.id.tv_save).performClick();
        back(campus, edit);
        waitFor(() -> ResumeSectionsTest.<ResumeDetail.RjpEntity.JobsEntity>item(campus, R.id.list_view_school_job, 0).getRole() == 4);
        assertEquals(4, rjp("jobs").get(0).getAsJsonObject().get("role").getAsInt());
        assertEquals(0, rjp("jobs").get(0).getAsJsonObject().get("edate").getAsInt());

        // Deletes the position added above, leaving the edited original.
        row(campus, R.id.list_view_school_job, 1, R.id.linear_internships_edit).performClick();
        ResumeJobEditActivity doomed = follow(campus, ResumeJobEditActivity.class);
        delete(doomed.findViewById(R.id.linear_delete_change));
        back(campus, doomed);
        waitForRows(campus, R.id.list_view_school_job, 1);
        assertEquals(1, rjp("jobs").size());
    }

    @Test
    public void practiceIsAddedChangedAndDeletedFromCampusExperience() {
        ResumeSchoolLiveEditActivity campus = campus();
        campus.findViewById(R.id.tv_resume_add_more_practice).performClick();
        ResumePracticeEditActivity add = follow(campus, ResumePracticeEditActivity.class);
        saveRefused(add, "开始时间不能为空");
        pick(add, R.id.tv_resume_practice_start_date, -1);
        pick(add, R.id.tv_resume_practice_end_date, -1);
        // The role field's text is stored as the practice's "name".
        type(add, R.id.et_resume_practice_role, "社区理财讲堂");
        saveRefused(add, "描述不能为空");
        type(add, R.id.et_resume_practice_remark, "为社区老人讲解防骗知识");
        add.findViewById(R.id.tv_save).performClick();
        back(campus, add);
        waitForRows(campus, R.id.list_view_school_practice, 2);
        assertEquals("社区理财讲堂", rjp("practice").get(1).getAsJsonObject().get("name").getAsString());

        row(campus, R.id.list_view_school_practice, 1, R.id.linear_internships_edit).performClick();
        ResumePracticeEditActivity edit = follow(campus, ResumePracticeEditActivity.class);
        type(edit, R.id.et_resume_practice_role, "社区金融讲堂");
        edit.findViewById(R.id.tv_save).performClick();
        back(campus, edit);
        waitFor(() -> "社区金融讲堂".equals(ResumeSectionsTest.<ResumeDetail.RjpEntity.PracticeEntity>item(campus, R.id.list_view_school_practice, 1).getName()));
        assertEquals("社区金融讲堂", rjp("practice").get(1).getAsJsonObject().get("name").getAsString());

        row(campus, R.id.list_view_school_practice, 0, R.id.linear_internships_edit).performClick();
        ResumePracticeEditActivity doomed = follow(campus, ResumePracticeEditActivity.class);
        delete(doomed.findViewById(R.id.linear_delete_practice));
        back(campus, doomed);
        waitForRows(campus, R.id.list_view_school_practice, 1);
        assertEquals(1, rjp("practice").size());
        campus.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back hands the whole edited RjpEntity to the caller. Row 0 is now the renamed practice,
        // because the original at row 0 was deleted.
        ResumeDetail.RjpEntity returned = (ResumeDetail.RjpEntity) shadowOf(campus).getResultIntent().getBundleExtra("bundle").getSerializable("content");
        assertEquals("社区金融讲堂", returned.getPractice().get(0).getName());
    }

    @Test
    public void editModeEntriesOpenTheSectionEditorsAndThePreviewShowsTheChange() {
        // Opens the resume preview in edit mode through the mine-page helpers of MineResumeTest.
        ResumePreViewActivity preview = MineResumeTest.open(MineResumeTest.minePage(1), R.id.linear_resume_edit);
        assertTrue(preview.findViewById(R.id.linear_resume_school_practice).isShown());
        preview.findViewById(R.id.linear_edu_edit).performClick();
        // The entry controls open each section with the stored data: one education and two
        // certificates.
        assertEquals(1, listOf(follow(preview, ResumeEduListActivity.class), R.id.list_view).getCount());
        preview.findViewById(R.id.linear_certificate_edit).performClick();
        assertEquals(2, listOf(follow(preview, ResumeCertificateEditActivity.class), R.id.list_view).getCount());
        preview.findViewById(R.id.linear_school_edit).performClick();
        ResumeSchoolLiveEditActivity campus = follow(preview, ResumeSchoolLiveEditActivity.class);
        row(campus, R.id.list_view_school_practice, 0, R.id.linear_internships_edit).performClick();
        ResumePracticeEditActivity doomed = follow(campus, ResumePracticeEditActivity.class);
        delete(doomed.findViewById(R.id.linear_delete_practice));
        back(campus, doomed);
        // Deleting the only practice entry leaves the campus practice list empty.
        waitForRows(campus, R.id.list_view_school_practice, 0);
        campus.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(preview, campus);
        // After the returned result, the preview reloads and hides the practice section. Both
        // conditions are polled together so the reward count below is read only after loading
        // ends.
        waitFor(() -> !preview.findViewById(R.id.linear_resume_school_practice).isShown() && !preview.loadingView.isShowing());
        assertEquals(1, listOf(preview, R.id.list_view_school_reward).getCount());
    }
}
