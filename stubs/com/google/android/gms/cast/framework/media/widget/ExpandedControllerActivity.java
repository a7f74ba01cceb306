// Stand-in for the Cast framework's ExpandedControllerActivity (see CastContext): the screen that controls
// what plays on a cast device. With no device, it is an empty screen.
package com.google.android.gms.cast.framework.media.widget;

import android.app.Activity;

public class ExpandedControllerActivity extends Activity {
}
