/*
 * Forwards cast session callbacks from the Cast framework to a single replaceable Listener held in
 * a global object. While no listener is set, each callback is dropped. A started session only asks
 * for a status refresh, and the session id and error codes are not passed on.
 */
package cast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/** What the player shows for the cast session's steps. */
interface Listener {
    fun onCastConnecting(session: CastSession)
    fun onCastFailed(session: CastSession)
    fun onCastSessionEnded(session: CastSession)
    fun onCastStopped(session: CastSession)
    fun onStatusUpdated()
}

/** Passes the cast session's steps on to [listener]. */
object CastSessionListener : SessionManagerListener<CastSession> {
    /**
     * Holds one listener at a time; setting a new one replaces the old.
     */
    var listener: Listener? = null

    override fun onSessionStarting(session: CastSession) {
        listener?.onCastConnecting(session)
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        listener?.onStatusUpdated()
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        listener?.onCastFailed(session)
    }

    override fun onSessionEnding(session: CastSession) {
        listener?.onCastStopped(session)
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        listener?.onCastSessionEnded(session)
    }
}
