package com.syradex.vclaim.SetGetModelClasses;

/**
 * One chat message of a call. left is true for a received message, everyone for a group message.
 */
public class SetGetChat {
    String id;
    String message;
    String time;
    boolean left;
    boolean everyone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isEveryone() {
        return everyone;
    }

    public void setEveryone(boolean everyone) {
        this.everyone = everyone;
    }
}
