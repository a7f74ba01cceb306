/*
 * Backs a file browser screen by keeping the current path and a loading flag in two mutable flows.
 * It starts InitialPathLoader with this view model and the saved "filePath" entry, then builds
 * fileManagerState by feeding both flows into FileStateCombiner.
 */
package com.video.butterflyplayer.feature_videos.presentation.internal_storage;

import android.os.Environment;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.video.butterflyplayer.feature_videos.presentation.internal_storage.models.FileManagerState;

import flow.CombinedFlow;
import flow.FlowFactory;
import flow.MutableValueFlow;
import flow.ReadOnlyValueFlow;
import flow.SharingPolicy;

import flowops.FlowOperators;

import launching.CoroutineLauncher;

import storage.FileStateCombiner;
import storage.InitialPathLoader;

public final class InternalStorageViewModel extends ViewModel {
    
    // State of the file manager screen, combined from the path and loading flows.
    public final ReadOnlyValueFlow fileManagerState;

    // Holds the current file path; starts as null.
    public final MutableValueFlow filePathFlow;

    // The path to the external storage directory.
    public final String externalStoragePath;

    // Holds the loading state.
    public final MutableValueFlow isLoadingFlow;

    public InternalStorageViewModel(SavedStateHandle state) {
        super();
        this.filePathFlow = FlowFactory.mutableValueFlow(null);
        this.externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.isLoadingFlow = FlowFactory.mutableValueFlow(Boolean.FALSE);
        String path = (String) state.b("filePath");
        // InitialPathLoader receives this view model and the saved path, and it is launched before
        // fileManagerState is assigned.
        CoroutineLauncher.launch(com.bumptech.glide.c_2.V(this), null, 0, new InitialPathLoader(this, path, null), 3);
        // Both flows are read here, so they must be assigned above; until the combined flow emits,
        // readers see the FileManagerState built with these default arguments.
        this.fileManagerState = FlowOperators.stateIn(new CombinedFlow(this.filePathFlow, this.isLoadingFlow, new FileStateCombiner(state, this, null)), com.bumptech.glide.c_2.V(this), SharingPolicy.whileSubscribed(0L, 3), new FileManagerState(null, false, false, null, 15, null));
    }
}
