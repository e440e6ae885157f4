package com.finance.bird.entity;

/**
 * A course of a certificate from resume/certificate/courses: {"id": 1, "name": "F1", "group": "F"}.
 * The course list also holds group header rows built on the device, with id -1.
 */
public class CertificateCourses {

    private int id;
    private String name;
    private String group;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }
}
