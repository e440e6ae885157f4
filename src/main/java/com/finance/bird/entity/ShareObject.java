package com.finance.bird.entity;

/**
 * A share target shown by ShareRecyclerAdapter: its label and its icon's drawable id.
 */
public class ShareObject {

    private String name;
    private int resId;

    public ShareObject(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
