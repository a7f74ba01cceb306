// Stand-in for the Cast framework's CastContext (play-services-cast-framework, not served here): a cast
// device is not rebuilt. The cast state changes only when a test's own call sets it (setCastState), which
// tells every cast state listener.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CastContext {
    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();
    private final Set<CastStateListener> listeners = new LinkedHashSet<>();

    public static CastContext getSharedInstance() {
        if (instance == null) instance = new CastContext();
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }

    public void setCastState(int state) {
        for (CastStateListener listener : new ArrayList<>(listeners)) listener.onCastStateChanged(state);
    }
}
