package com.finance.bird.entity;

/**
 * A province, city or country from infrastructure/areas, infrastructure/areas/major and
 * infrastructure/countries: {"code": "110000", "name": "北京市"}.
 */
public class Area {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
