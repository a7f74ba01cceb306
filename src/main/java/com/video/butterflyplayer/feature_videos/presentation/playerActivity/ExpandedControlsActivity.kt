package com.video.butterflyplayer.feature_videos.presentation.playerActivity

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/** Controls what plays on the cast device. */
class ExpandedControlsActivity : ExpandedControllerActivity()
