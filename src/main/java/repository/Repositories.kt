package repository

import com.video.butterflyplayer.feature_videos.domain.model.VideoCard

interface BillingClientWrapper

interface NewAdmobRepo

interface StorePermissionRepo

interface VideoCardFetcherRepo {
    /** The device's videos as last fetched. */
    fun getVideos(): List<VideoCard>
}
