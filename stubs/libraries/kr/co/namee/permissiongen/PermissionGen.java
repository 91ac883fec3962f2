// Stand-in for the PermissionGen library: builds a runtime-permission request and hands it to
// ActivityCompat.requestPermissions, or calls the activity's @PermissionSuccess method at once when
// every permission is already granted. The activity hands the result on through
// onRequestPermissionsResult, which calls its method annotated with the request code:
// @PermissionFail when any permission was denied, else @PermissionSuccess.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Method;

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
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        call(activity, requestCode, false);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean denied = false;
        for (int result : grantResults) {
            denied |= result != PackageManager.PERMISSION_GRANTED;
        }
        call(activity, requestCode, denied);
    }

    private static void call(Activity activity, int requestCode, boolean denied) {
        for (Method method : activity.getClass().getDeclaredMethods()) {
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            if (denied ? fail != null && fail.requestCode() == requestCode
                    : success != null && success.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
