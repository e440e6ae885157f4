package com.finance.bird;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Labels of the codes that the server sends. A list is indexed by the code, unless its getter says
 * otherwise.
 */
public class Constant {

    public static final String[] GENDER = {"男", "女"};

    private static List<String> list(String... labels) {
        return new ArrayList<>(Arrays.asList(labels));
    }

    /**
     * work_type 1 is index 0, work_type 2 index 1.
     */
    public static List<String> getWorkType() {
        return list("假期实习", "日常实习");
    }

    public static List<String> getDegree() {
        return list("不限", "大专", "本科", "硕士", "博士");
    }

    /**
     * en_level 0 and 1 are scored 0-710, the others 0-100.
     */
    public static List<String> getEnglish() {
        return list("CET4", "CET6", "专业4级", "专业6级", "专业8级");
    }

    /**
     * A language's proficiency 0-3.
     */
    public static List<String> getSkillGrade() {
        return list("一般", "良好", "熟悉", "精通");
    }

    public static List<String> getOtherSkill() {
        return list("日语", "韩语", "法语", "德语", "俄语", "西班牙语", "计算机能力");
    }

    public static List<String> getRoles() {
        return list("成员", "负责人", "干事", "部长", "主席");
    }

    public static List<String> getLevels() {
        return list("校级", "市级", "省级", "国家级", "国际级");
    }

    /**
     * Index is week_workdays.
     */
    public static List<String> getDays() {
        return list("不限", "1天", "2天", "3天", "4天", "5天");
    }

    /**
     * Index i is a work_duration of i*30 days.
     */
    public static List<String> getMonths() {
        return list("不限", "1个月", "2个月", "3个月", "4个月", "5个月", "6个月");
    }

    /**
     * Index is the picker's; arrive_days 0, -1, 7, 14, 30.
     */
    public static List<String> getTimes() {
        return list("待定", "立即到岗", "1周", "2周", "1个月");
    }

    public static List<String> getHkType() {
        return list("城镇", "农村");
    }

    public static List<String> getPoliticsType() {
        return list("群众", "共青团员", "中共党员", "民主党派");
    }
}
