// Stand-in for the Vidyo SDK's LocalCamera: the phone's front or back camera, as the connector
// reports it. There is no capture behind it.
package com.vidyo.VidyoClient.Device;

public class LocalCamera {
    public enum LocalCameraPosition {
        VIDYO_LOCALCAMERAPOSITION_Front, VIDYO_LOCALCAMERAPOSITION_Back
    }

    private final LocalCameraPosition position;

    public LocalCamera(LocalCameraPosition position) {
        this.position = position;
    }

    public LocalCameraPosition getPosition() {
        return position;
    }
}
