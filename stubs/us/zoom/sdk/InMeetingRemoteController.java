// Stand-in for the Zoom Meeting SDK (a meeting service with native media, not served here): only what this app uses.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/** Remote control of a shared screen: nobody is granted it here. */
public class InMeetingRemoteController {
    private final List<InMeetingRemoteControlListener> listeners = new ArrayList<>();

    public interface InMeetingRemoteControlListener {
        void onUserGetRemoteControlPrivilege(long userId);
        void remoteControlStarted(long userId);
    }

    public void addListener(InMeetingRemoteControlListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InMeetingRemoteControlListener listener) {
        listeners.remove(listener);
    }

    public boolean isRemoteController() {
        return false;
    }

    public boolean hasRemoteControlPrivilegeWithUserId(long userId) {
        return false;
    }
}
