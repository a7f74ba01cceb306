/*
 * Holds the state of one video list screen, chosen by the "path" saved-state argument: favorites,
 * all videos when the argument is missing or empty, or a single folder. loadVideos collects the
 * matching sorted card feed into a private MutableStateFlow, and stateFlow merges it with the
 * billing premium flow for the UI. onEvent routes list events either to a reload or to repository
 * writes for the favorite flag and playback position. removeVideo deletes a card and its
 * preference entry. Each reload cancels the running feed collection first.
 */
package com.video.butterflyplayer.feature_videos.presentation.videos

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.video.butterflyplayer.feature_videos.domain.model.VideoCard
import com.video.butterflyplayer.feature_videos.presentation.videos.models.VideosState
import events.VideosEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import v7.BillingClientRepo
import v7.NewAdmobRepo
import v7.VideoCardFetcherRepo
import videoevents.LoadVideos
import videoevents.ToggleFavorite
import videoevents.UpdateLastPlayback

class VideoFragmentViewModel(
    savedStateHandle: SavedStateHandle,
    private val videoCardFetcherRepo: VideoCardFetcherRepo,
    billingClient: BillingClientRepo,
    private val newAdmobRepo: NewAdmobRepo,
    application: Application
) : AndroidViewModel(application) {

    private var loadJob: Job? = null

    /**
     * It is created without replay or buffer, so an event emitted while nothing collects
     * eventsFlow is lost.
     */
    private val events = MutableSharedFlow<VideosEvent>()
    val eventsFlow = events.asSharedFlow()

    private val path = savedStateHandle.get<String>("path")

    private val state = MutableStateFlow(VideosState())

    init {
        // init runs before stateFlow below is initialized. This works because loadVideos uses only
        // state, path, loadJob and the repository, all of which are set up earlier.
        loadVideos()
    }

    val stateFlow =
        combine(state, billingClient.isPremiumFlow) { state, isPremium ->
            state.copy(isPremium = isPremium)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), state.value)

    override fun onCleared() {
        loadJob?.cancel()
    }

    fun loadVideos() {
        loadJob?.cancel()
        // For example, path "favorites" picks the favorites feed, null or "" picks the whole
        // library, and "/Movies" picks the Folder feed for that path.
        val sortedCards = when (path) {
            "favorites" -> videoCardFetcherRepo.getSortedCardFeed(CardFeedType.Favorites)
            null, "" -> videoCardFetcherRepo.getSortedCardFeed(CardFeedType.All)
            else -> videoCardFetcherRepo.getSortedCardFeed(CardFeedType.Folder(path))
        }
        loadJob = sortedCards
            .onStart {
                // Every reload sets the loading flag. Videos from the previous load stay in state
                // until the first emission replaces them.
                state.update {
                    it.copy(
                        isLoading = true,
                        error = null,
                    )
                }
            }
            .onEach { videos ->
                state.update {
                    it.copy(
                        videos = videos,
                        isLoading = false
                    )
                }
            }
            .catch { throwable ->
                state.update {
                    // After an error the collection ends and the list is kept. A LoadVideos event
                    // or a loadVideos call starts it again.
                    it.copy(
                        error = throwable.message,
                        isLoading = false,
                    )
                }
            }
            .flowOn(Dispatchers.Default)
            .launchIn(viewModelScope)
    }

    fun onEvent(event: VideosEvent, context: Context) {
        when (event) {
            is LoadVideos -> {
                loadVideos()
            }
            is ToggleFavorite -> {
                // Only a copy with the flag flipped is built here. state is not edited directly,
                // so the displayed list changes only through the feed collected in loadVideos.
                val updatedCard = event.card.copy(
                    isFavorite = !event.card.isFavorite
                )
                // The write runs in viewModelScope, so it is cancelled if the ViewModel is cleared
                // first.
                viewModelScope.launch {
                    videoCardFetcherRepo.updateCard(context, updatedCard)
                }
            }
            is UpdateLastPlayback -> {
                viewModelScope.launch {
                    videoCardFetcherRepo.updateLastPlayback(context, event.card, event.position)
                }
            }
        }
    }

    fun removeVideo(context: Context, videoCard: VideoCard) {
        // Removal from the repository runs in a coroutine while the preference entry keyed by the
        // card's path is removed at once. Neither step waits for the other.
        viewModelScope.launch {
            videoCardFetcherRepo.removeCard(videoCard)
        }
        val prefs = context.getSharedPrefs()
        val path = videoCard.path
        try {
            val editor = prefs.sharedPreferences.edit()
            editor.remove(path)
            // apply updates memory at once and writes to disk in the background, without reporting
            // write failures here.
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
            // cancellation must still reach the caller
            if (e is CancellationException) {
                throw e
            }
        }
    }
}
