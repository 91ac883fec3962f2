// Stand-in for the Vidyo SDK's VideoFrame: the type of a captured camera frame. The stand-in
// captures none.
package com.vidyo.VidyoClient.Device;

public class VideoFrame {
}
