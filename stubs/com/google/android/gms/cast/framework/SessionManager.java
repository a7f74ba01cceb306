// Stand-in for the Cast framework's SessionManager (see CastContext). Sessions start and end only when a
// test's own call asks (startSession, endCurrentSession), which tells every session listener.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SessionManager {
    private final Set<SessionManagerListener<CastSession>> listeners = new LinkedHashSet<>();
    private CastSession session;

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> type) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> type) {
        listeners.remove(listener);
    }

    /** Starts a session that the device accepts or, when {@code fails}, refuses. */
    public void startSession(boolean fails) {
        CastSession starting = new CastSession();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(starting);
            if (fails) listener.onSessionStartFailed(starting, 1);
            else listener.onSessionStarted(starting, "session");
        }
        if (!fails) session = starting;
    }

    public void endCurrentSession(boolean stopCasting) {
        if (session == null) return;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
            listener.onSessionEnded(session, 0);
        }
        session = null;
    }
}
