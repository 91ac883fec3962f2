// Stand-in for the Vidyo SDK's LocalSpeaker: the phone's speaker, which keeps the volume it is set to.
// No sound is played.
package com.vidyo.VidyoClient.Device;

public class LocalSpeaker {
    private int volume;

    public boolean setVolume(int volume) {
        this.volume = volume;
        return true;
    }
}
