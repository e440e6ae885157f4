/*
 * Holds one status snapshot made of an int status, several Strings and a separate int agreement
 * code, as a mutable bean whose accessors only read and write. Unlike the other entity classes
 * shown, it does not implement Serializable. Java object serialization of this object, or of a
 * serializable object holding a non-null reference to it, therefore throws
 * NotSerializableException.
 */
package com.finance.bird.entity;

public class MessageStatus {
    /**
     * Reads 0 when never set; no method here interprets the code.
     */
    private int status;
    private String status_agree;
    private String status_change_time;
    private String status_time;
    private String status_title;
    private String status_give_up;
    /**
     * statusAgree (an int) and status_agree (a String) are two separate fields. Setting one never
     * updates the other, so code must set and read the one it means.
     */
    private int statusAgree;

    public int getStatusAgree() {
        return statusAgree;
    }

    public void setStatusAgree(int statusAgree) {
        this.statusAgree = statusAgree;
    }

    public String getStatus_time() {
        return status_time;
    }

    public void setStatus_time(String status_time) {
        this.status_time = status_time;
    }

    public String getStatus_title() {
        return status_title;
    }

    public void setStatus_title(String status_title) {
        this.status_title = status_title;
    }

    public String getStatus_change_time() {
        return status_change_time;
    }

    public void setStatus_change_time(String status_change_time) {
        this.status_change_time = status_change_time;
    }

    public String getStatus_agree() {
        return status_agree;
    }

    public void setStatus_agree(String status_agree) {
        this.status_agree = status_agree;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_give_up() {
        return status_give_up;
    }

    public void setStatus_give_up(String status_give_up) {
        this.status_give_up = status_give_up;
    }
}
