package com.finance.bird.entity;

import java.util.List;

/**
 * A page of posts from post/search, post/user/favs or post/user/recommends:
 * {"current_page": 1, "page_size": 10, "pages": 3, "posts": [...]}. An empty or missing posts
 * list ends the paging.
 */
public class Station {

    private List<Posts> posts;

    public List<Posts> getPosts() {
        return posts;
    }

    /**
     * The home list's name for a post of this page.
     */
    public static class PostsEntity extends Posts {
    }
}
