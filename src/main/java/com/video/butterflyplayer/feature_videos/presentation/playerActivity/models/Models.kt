package com.video.butterflyplayer.feature_videos.presentation.playerActivity.models

import androidx.media3.common.Tracks
import com.video.butterflyplayer.feature_videos.domain.model.VideoCard

/** A playable track: its shown [name] and its [index] in [group]. */
data class TrackInformation(val name: String, val index: Int, val group: Tracks.Group)

/** What the player was opened with: a device file [path] among [videos], or a [link]. */
data class VideoListState(val videos: List<VideoCard>?, val link: String?, val path: String?, val type: String? = null)
