package com.syradex.vclaim.SetGetModelClasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Read as the reply carrying the encrypted payload and as one engineer of the decrypted list.
 * currentStatus is text: "0" logged out, "1" not ready, "2" ready, "3" and "4" in routing.
 */
public class SetGetSeStatusResponse {
    @Expose
    @SerializedName("payload")
    private String payload;
    @SerializedName("seFullName")
    private String seFullName;
    @SerializedName("currentStatus")
    private String currentStatus;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getSeFullName() {
        return seFullName;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }
}
