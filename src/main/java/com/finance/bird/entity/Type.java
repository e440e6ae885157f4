package com.finance.bird.entity;

/**
 * A picked city or trade, {"id": "1", "name": "银行"}. Built on the device and sent as a JSON list
 * in the work_cities and trades params of resume/intention. The id is text: an area code, or a
 * trade id where "0" stands for "不限".
 */
public class Type {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
