package com.syradex.vclaim.Others;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device shows root: a build signed with test keys, or an su binary in one of
 * Android's system folders.
 */
public class RootUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys"))
            return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }
}
