/*
 * Exercises the resume list on the 我的 tab of MainActivity and the ResumePreViewActivity it opens,
 * reading results from the screens and from the JSON resumes held in the test backend's state.
 * Each test edits that JSON before the page loads, then waits for the list to reach an expected
 * row count. Rows are tapped through views built fresh by the list's adapter, so no row has to be
 * laid out. ResumeEditorsTest reuses the static minePage and open helpers.
 */
package com.finance.bird.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.entity.Resume;
import com.finance.bird.entity.ResumeDetail;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The resume list of the 我的 page (create, rename, make default, delete) and the preview it opens.
 */
public class MineResumeTest extends AppTestBase {

    /** The logged-in student's 我的 page, once its resume list has the given number of rows. */
    static MainActivity minePage(int rows) {
        // A new MainActivity is built on each call; the wait needs both the row count and the
        // visible section, so a list that is still hidden or has a stale count does not end it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        waitFor(() -> list(main).getCount() == rows && main.findViewById(R.id.linear_mine_resume).isShown());
        return main;
    }

    static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.list_view_resume);
    }

    /** Taps a control of a row of the list, as drawn by its adapter. */
    static void tapRow(MainActivity main, int position, int id) {
        // getView with a null convertView builds a new row view for that position, so the click
        // fires whatever listener the adapter sets on that control without the row being on
        // screen.
        list(main).getAdapter().getView(position, null, list(main)).findViewById(id).performClick();
    }

    /**
     * Searches the backend's live JSON array by name; the first match wins on duplicates, and null
     * means no resume has that name, which the delete test relies on.
     */
    JsonObject resume(String name) {
        for (int i = 0; i < backend.state().resumes().size(); i++) {
            JsonObject r = backend.state().resumes().get(i).getAsJsonObject();
            if (r.get("name").getAsString().equals(name)) return r;
        }
        return null;
    }

    /** A second resume of the student, beside the seed's default one. */
    void addSecondResume() {
        // A deep copy, so setting the copy's distinct id, name and default flag leaves the seeded
        // resume unchanged.
        JsonObject second = resume("金融实习简历").deepCopy();
        second.addProperty("id", 900);
        second.addProperty("name", "咨询简历");
        second.addProperty("is_default", false);
        // Callers run this before loginStudent and minePage, so the page loads two rows.
        backend.state().resumes().add(second);
    }

    @Test
    public void createsAResume() {
        loginStudent();
        MainActivity main = minePage(1);
        main.findViewById(R.id.tv_resume_create).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming before any name is typed only raises the toast; the same dialog is filled in
        // next.
        dialog.findViewById(R.id.tv_pop_ok).performClick();
        assertEquals("请填写简历名称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_pop_resume_name)).setText(" 券商简历 ");
        // With tv_1 chosen the backend stores openlevel 2 for the new resume.
        dialog.findViewById(R.id.tv_1).performClick();
        dialog.findViewById(R.id.tv_pop_ok).performClick();
        waitFor(() -> list(main).getCount() == 2);
        assertFalse(dialog.isShowing());
        assertEquals(2, resume("券商简历").get("openlevel").getAsInt());
        assertFalse(resume("券商简历").get("is_default").getAsBoolean());
        // The new, non-default resume is listed after the default one, at position 1.
        assertEquals("券商简历", ((Resume) list(main).getItemAtPosition(1)).getName());
    }

    @Test
    public void renamesAResume() {
        loginStudent();
        MainActivity main = minePage(1);
        tapRow(main, 0, R.id.linear_edit_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rename dialog opens already holding the current name.
        EditText name = (EditText) dialog.findViewById(R.id.et_pop_nick_name);
        assertEquals("金融实习简历", name.getText().toString());
        name.setText("投行实习简历");
        dialog.findViewById(R.id.tv_pop_ok).performClick();
        waitFor(() -> "投行实习简历".equals(((Resume) list(main).getItemAtPosition(0)).getName()));
        assertTrue(resume("投行实习简历") != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void makesAnotherResumeTheDefault() {
        addSecondResume();
        loginStudent();
        MainActivity main = minePage(2);
        assertEquals("咨询简历", ((Resume) list(main).getItemAtPosition(1)).getName());
        // Tapping the body of the second row makes that resume the default.
        tapRow(main, 1, R.id.linear_resume_press);
        // The default resume comes first.
        waitFor(() -> "咨询简历".equals(((Resume) list(main).getItemAtPosition(0)).getName()));
        // Only one resume stays default: the former one's flag is cleared.
        assertTrue(resume("咨询简历").get("is_default").getAsBoolean());
        assertFalse(resume("金融实习简历").get("is_default").getAsBoolean());
    }

    @Test
    public void deletesAResumeAfterConfirming() {
        addSecondResume();
        loginStudent();
        MainActivity main = minePage(2);
        // Delete first asks in a dialog; only its OK button removes the resume.
        tapRow(main, 1, R.id.linear_resume_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_ok).performClick();
        waitFor(() -> list(main).getCount() == 1);
        assertEquals(null, resume("咨询简历"));
        assertEquals(1, backend.state().resumes().size());
    }

    @Test
    public void listHidesWithoutALogin() {
        // With no loginStudent the page has no user, so the resume section stays hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        assertFalse(main.findViewById(R.id.linear_mine_resume).isShown());
    }

    static int rows(android.app.Activity a, int id) {
        // Counts the adapter's items, so rows that are not laid out still count.
        return ((ListView) a.findViewById(id)).getAdapter().getCount();
    }

    /** Opens the first row's preview (4) or its edit mode (2) and waits for the resume to show. */
    static ResumePreViewActivity open(MainActivity main, int control) {
        // Row 0 is the default resume, since the list puts the default first.
        return open(main, 0, control);
    }

    static ResumePreViewActivity open(MainActivity main, int row, int control) {
        tapRow(main, row, control);
        ResumePreViewActivity preview = follow(main, ResumePreViewActivity.class);
        // The preview is ready only once the base section shows and its loading dialog is gone;
        // checking visibility alone could end before the detail has arrived.
        waitFor(() -> preview.findViewById(R.id.relative_base1).isShown() && !preview.loadingView.isShowing());
        return preview;
    }

    @Test
    public void previewShowsEverySection() {
        loginStudent();
        ResumePreViewActivity preview = open(minePage(1), R.id.linear_resume_look);
        // Opening through the look control gives the read-only preview title.
        assertEquals("简历预览", text(preview, R.id.tv_toolbar_title));
        assertEquals("金融实习简历", text(preview, R.id.tv_resume_preview_name));
        assertEquals("林晓", text(preview, R.id.tv_resume_name));
        assertEquals("上海市/北京市", text(preview, R.id.tv_resume_intention_city));
        assertEquals("3个月", text(preview, R.id.tv_resume_intention_month));
        // Language scores are written as name(score) and joined with a full-width semicolon.
        assertEquals("CET6(580)；雅思(7.0)", text(preview, R.id.tv_resume_skill_name));
        assertEquals(1, rows(preview, R.id.list_view_edu));
        assertEquals(1, rows(preview, R.id.list_view_skill));
        assertEquals(2, rows(preview, R.id.list_view_certificates));
        assertEquals(1, rows(preview, R.id.list_view_internships));
        assertEquals(1, rows(preview, R.id.list_view_school_reward));
        assertEquals(1, rows(preview, R.id.list_view_school_job));
        assertEquals(1, rows(preview, R.id.list_view_school_practice));
        // In preview mode each section's edit entry is hidden.
        for (int entry : new int[]{R.id.linear_base_edit, R.id.linear_intention_edit, R.id.linear_edu_edit, R.id.linear_skill_edit,
                R.id.linear_certificate_edit, R.id.linear_internships_edit, R.id.linear_school_edit}) {
            assertEquals(View.GONE, preview.findViewById(entry).getVisibility());
        }
    }

    @Test
    public void previewShowsAResumeWithoutSkillOrCampusExperience() {
        // Builds the content the activity reads from its "bundle" extra: the seed without skill
        // and rjp, plus a base_info object; the screen renders it at once, with no login or wait.
        JsonObject resume = backend.state().resumes().get(0).getAsJsonObject().deepCopy();
        resume.remove("skill");
        resume.remove("rjp");
        JsonObject base = new JsonObject();
        base.addProperty("name", "金融实习简历");
        base.addProperty("last_tinme", resume.get("last_tinme").getAsString());
        resume.add("base_info", base);
        Bundle bundle = new Bundle();
        bundle.putInt("tag", 2);
        bundle.putBoolean("edit", true);
        bundle.putSerializable("content", new Gson().fromJson(resume, ResumeDetail.class));
        ResumePreViewActivity preview = Robolectric.buildActivity(ResumePreViewActivity.class,
                new Intent(context(), ResumePreViewActivity.class).putExtra("bundle", bundle)).setup().get();
        assertEquals("林晓", text(preview, R.id.tv_resume_name));
        // Sections with no data are hidden rather than shown empty.
        assertFalse(preview.findViewById(R.id.relative_skill).isShown());
        assertFalse(preview.findViewById(R.id.linear_school_live).isShown());
        // Their editors start empty.
        preview.findViewById(R.id.linear_skill_edit).performClick();
        // The skill editor only has to open here.
        follow(preview, ResumeSkillEditActivity.class);
        preview.findViewById(R.id.linear_school_edit).performClick();
        assertEquals(0, rows(follow(preview, ResumeSchoolLiveEditActivity.class), R.id.list_view_school_practice));
    }

    @Test
    public void aShortIndustryAndACertificateWithoutCourses() {
        loginStudent();
        JsonObject trades = new JsonObject();
        trades.addProperty("101", "银行");
        // The JSON is changed after login but before minePage, so both the list and the preview
        // read the changed resume.
        resume("金融实习简历").getAsJsonObject("intention").add("trades", trades);
        // The second certificate gets empty course lists; its mark then has to be the empty
        // string.
        JsonObject certificate = resume("金融实习简历").getAsJsonArray("certificates").get(1).getAsJsonObject();
        certificate.add("coursenames", new JsonArray());
        certificate.add("pass_courses", new JsonArray());
        MainActivity main = minePage(1);
        View row = list(main).getAdapter().getView(0, null, list(main));
        assertEquals("银行", ((TextView) row.findViewById(R.id.tv_resume_trade)).getText().toString());
        ResumePreViewActivity preview = open(main, R.id.linear_resume_look);
        ListView certificates = (ListView) preview.findViewById(R.id.list_view_certificates);
        // Row 1 is built through the adapter, as tapRow does for the resume list.
        row = certificates.getAdapter().getView(1, null, certificates);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_resume_certificate_mark)).getText().toString());
    }

    @Test
    public void editModeShowsTheEntriesOfTheSectionEditors() {
        loginStudent();
        ResumePreViewActivity preview = open(minePage(1), R.id.linear_resume_edit);
        assertEquals("编辑简历", text(preview, R.id.tv_toolbar_title));
        for (int entry : new int[]{R.id.linear_intention_edit, R.id.linear_edu_edit, R.id.linear_skill_edit,
                R.id.linear_certificate_edit, R.id.linear_school_edit}) {
            assertTrue(preview.findViewById(entry).isShown());
        }
        // No editor exists for the base info and the internships.
        assertFalse(preview.findViewById(R.id.linear_base_edit).isShown());
        assertFalse(preview.findViewById(R.id.linear_internships_edit).isShown());
    }
}
