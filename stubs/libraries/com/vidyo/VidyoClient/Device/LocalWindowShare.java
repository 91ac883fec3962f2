// Stand-in for the Vidyo SDK's LocalWindowShare: the app window as a shareable source, as the
// connector reports it. Nothing is captured.
package com.vidyo.VidyoClient.Device;

public class LocalWindowShare {
}
