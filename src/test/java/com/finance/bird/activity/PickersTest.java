/*
 * Starts each picker activity directly with the bundle extra it expects, taps its chips or list
 * rows, and reads the result code and intent it finishes with. Chips are found by text among a
 * wrap view's children and rows by the Area name of an adapter item, both after waiting for them
 * to appear, since the lists come from the test backend. Each test that reads a result expects
 * code 1. The last test chains three pickers through the full-screen job filter, handing each
 * picker's result back to it with receiveResult.
 */
package com.finance.bird.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.finance.bird.AppTestBase;
import com.finance.bird.R;
import com.finance.bird.entity.Area;
import com.finance.bird.entity.Type;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pickers, each started with the bundle its callers send, and the full-screen job filter.
 */
public class PickersTest extends AppTestBase {

    private static <T extends Activity> T start(Class<T> cls, Bundle bundle) {
        return Robolectric.buildActivity(cls, new Intent(context(), cls).putExtra("bundle", bundle)).setup().get();
    }

    /**
     * Reads alternating key and value pairs: an Integer value goes in with putInt, any other value
     * is cast to String, so another type throws ClassCastException and an odd count throws on the
     * missing value. Example: ("tag", 1) calls putInt("tag", 1).
     */
    private static Bundle bundle(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) b.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            else b.putString((String) pairs[i], (String) pairs[i + 1]);
        }
        return b;
    }

    private static void tapChip(Activity a, int wrapId, String text) {
        ViewGroup wrap = (ViewGroup) a.findViewById(wrapId);
        // A one-element array lets the lambda record the index; the last matching child wins, and
        // -1 means none found yet.
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < wrap.getChildCount(); i++)
                if (text.equals(((TextView) wrap.getChildAt(i)).getText().toString())) at[0] = i;
            return at[0] >= 0;
        });
        // Runs the tasks queued on the main looper before the click, so work posted while the
        // chips were added is done first.
        shadowOf(Looper.getMainLooper()).idle();
        wrap.getChildAt(at[0]).performClick();
    }

    private static void tapRow(Activity a, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++)
                if (text.equals(((Area) list.getItemAtPosition(i)).getName())) at[0] = i;
            return at[0] >= 0;
        });
        // No view is passed; position and id are both the found index.
        list.performItemClick(null, at[0], at[0]);
    }

    private static Intent result(Activity picker) {
        // Fails unless the picker has finished with result code 1; the returned intent can still
        // be null.
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void cityGridReturnsTheTappedMajorCity() {
        // The caller's current choice, 全国 with an empty code, goes in as JSON under "content".
        StationSelectCityActivity a = start(StationSelectCityActivity.class, bundle("content", "{\"code\":\"\",\"name\":\"全国\"}"));
        tapRow(a, R.id.grid_major_city_view_af, "上海");
        // The picked city comes back as Area JSON under the same key.
        Area area = new Gson().fromJson(result(a).getStringExtra("content"), Area.class);
        assertEquals("310100", area.getCode());
        assertEquals("上海", area.getName());
    }

    @Test
    public void expectedCitiesAddsUpToThreeAndReturnsThem() {
        // One city is already chosen, so two more reach the limit of three.
        CityActivity a = start(CityActivity.class, bundle("city", "[{\"id\":\"110100\",\"name\":\"北京市\"}]"));
        tapRow(a, R.id.list_view_province, "广东省");
        tapRow(a, R.id.list_view_city, "深圳市");
        // Tapping a city already chosen adds nothing and only toasts.
        tapRow(a, R.id.list_view_city, "深圳市");
        assertEquals("你已选择该城市", ShadowToast.getTextOfLatestToast());
        tapRow(a, R.id.list_view_city, "广州市");
        tapRow(a, R.id.list_view_province, "浙江省");
        // A fourth city is refused once 北京市, 深圳市 and 广州市 are chosen.
        tapRow(a, R.id.list_view_city, "杭州市");
        assertEquals("您已经选择三个城市了", ShadowToast.getTextOfLatestToast());
        assertEquals("3 / 3", ((TextView) a.findViewById(R.id.tv_select_city_number)).getText().toString());
        // Tapping a chosen chip removes it, leaving 深圳市 and 广州市, which the result lists in order
        // joined by a slash.
        tapChip(a, R.id.word_wrap_view, "北京市");
        shadowOf(a).clickMenuItem(R.id.user_save);
        Intent data = result(a);
        assertEquals("深圳市/广州市", data.getStringExtra("city"));
        List<Type> picked = new Gson().fromJson(data.getStringExtra("content"), new TypeToken<ArrayList<Type>>() {}.getType());
        assertEquals("440300", picked.get(0).getId());
    }

    @Test
    public void provinceAndCityPickerReturnsBoth() {
        // With these extras the province list leaves out 海外, as the loop below checks.
        AreasActivity a = start(AreasActivity.class, bundle("title", "户口所在地", "provinceCode", "", "cityCode", "", "tag", 1));
        tapRow(a, R.id.list_view_province, "浙江省");
        ListView provinces = (ListView) a.findViewById(R.id.list_view_province);
        for (int i = 0; i < provinces.getCount(); i++) assertFalse(((Area) provinces.getItemAtPosition(i)).getName().equals("海外"));
        // Tapping a city finishes the picker at once, with no save step.
        tapRow(a, R.id.list_view_city, "宁波市");
        Intent data = result(a);
        assertEquals("330000", data.getStringExtra("provinceCode"));
        assertEquals("浙江省", data.getStringExtra("provinceName"));
        assertEquals("330200", data.getStringExtra("cityCode"));
        assertEquals("宁波市", data.getStringExtra("cityName"));
    }

    @Test
    public void aLateCityReplyIsDroppedWhenAnotherProvinceIsTapped() {
        // Both pickers hold a province and a city list and are checked the same way.
        Activity[] pickers = {start(CityActivity.class, bundle("city", "")),
                start(AreasActivity.class, bundle("title", "户口所在地", "provinceCode", "", "cityCode", "", "tag", 1))};
        for (Activity a : pickers) {
            AdapterView<?> cities = (AdapterView<?>) a.findViewById(R.id.list_view_city);
            waitFor(() -> cities.getCount() > 0); // 北京市's cities, now cached
            AdapterView<?> provinces = (AdapterView<?>) a.findViewById(R.id.list_view_province);
            provinces.performItemClick(null, 2, 2); // 广东省, asked of the server
            provinces.performItemClick(null, 0, 0); // 北京市 again, before that reply
            waitForReplies();
            // One row means the 广东省 reply, arriving after 北京市 was tapped again, did not replace
            // the list.
            assertEquals(1, cities.getCount());
            assertEquals("北京市", ((Area) cities.getItemAtPosition(0)).getName());
        }
    }

    @Test
    public void countryPickerReturnsCodeAndName() {
        // The current pick goes in as a code and a name, and the result uses the same keys.
        CountriesActivity a = start(CountriesActivity.class, bundle("id", "GB", "content", "英国"));
        tapRow(a, R.id.list_view, "日本");
        Intent data = result(a);
        assertEquals("JP", data.getStringExtra("id"));
        assertEquals("日本", data.getStringExtra("content"));
    }

    @Test
    public void tradePickerReturnsTradeAndSubTrade() {
        TradeActivity a = start(TradeActivity.class, bundle("tradeName", "", "subTradeName", ""));
        // The sub-trade chips belong to the trade tapped first; tapping one finishes the picker.
        tapChip(a, R.id.word_wrap_view_trade, "证券/基金");
        tapChip(a, R.id.word_wrap_view_sub_trade, "公募基金");
        Intent data = result(a);
        assertEquals(102, data.getIntExtra("tradeId", 0));
        assertEquals("证券/基金", data.getStringExtra("tradeName"));
        assertEquals(10202, data.getIntExtra("subTradeId", 0));
        assertEquals("公募基金", data.getStringExtra("subTradeName"));
    }

    @Test
    public void functionPickerListsTheSubTradesFunctionsAndReturnsOne() {
        FunctionActivity a = start(FunctionActivity.class, bundle("subTradeId", 10101, "functionId", -1));
        tapChip(a, R.id.word_wrap_view_trade, "中后台");
        // Under sub-trade 10101 this group lists one function only.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.word_wrap_view_sub_trade)).getChildCount());
        tapChip(a, R.id.word_wrap_view_sub_trade, "风险控制");
        Intent data = result(a);
        assertEquals(201, data.getIntExtra("functionId", 0));
        assertEquals("风险控制", data.getStringExtra("functionName"));
    }

    @Test
    public void companyNaturePickerReturnsTheDictEntry() {
        // Tapping a nature chip returns at once with that nature's id and name.
        NatureActivity a = start(NatureActivity.class, bundle("id", 1, "natureId", 1, "natureName", "国有企业"));
        tapChip(a, R.id.word_wrap_view_trade, "民营企业");
        Intent data = result(a);
        assertEquals(3, data.getIntExtra("natureId", 0));
        assertEquals("民营企业", data.getStringExtra("natureName"));
    }

    @Test
    public void industryPickerReturnsNamesAndList() {
        // 101 is passed in as already chosen, so tapping it again only toasts.
        StationSelectTradeActivity a = start(StationSelectTradeActivity.class, bundle("trade", "[{\"id\":\"101\",\"name\":\"银行/信托\"}]"));
        tapChip(a, R.id.word_wrap_view_trade, "银行/信托");
        assertEquals("你已选择该行业", ShadowToast.getTextOfLatestToast());
        tapChip(a, R.id.word_wrap_view_trade, "会计/审计");
        shadowOf(a).clickMenuItem(R.id.user_save);
        Intent data = result(a);
        // Names are joined with commas in selection order, and the JSON list keeps that order, so
        // index 1 is the newly tapped trade.
        assertEquals("银行/信托,会计/审计", data.getStringExtra("org_trades"));
        List<Type> picked = new Gson().fromJson(data.getStringExtra("content"), new TypeToken<ArrayList<Type>>() {}.getType());
        assertEquals("104", picked.get(1).getId());
    }

    @Test
    public void industryPickerSavedWithoutItsListLeavesTheCallersPick() {
        // With the backend stopped the list never loads; saving still finishes, but with no result
        // intent, so the caller keeps its own choice.
        backend.stop();
        StationSelectTradeActivity a = start(StationSelectTradeActivity.class, bundle("trade", "[{\"id\":\"101\",\"name\":\"银行/信托\"}]"));
        waitForReplies();
        shadowOf(a).clickMenuItem(R.id.user_save);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void jobNaturePickerNeedsAChoiceThenReturnsTypeMonthsAndDays() {
        StationSelectTypeActivity a = start(StationSelectTypeActivity.class, bundle("workTypeStr", ""));
        // Saving with no job nature chosen toasts and keeps the screen open.
        shadowOf(a).clickMenuItem(R.id.user_save);
        assertEquals("你好没有岗位性质", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // This option is what the result reports as work_type 2 with 日常实习; months and days come
        // from the chips.
        a.findViewById(R.id.tv_station_type_part_time).performClick();
        tapChip(a, R.id.word_wrap_view_months, "3个月");
        tapChip(a, R.id.word_wrap_view_days, "4天");
        shadowOf(a).clickMenuItem(R.id.user_save);
        Intent data = result(a);
        assertEquals(2, data.getIntExtra("work_type", 0));
        assertEquals(3, data.getIntExtra("work_duration", 0));
        assertEquals(4, data.getIntExtra("week_workdays", 0));
        assertEquals("日常实习", data.getStringExtra("workTypeStr"));
    }

    @Test
    public void typeSelectorKeepsThreeAndSendsTheThirdBack() {
        // Started with a null bundle.
        TypeSelectorActivity a = start(TypeSelectorActivity.class, null);
        // Four labels are tapped; the selector keeps three, the newest last.
        for (int i = 0; i < 4; i++) tapChip(a, R.id.word_wrap_view, "行业行业行业" + i);
        ViewGroup selected = (ViewGroup) a.findViewById(R.id.word_wrap_view_selector);
        assertEquals(3, selected.getChildCount());
        assertEquals("行业行业行业3", ((TextView) selected.getChildAt(2)).getText().toString());
        tapChip(a, R.id.word_wrap_view, "行业行业行业2"); // the pushed-out label is back in the pool
    }

    /** The picker the screen opened, answered and handed back to the screen. */
    private static <T extends Activity> T open(Activity screen, int rowId, Class<T> picker) {
        // Taps the row and returns the activity it started.
        screen.findViewById(rowId).performClick();
        return follow(screen, picker);
    }

    private static void handBack(Activity screen, Activity picker) {
        // Delivers the picker's result to the screen, using the picker's own start intent to match
        // the request.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void fullScreenFilterReturnsCityIndustryAndNature() {
        // The filter starts with work type 2, 90 days and 4 days a week, which the type picker
        // then shows as three chips.
        Intent filter = new Intent(context(), StationScreenActivity.class).putExtra("work_type", 2).putExtra("work_duration", 90).putExtra("week_workdays", 4);
        StationScreenActivity screen = Robolectric.buildActivity(StationScreenActivity.class, filter).setup().get();
        StationSelectCityActivity city = open(screen, R.id.linear_area, StationSelectCityActivity.class);
        tapRow(city, R.id.grid_major_city_view_af, "杭州");
        handBack(screen, city);
        assertEquals("杭州", ((TextView) screen.findViewById(R.id.tv_station_screen_area)).getText().toString());

        StationSelectTradeActivity trade = open(screen, R.id.linear_field, StationSelectTradeActivity.class);
        tapChip(trade, R.id.word_wrap_view_trade, "保险/精算");
        shadowOf(trade).clickMenuItem(R.id.user_save);
        handBack(screen, trade);

        StationSelectTypeActivity type = open(screen, R.id.linear_type, StationSelectTypeActivity.class);
        ViewGroup chosen = (ViewGroup) type.findViewById(R.id.word_wrap_view);
        assertEquals("日常实习", ((TextView) chosen.getChildAt(0)).getText().toString());
        assertEquals("至少连续实习3个月", ((TextView) chosen.getChildAt(1)).getText().toString());
        assertEquals("每周工作4天", ((TextView) chosen.getChildAt(2)).getText().toString());
        type.findViewById(R.id.tv_station_type_full_time).performClick();
        tapChip(type, R.id.word_wrap_view_days, "5天");
        shadowOf(type).clickMenuItem(R.id.user_save);
        handBack(screen, type);
        // The other option with 5 days replaces the earlier choice; the result below has work_type
        // 1 and work_duration 0, the month choice dropped.
        assertEquals("假期实习", ((TextView) screen.findViewById(R.id.tv_station_screen_type)).getText().toString());

        screen.findViewById(R.id.tv_station_screen).performClick();
        Intent data = result(screen);
        // Cities and trades come back as codes, not the names shown.
        assertEquals("330100", data.getStringExtra("cities"));
        assertEquals("103", data.getStringExtra("org_trades"));
        assertEquals(1, data.getIntExtra("work_type", 0));
        assertEquals(5, data.getIntExtra("week_workdays", 0));
        // The default of -1 shows the key is present with the value 0.
        assertEquals(0, data.getIntExtra("work_duration", -1));
    }
}
