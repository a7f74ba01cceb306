/*
 * Keeps the folder list screen's state. loadFolders collects the card feed from
 * VideoCardFetcherRepo, groups the cards with FoldersBuilder, and writes the loading flag, the
 * folders or the error into a private MutableStateFlow. stateFlow combines that state with the
 * billing premium flow, so each emitted FoldersState carries the current isPremium. The first load
 * starts from init, and each later call cancels the running collection before starting a new one,
 * so only one feed is collected at a time.
 */
package com.video.butterflyplayer.feature_videos.presentation.folders

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.video.butterflyplayer.PlayerApp
import com.video.butterflyplayer.R
import com.video.butterflyplayer.feature_videos.presentation.folders.models.FoldersState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import v7.BillingClientRepo
import v7.NewAdmobRepo
import v7.VideoCardFetcherRepo

class FoldersViewModel(
    private val videoCardFetcherRepo: VideoCardFetcherRepo,
    billingClient: BillingClientRepo,
    private val newAdmobRepo: NewAdmobRepo,
    application: Application
) : AndroidViewModel(application) {

    private var loadJob: Job? = null

    private val state = MutableStateFlow(FoldersState())
    /**
     * The flow is shared only while collectors are present. Until both sources have emitted,
     * readers get the initial state.value, whose isPremium is the FoldersState default.
     */
    val stateFlow =
        combine(state, billingClient.isPremiumFlow) { state, isPremium ->
            state.copy(isPremium = isPremium)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), state.value)

    init {
        loadFolders(false)
    }

    override fun onCleared() {
        loadJob?.cancel()
    }

    fun loadFolders(useCache: Boolean = false) {
        // The label is read from string resources on each call and handed to FoldersBuilder as
        // allPath.
        val allPath = getApplication<PlayerApp>().applicationContext.getString(R.string.allDisplayName)

        loadJob?.cancel()
        loadJob = videoCardFetcherRepo.getCardFeed()
            .onStart {
                // With useCache true the loading flag stays false, so a refresh over folders
                // already shown keeps them visible. The old error is cleared either way.
                state.update {
                    it.copy(
                        isLoading = !useCache,
                        error = null,
                    )
                }
            }
            .onEach { videos ->
                val folders = FoldersBuilder(allPath).buildFolders(videos)
                // Each feed emission rebuilds the whole folder list, so a later emission replaces
                // the list rather than adding to it.
                state.update {
                    it.copy(
                        folders = folders,
                        isLoading = false
                    )
                }
            }
            .catch { throwable ->
                state.update {
                    // Because flowOn is last in the chain, this block and folder building run on
                    // Dispatchers.Default. After an error the collection ends and the folders are
                    // kept, so only another loadFolders call resumes updates.
                    it.copy(
                        error = throwable.message,
                        isLoading = false,
                    )
                }
            }
            .flowOn(Dispatchers.Default)
            .launchIn(viewModelScope)
    }
}
