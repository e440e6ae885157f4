package com.finance.bird.entity;

import java.io.Serializable;

/**
 * A job post, as listed by post/search and nested in deliveries. The items of post/user/favs and
 * post/user/recommends are records about a post: they carry their own id, post_id, state and
 * fav_time, and the post itself in postsEntity.
 */
public class Posts implements Serializable {

    private int id;
    private String name;
    private Org org;
    private String city_name;
    private String zone_name;
    private int degree;
    private int work_type;
    /**
     * Days per week, as text; the lists read it with Integer.valueOf.
     */
    private String work_days;
    /**
     * Days.
     */
    private int work_duration;
    private String issue_time;
    private String last_time;
    private int ssalary;
    private int esalary;
    /**
     * 0 is per day, anything else per month.
     */
    private int salary_unit;
    private boolean ishot;
    private boolean is_faved;
    /**
     * The post's text, shown by its detail.
     */
    private String description;

    private int post_id;
    private int state;
    private String fav_time;
    private Posts postsEntity;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Org getOrg() {
        return org;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getZone_name() {
        return zone_name;
    }

    public int getDegree() {
        return degree;
    }

    public int getWork_type() {
        return work_type;
    }

    public String getWork_days() {
        return work_days;
    }

    public int getWork_duration() {
        return work_duration;
    }

    public String getIssue_time() {
        return issue_time;
    }

    public String getLast_time() {
        return last_time;
    }

    public int getSsalary() {
        return ssalary;
    }

    public int getEsalary() {
        return esalary;
    }

    public int getSalary_unit() {
        return salary_unit;
    }

    public boolean ishot() {
        return ishot;
    }

    public boolean isIs_faved() {
        return is_faved;
    }

    public void setIs_faved(boolean is_faved) {
        this.is_faved = is_faved;
    }

    public String getDescription() {
        return description;
    }

    public int getPost_id() {
        return post_id;
    }

    public int getState() {
        return state;
    }

    public String getFav_time() {
        return fav_time;
    }

    public Posts getPostsEntity() {
        return postsEntity;
    }
}
