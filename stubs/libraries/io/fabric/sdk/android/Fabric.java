// Stand-in for Fabric, the crash-reporting SDK's set-up: there is no service to report to, so
// starting it with its kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
