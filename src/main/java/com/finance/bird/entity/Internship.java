/*
 * Holds one record of a resume as a flat mutable Serializable bean, linked to its resume and user
 * by resume_id and uid. It stores ints for ids, dates and codes, and Strings or Objects for texts
 * and names. The getters and setters store and return values unchanged and never derive one field
 * from another.
 */
package com.finance.bird.entity;

import java.io.Serializable;

/**
 * An internship of a resume; ResumeDetail.InternshipsEntity is this class.
 */
public class Internship implements Serializable {

    private String company_name;
    private String department;
    /**
     * sdate and edate are plain ints. No check keeps sdate at or before edate, and both read 0
     * when unset.
     */
    private int edate;
    /**
     * Several codes have a name beside them: function with function_name, nature with nature_name,
     * trade with trade_name and subtrade with subtrade_name. Setting a code never updates its
     * name, and setting a name never updates its code.
     */
    private int function;
    /**
     * function_name, subtrade_name and trade_name are Object while nature_name is a String, so the
     * three Object fields need an instanceof check before use and may be null.
     */
    private Object function_name;
    private int id;
    private int nature;
    private String nature_name;
    /**
     * resume_id and uid are stored as given, with no check that they refer to an existing resume
     * or user.
     */
    private int resume_id;
    private int sdate;
    private int subtrade;
    private Object subtrade_name;
    private int trade;
    private Object trade_name;
    private int uid;
    private String work_ex;
    private String work_remark;
    /**
     * An int code that no method here interprets; it reads 0 when unset.
     */
    private int work_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getEdate() {
        return edate;
    }

    public void setEdate(int edate) {
        this.edate = edate;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public Object getFunction_name() {
        return function_name;
    }

    public void setFunction_name(Object function_name) {
        this.function_name = function_name;
    }

    public int getNature() {
        return nature;
    }

    public void setNature(int nature) {
        this.nature = nature;
    }

    public String getNature_name() {
        return nature_name;
    }

    public void setNature_name(String nature_name) {
        this.nature_name = nature_name;
    }

    public int getResume_id() {
        return resume_id;
    }

    public void setResume_id(int resume_id) {
        this.resume_id = resume_id;
    }

    public int getSdate() {
        return sdate;
    }

    public void setSdate(int sdate) {
        this.sdate = sdate;
    }

    public int getSubtrade() {
        return subtrade;
    }

    public void setSubtrade(int subtrade) {
        this.subtrade = subtrade;
    }

    public Object getSubtrade_name() {
        return subtrade_name;
    }

    public void setSubtrade_name(Object subtrade_name) {
        this.subtrade_name = subtrade_name;
    }

    public int getTrade() {
        return trade;
    }

    public void setTrade(int trade) {
        this.trade = trade;
    }

    public Object getTrade_name() {
        return trade_name;
    }

    public void setTrade_name(Object trade_name) {
        this.trade_name = trade_name;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getWork_ex() {
        return work_ex;
    }

    public void setWork_ex(String work_ex) {
        this.work_ex = work_ex;
    }

    public String getWork_remark() {
        return work_remark;
    }

    public void setWork_remark(String work_remark) {
        this.work_remark = work_remark;
    }

    public int getWork_type() {
        return work_type;
    }

    public void setWork_type(int work_type) {
        this.work_type = work_type;
    }
}
