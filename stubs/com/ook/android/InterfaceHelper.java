// Stand-in for the meeting media SDK's callback interfaces (vendor SDK, not served): only the members this app calls.
package com.ook.android;

public class InterfaceHelper {

    /**
     * Told the current audio route/mode (AudioManager mode) of the call.
     */
    public interface IAudioModeListener {
        void OnAudioModeInfo(int audioMode);
    }
}
