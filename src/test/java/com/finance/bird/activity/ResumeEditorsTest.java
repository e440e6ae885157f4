/*
 * Tests the intention and skill editors opened from a resume preview in edit mode, with the
 * backend's JSON resume as the place results are read. The city and trade pickers are not driven:
 * the test sets a result on the child, finishes it and delivers it with returnTo, the same step
 * that then passes an editor's own result back to the preview. pick sets a NumberPicker dialog's
 * value and confirms it, and saveAndToast reports only the toast that its own save raised, or null
 * when none.
 */
package com.finance.bird.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.finance.bird.activity.MineResumeTest.minePage;
import static com.finance.bird.activity.MineResumeTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The section editors that the resume's edit mode opens: the internship intention (J47-J49) and the
 * language skills (J54-J56), with their field checks.
 */
public class ResumeEditorsTest extends AppTestBase {

    /**
     * The first resume of the backend array as a live object: edits change what the app loads, and
     * reads after a save see what the app sent.
     */
    JsonObject seedResume() {
        return backend.state().resumes().get(0).getAsJsonObject();
    }

    /** The edit mode of the student's resume, and the editor its entry opens. */
    <T extends Activity> T openEditor(ResumePreViewActivity preview, int entry, Class<T> editor) {
        preview.findViewById(entry).performClick();
        return follow(preview, editor);
    }

    /** Hands the closed child's result to the screen that started it, as the system does. */
    static void returnTo(Activity parent, Activity child) {
        // Fails unless the child has finished, then passes its result code and intent to the
        // parent's onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Chooses an option of the picker a field opened. */
    static void pick(Activity a, int field, int option) {
        a.findViewById(field).performClick();
        // The field opens an AlertDialog whose view is a NumberPicker; setting its value, then
        // pressing the positive button, is how the choice reaches the screen.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(option);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the button handler runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String saveAndToast(Activity editor) {
        // Without the reset, a save that shows no toast would return an earlier one.
        ShadowToast.reset();
        editor.findViewById(R.id.tv_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void intentionIsCreatedAfterTheMissingFieldsAreFilled() {
        // A second resume, the default one, keeps its intention; the seed's has none.
        JsonObject other = seedResume().deepCopy();
        // The copy keeps its default flag and intention under id 900, while the seed loses both,
        // so the seed is row 1, which open(..., 1, ...) picks.
        other.addProperty("id", 900);
        backend.state().resumes().add(other);
        seedResume().addProperty("is_default", false);
        seedResume().remove("intention");
        loginStudent();
        ResumePreViewActivity preview = open(minePage(2), 1, R.id.linear_resume_edit);
        assertFalse(preview.findViewById(R.id.linear_intention).isShown());
        ResumeIntentionEditActivity editor = openEditor(preview, R.id.linear_intention_edit, ResumeIntentionEditActivity.class);
        // A new intention has nothing to delete, so its delete entry is hidden.
        assertFalse(editor.findViewById(R.id.linear_intention_delete).isShown());
        // Back asks first; 否 keeps the screen.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_cancel).performClick();
        assertFalse(editor.isFinishing());

        // Each save names the first empty field, in the order city, trade, work type, days,
        // months; filling one at a time walks that order.
        assertEquals("期望工作城市不能为空", saveAndToast(editor));
        editor.findViewById(R.id.tv_resume_intention_city).performClick();
        CityActivity cities = follow(editor, CityActivity.class);
        // Finishes the city picker with the result it sends: the JSON list under "content" and the
        // shown name under "city".
        cities.setResult(1, new Intent().putExtra("content", "[{\"id\":\"440300\",\"name\":\"深圳市\"}]").putExtra("city", "深圳市"));
        cities.finish();
        returnTo(editor, cities);
        assertEquals("期望工作行业不能为空", saveAndToast(editor));
        editor.findViewById(R.id.tv_resume_intention_trade).performClick();
        StationSelectTradeActivity trades = follow(editor, StationSelectTradeActivity.class);
        trades.setResult(1, new Intent().putExtra("org_trades", "银行/信托").putExtra("content", "[{\"id\":\"101\",\"name\":\"银行/信托\"}]"));
        trades.finish();
        returnTo(editor, trades);
        assertEquals("工作性质不能为空", saveAndToast(editor));
        // Option 1 here is stored as work_type 2, as the check below shows.
        pick(editor, R.id.tv_resume_intention_work_type, 1);
        assertEquals("工作天数不能为空", saveAndToast(editor));
        pick(editor, R.id.tv_resume_intention_work_days, 4);
        assertEquals("实习时长不能为空", saveAndToast(editor));
        // Month option 2 is saved as work_duration 60, and arrival option 1 as arrive_days -1,
        // shown as 立即到岗.
        pick(editor, R.id.tv_resume_intention_work_month, 2);
        pick(editor, R.id.tv_resume_intention_work_time, 1);
        // Every check now passes; the toast is not needed.
        saveAndToast(editor);
        waitFor(editor::isFinishing);
        assertEquals(1, shadowOf(editor).getResultCode());

        JsonObject intention = seedResume().getAsJsonObject("intention");
        assertEquals(2, intention.get("work_type").getAsInt());
        assertEquals(4, intention.get("week_workdays").getAsInt());
        assertEquals(60, intention.get("work_duration").getAsInt());
        assertEquals(-1, intention.get("arrive_days").getAsInt());
        assertEquals("深圳市", intention.getAsJsonObject("work_cities").get("440300").getAsString());
        // The other resume's intention keeps id 1, so only the seed got the new intention.
        assertEquals(1, other.getAsJsonObject("intention").get("id").getAsInt());
        // Handing the editor's result back makes the preview show the intention again.
        returnTo(preview, editor);
        waitFor(() -> preview.findViewById(R.id.linear_intention).isShown());
        assertEquals("深圳市", text(preview, R.id.tv_resume_intention_city));
        assertEquals("立即到岗", text(preview, R.id.tv_resume_intention_time));
    }

    @Test
    public void intentionIsChanged() {
        // One trade, with a short id and name.
        JsonObject trades = new JsonObject();
        trades.addProperty("101", "银行");
        seedResume().getAsJsonObject("intention").add("trades", trades);
        loginStudent();
        ResumePreViewActivity preview = open(minePage(1), R.id.linear_resume_edit);
        ResumeIntentionEditActivity editor = openEditor(preview, R.id.linear_intention_edit, ResumeIntentionEditActivity.class);
        // The editor opens filled from the saved intention.
        assertEquals("3天", text(editor, R.id.tv_resume_intention_work_days));
        assertEquals("银行", text(editor, R.id.tv_resume_intention_trade));
        pick(editor, R.id.tv_resume_intention_work_days, 5);
        saveAndToast(editor);
        waitFor(editor::isFinishing);
        assertEquals(5, seedResume().getAsJsonObject("intention").get("week_workdays").getAsInt());
        // The cities and trades go back as they were.
        assertEquals("北京市", seedResume().getAsJsonObject("intention").getAsJsonObject("work_cities").get("110100").getAsString());
        assertEquals("银行", seedResume().getAsJsonObject("intention").getAsJsonObject("trades").get("101").getAsString());
        returnTo(preview, editor);
        waitFor(() -> "5天".equals(text(preview, R.id.tv_resume_intention_day)));
        assertEquals("银行", text(preview, R.id.tv_resume_intention_trade));
    }

    @Test
    public void intentionIsDeletedAfterConfirming() {
        loginStudent();
        ResumePreViewActivity preview = open(minePage(1), R.id.linear_resume_edit);
        ResumeIntentionEditActivity editor = openEditor(preview, R.id.linear_intention_edit, ResumeIntentionEditActivity.class);
        editor.findViewById(R.id.linear_intention_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_ok).performClick();
        waitFor(editor::isFinishing);
        // Deleting finishes with result code 2, unlike the 1 of a save.
        assertEquals(2, shadowOf(editor).getResultCode());
        assertFalse(seedResume().has("intention"));
        returnTo(preview, editor);
        waitFor(() -> !preview.findViewById(R.id.linear_intention).isShown());
        // The edit entry stays visible so an intention can be added again.
        assertTrue(preview.findViewById(R.id.linear_intention_edit).isShown());
    }

    @Test
    public void skillsAreSaved() {
        loginStudent();
        ResumePreViewActivity preview = open(minePage(1), R.id.linear_resume_edit);
        ResumeSkillEditActivity editor = openEditor(preview, R.id.linear_skill_edit, ResumeSkillEditActivity.class);
        ((EditText) editor.findViewById(R.id.et_rank_grade)).setText("600");
        // TOEFL is the one English item left to add.
        editor.findViewById(R.id.linear_add).performClick();
        SkillEnglishActivity english = follow(editor, SkillEnglishActivity.class);
        ListView items = (ListView) english.findViewById(R.id.list_view_province);
        assertEquals(1, items.getCount());
        items.performItemClick(null, 0, 0);
        english.findViewById(R.id.tv_save).performClick();
        returnTo(editor, english);
        ((EditText) editor.findViewById(R.id.et_toefl_grade)).setText("100");
        // Another language: 法语, 精通.
        editor.findViewById(R.id.linear_add_other).performClick();
        SkillGradeActivity grade = follow(editor, SkillGradeActivity.class);
        ((ListView) grade.findViewById(R.id.list_view_province)).performItemClick(null, 1, 1);
        ((ListView) grade.findViewById(R.id.list_view_city)).performItemClick(null, 3, 3);
        grade.findViewById(R.id.tv_save).performClick();
        returnTo(editor, grade);
        // The new language is the second row, after the seed's one.
        assertEquals("法语", lang(editor, 1));
        // Changing the 法语 row opens the grade picker on 法语 itself; another language, then the
        // row's own grade again, keeps the row.
        ((ListView) editor.findViewById(R.id.list_view)).getAdapter().getView(1, null, null).findViewById(R.id.tv_resume_skill_delete).performClick();
        SkillGradeActivity change = follow(editor, SkillGradeActivity.class);
        ListView languages = (ListView) change.findViewById(R.id.list_view_province);
        // The language list holds plain strings, so the row is found by text, not by index.
        for (int i = 0; i < languages.getCount(); i++) {
            if ("德语".equals(languages.getItemAtPosition(i))) languages.performItemClick(null, i, i);
        }
        ((ListView) change.findViewById(R.id.list_view_city)).performItemClick(null, 3, 3);
        change.findViewById(R.id.tv_save).performClick();
        returnTo(editor, change);
        assertEquals("德语", lang(editor, 1));

        saveAndToast(editor);
        waitFor(editor::isFinishing);
        JsonObject skill = seedResume().getAsJsonObject("skill");
        assertEquals(600, skill.get("english_score").getAsInt());
        // TOEFL is stored as a double and shown as 100.0 in the preview.
        assertEquals(100.0, skill.get("toefl").getAsDouble(), 0);
        assertEquals("德语", skill.getAsJsonArray("other_languages").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("3", skill.getAsJsonArray("other_languages").get(1).getAsJsonObject().get("proficiency").getAsString());
        returnTo(preview, editor);
        // The summary lists CET6, IELTS and TOEFL in that order.
        waitFor(() -> "CET6(600)；雅思(7.0)；托福(100.0)".equals(text(preview, R.id.tv_resume_skill_name)));
        // The two other languages give two rows.
        assertEquals(2, ((ListView) preview.findViewById(R.id.list_view_skill)).getCount());
    }

    static String lang(ResumeSkillEditActivity editor, int row) {
        // Reads a row's language name from the editor's list items.
        return ((com.finance.bird.entity.ResumeDetail.SkillEntity.OtherLanguagesEntity)
                ((ListView) editor.findViewById(R.id.list_view)).getItemAtPosition(row)).getName();
    }

    @Test
    public void newSkillsAreSavedOnlyWithScoresInRange() {
        // An empty skill with id 0, en_level -1 and no languages, so saving has to create one, as
        // the positive id below shows.
        JsonObject none = new JsonObject();
        none.addProperty("id", 0);
        none.addProperty("en_level", -1);
        none.add("other_languages", new com.google.gson.JsonArray());
        seedResume().add("skill", none);
        loginStudent();
        ResumePreViewActivity preview = open(minePage(1), R.id.linear_resume_edit);
        ResumeSkillEditActivity editor = openEditor(preview, R.id.linear_skill_edit, ResumeSkillEditActivity.class);
        // English: CET4 and IELTS.
        editor.findViewById(R.id.linear_add).performClick();
        SkillEnglishActivity english = follow(editor, SkillEnglishActivity.class);
        // With no English item on the resume, all three are offered.
        assertEquals(3, ((ListView) english.findViewById(R.id.list_view_province)).getCount());
        ((ListView) english.findViewById(R.id.list_view_city)).performItemClick(null, 0, 0);
        ((ListView) english.findViewById(R.id.list_view_province)).performItemClick(null, 1, 1);
        english.findViewById(R.id.tv_save).performClick();
        returnTo(editor, english);

        ((EditText) editor.findViewById(R.id.et_rank_grade)).setText("711");
        // 711 is one above the CET4 top of 710; 500 then passes.
        assertEquals("CET4分数(0-710)之间", saveAndToast(editor));
        ((EditText) editor.findViewById(R.id.et_rank_grade)).setText("500");
        ((EditText) editor.findViewById(R.id.et_ietls_grade)).setText("9.5");
        // 9.5 and 0.5 both fall outside 1.0 to 9.0 and keep the editor open.
        assertEquals("雅思分数(1.0-9.0)之间", saveAndToast(editor));
        ((EditText) editor.findViewById(R.id.et_ietls_grade)).setText("0.5");
        assertEquals("雅思分数(1.0-9.0)之间", saveAndToast(editor));
        assertFalse(editor.isFinishing());
        // A phone whose language writes 6,5 saves the score as well.
        Locale.setDefault(Locale.GERMANY);
        ((EditText) editor.findViewById(R.id.et_ietls_grade)).setText("6.5");
        saveAndToast(editor);
        waitFor(editor::isFinishing);
        JsonObject skill = seedResume().getAsJsonObject("skill");
        assertTrue(skill.get("id").getAsInt() > 0);
        assertEquals(0, skill.get("en_level").getAsInt());
        assertEquals(500, skill.get("english_score").getAsInt());
        // Under the German locale the typed 6.5 is still stored as 6.5.
        assertEquals(6.5, skill.get("ielts").getAsDouble(), 0);
    }
}
