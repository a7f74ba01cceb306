/*
 * Holds what the video player screen works with: the saved state, the video card repository, a
 * SimpleServer and an IP address string, as public final fields that other code reads; the class
 * itself only checks and stores them.
 */
package com.video.butterflyplayer.feature_videos.presentation.playerActivity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import repository.VideoCardFetcherRepo;

import server.SimpleServer;

public final class VideoPlayerViewModel extends ViewModel {
    
    public final SavedStateHandle savedStateHandle;

    public final VideoCardFetcherRepo videoCardFetcherRepo;

    public final SimpleServer simpleServer;

    public final String ipAddress;

    // The class constructor takes four parameters: savedStateHandle, videoCardFetcherRepo, simpleServer, and ipAddress.
    // These parameters are initialized in the constructor and used within the class.
    public VideoPlayerViewModel(SavedStateHandle savedStateHandle, VideoCardFetcherRepo videoCardFetcherRepo, SimpleServer simpleServer, String ipAddress) {
        super();
        // Every argument is checked before any field is set, so a null dependency fails right here
        // with an exception naming that parameter instead of surfacing later as a null field.
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        Intrinsics.checkNotNullParameter(videoCardFetcherRepo, "videoCardFetcherRepo");
        Intrinsics.checkNotNullParameter(simpleServer, "simpleServer");
        Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");
        this.savedStateHandle = savedStateHandle;
        this.videoCardFetcherRepo = videoCardFetcherRepo;
        this.simpleServer = simpleServer;
        this.ipAddress = ipAddress;
    }
}
