// Stand-in for the Vidyo SDK's Device: only holds the device-state type that the local device
// listeners take. The stand-in reports no state changes, so the type has no values.
package com.vidyo.VidyoClient.Device;

public class Device {
    public enum DeviceState {
    }
}
