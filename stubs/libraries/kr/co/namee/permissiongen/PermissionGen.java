// Stand-in for the PermissionGen library: builds a runtime-permission request and hands it to
// ActivityCompat.requestPermissions. The app routes no results back to it, so it dispatches none
// to the @PermissionSuccess / @PermissionFail methods.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionGen {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
