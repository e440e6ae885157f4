package com.finance.bird.entity;

/**
 * An entry of infrastructure/dicts/?t=, such as a company nature: {"id": 1, "name": "国企"}.
 */
public class SchoolType {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
