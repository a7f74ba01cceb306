// Stand-in for the Cast framework's CastSession (see CastContext): a session with a cast device.
package com.google.android.gms.cast.framework;

public final class CastSession {
}
