package com.video.butterflyplayer.feature_videos.domain.model

/** A video on the device, by its file path. */
data class VideoCard(val path: String)
