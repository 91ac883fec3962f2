package com.syradex.vclaim.utils;

import java.io.Serializable;

/**
 * Settings of a capture screen, handed to its fragment in the arguments.
 */
public class CaptureParams implements Serializable {

    private int captureLimit;

    public int getCaptureLimit() {
        return captureLimit;
    }

    public void setCaptureLimit(int captureLimit) {
        this.captureLimit = captureLimit;
    }
}
