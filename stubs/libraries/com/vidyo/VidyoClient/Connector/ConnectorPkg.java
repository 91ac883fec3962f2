// Stand-in for the Vidyo SDK's ConnectorPkg: the library's set-up and tear-down. The stand-in has
// no native library to load, so it only keeps the UI context and whether it is initialized.
package com.vidyo.VidyoClient.Connector;

import android.content.Context;

public class ConnectorPkg {
    private static Context uiContext;
    private static boolean initialized;

    public static void setApplicationUIContext(Context context) {
        uiContext = context;
    }

    public static boolean initialize() {
        initialized = true;
        return true;
    }

    public static void uninitialize() {
        initialized = false;
        uiContext = null;
    }
}
