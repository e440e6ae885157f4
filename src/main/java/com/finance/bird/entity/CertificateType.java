package com.finance.bird.entity;

/**
 * A certificate kind from resume/certificate/types: {"id": 10, "name": "ACCA（特许公认会计师）"}.
 */
public class CertificateType {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
