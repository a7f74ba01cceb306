// Stand-in for the Cast framework's CastButtonFactory (see CastContext): with no cast device to route to,
// the button is left as the app made it.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.View;

public final class CastButtonFactory {
    public static void setUpMediaRouteButton(Context context, View button) {
    }
}
