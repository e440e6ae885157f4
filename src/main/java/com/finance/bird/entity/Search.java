package com.finance.bird.entity;

/**
 * A search keyword: a hint from post/search_hint or an entry of the local search history.
 * type is the keyword_by of the search: 0 searches companies, 1 searches posts.
 */
public class Search {

    private String name;
    private int type;

    public Search(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
