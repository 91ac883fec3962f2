package com.syradex.vclaim.SetGetModelClasses;

/**
 * The change-password-on-login request: one encrypted payload, the shape of CommonApiRequest.
 */
public class SetGetChangePasswordOnLoginRequest extends CommonApiRequest {

    public SetGetChangePasswordOnLoginRequest(String payload) {
        super(payload);
    }
}
