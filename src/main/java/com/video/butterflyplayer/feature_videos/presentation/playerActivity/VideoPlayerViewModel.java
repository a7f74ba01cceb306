package com.video.butterflyplayer.feature_videos.presentation.playerActivity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import checks.ParameterChecks;

import repository.VideoCardFetcherRepo;

import server.SimpleServer;

public final class VideoPlayerViewModel extends ViewModel {
    
    public final SavedStateHandle savedStateHandle;

    public final VideoCardFetcherRepo videoCardFetcherRepo;

    public final SimpleServer simpleServer;

    /**
     * Stored as given; it is checked only for null.
     */
    public final String ipAddress;

    // The class constructor takes four parameters: savedStateHandle, videoCardFetcherRepo, simpleSever, and ipAdr.
    // These parameters are initialized in the constructor and used within the class.
    public VideoPlayerViewModel(SavedStateHandle savedStateHandle, VideoCardFetcherRepo videoCardFetcherRepo, SimpleServer simpleSever, String ipAdr) {
        super();
        // Every argument is checked before any field is set, so a null argument stops construction
        // before any field is assigned.
        ParameterChecks.checkNotNull(savedStateHandle, "savedStateHandle");
        ParameterChecks.checkNotNull(videoCardFetcherRepo, "videoCardFetcherRepo");
        ParameterChecks.checkNotNull(simpleSever, "simpleSever");
        ParameterChecks.checkNotNull(ipAdr, "ipAdr");
        this.savedStateHandle = savedStateHandle;
        this.videoCardFetcherRepo = videoCardFetcherRepo;
        this.simpleServer = simpleSever;
        this.ipAddress = ipAdr;
    }
}
