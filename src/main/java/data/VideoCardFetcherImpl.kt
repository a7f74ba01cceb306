/*
 * Lists the device's videos from MediaStore and caches the last list, so getVideos can return it
 * without a new query. Until fetchVideoCards has run, getVideos returns an empty list.
 */
package data

import android.content.Context
import android.provider.MediaStore
import com.video.butterflyplayer.feature_videos.domain.model.VideoCard
import repository.VideoCardFetcherRepo

class VideoCardFetcherImpl(private val context: Context) : VideoCardFetcherRepo {
    private var videos: List<VideoCard> = emptyList()

    /** Reads the device's videos from MediaStore, newest first, and keeps them for [getVideos]. */
    fun fetchVideoCards(): List<VideoCard> {
        val cards = mutableListOf<VideoCard>()
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media.DATA),
            null, null, MediaStore.Video.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) cards += VideoCard(cursor.getString(0))
        }
        // Each fetch replaces the cache, even with an empty list when the query gives no cursor.
        videos = cards
        return cards
    }

    override fun getVideos() = videos
}
