package com.finance.bird.entity;

/**
 * A resume of the user's list, from resume/list/my. last_tinme (so spelt by the server) is the
 * time of the last change, "yyyy-MM-ddTHH:mm:ss".
 */
public class Resume {

    private int id;
    private String name;
    private String avatar_url;
    private boolean is_default;
    private boolean must_completed;
    private int completeness;
    private String last_tinme;
    private Intention intention;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public boolean isMust_completed() {
        return must_completed;
    }

    public int getCompleteness() {
        return completeness;
    }

    public String getLast_tinme() {
        return last_tinme;
    }

    public Intention getIntention() {
        return intention;
    }
}
