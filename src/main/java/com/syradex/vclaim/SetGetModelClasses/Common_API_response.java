package com.syradex.vclaim.SetGetModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The encrypted reply of a call whose content is read from the payload alone.
 */
public class Common_API_response {
    @Expose
    @SerializedName("payload")
    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
