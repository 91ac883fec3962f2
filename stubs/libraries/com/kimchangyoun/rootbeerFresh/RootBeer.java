// Stand-in for the rootbeerFresh RootBeer root check: the device counts as rooted when its build
// is signed with test keys or an su binary sits in one of Android's system folders. It only looks
// at files (java.io.File) and never runs a command, so it checks the device and not the machine
// that hosts it.
package com.kimchangyoun.rootbeerFresh;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class RootBeer {
    private static final String[] SU_FOLDERS = {
            "/system/bin/", "/system/xbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/sbin/",
            "/su/bin/", "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/cache/", "/data/"
    };

    public RootBeer(Context context) {
    }

    public boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String folder : SU_FOLDERS) {
            if (new File(folder + "su").exists()) return true;
        }
        return false;
    }
}
