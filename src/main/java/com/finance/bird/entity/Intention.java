/*
 * Holds one record of nine fields as a mutable Serializable bean. The record is keyed by id and
 * refers to a user through uid and to a resume through resume_id, and its getters and setters only
 * read and write the fields.
 */
package com.finance.bird.entity;

import java.io.Serializable;

public class Intention implements Serializable {

    /**
     * The int fields read 0 when never set, so a stored 0 cannot be told apart from an absent
     * value.
     */
    private int arrive_days;
    private int id;
    private int resume_id;
    /**
     * trades and work_cities are typed Object, so they take any value the filler supplies. Readers
     * must check the runtime type with instanceof before casting, and either field may be null.
     */
    private Object trades;
    private int uid;
    private int week_workdays;
    private Object work_cities;
    private int work_duration;
    private int work_type;

    public int getArrive_days() {
        return arrive_days;
    }

    public void setArrive_days(int arrive_days) {
        this.arrive_days = arrive_days;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResume_id() {
        return resume_id;
    }

    public void setResume_id(int resume_id) {
        this.resume_id = resume_id;
    }

    public Object getTrades() {
        return trades;
    }

    public void setTrades(Object trades) {
        this.trades = trades;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getWeek_workdays() {
        return week_workdays;
    }

    public void setWeek_workdays(int week_workdays) {
        this.week_workdays = week_workdays;
    }

    public Object getWork_cities() {
        return work_cities;
    }

    public void setWork_cities(Object work_cities) {
        this.work_cities = work_cities;
    }

    public int getWork_duration() {
        return work_duration;
    }

    public void setWork_duration(int work_duration) {
        this.work_duration = work_duration;
    }

    public int getWork_type() {
        return work_type;
    }

    public void setWork_type(int work_type) {
        this.work_type = work_type;
    }
}
