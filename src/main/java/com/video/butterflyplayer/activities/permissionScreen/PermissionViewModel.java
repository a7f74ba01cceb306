package com.video.butterflyplayer.activities.permissionScreen;

import androidx.lifecycle.ViewModel;

import data.BillingClientWrapperImpl;
import data.PermissionCheckerImpl;

import repository.BillingClientWrapper;
import repository.NewAdmobRepo;
import repository.StorePermissionRepo;
import repository.VideoCardFetcherRepo;

import streams.MutableStateStream;
import streams.ReadOnlyStateStream;
import streams.StateStream;
import streams.StateStreams;

public final class PermissionViewModel extends ViewModel {

    public final StorePermissionRepo storePermissionRepo;
    public final VideoCardFetcherRepo videoCardFetcherRepo;
    public final NewAdmobRepo newAdmobRepo;
    public final StateStream billingState;
    /**
     * Starts as FALSE and gets its first real value from refreshPermissionState at the end of the
     * constructor.
     */
    public final MutableStateStream permissionState = StateStreams.create(Boolean.FALSE);

    public final ReadOnlyStateStream permissionStateFlow = new ReadOnlyStateStream(permissionState);


    public PermissionViewModel(BillingClientWrapper billingClientWrapperRepo, NewAdmobRepo newAdmobRepo, StorePermissionRepo storePermissionRepo, VideoCardFetcherRepo videoCardFetcherRepo) {
        this.storePermissionRepo = storePermissionRepo;
        this.videoCardFetcherRepo = videoCardFetcherRepo;
        this.newAdmobRepo = newAdmobRepo;
        // The cast throws ClassCastException unless the wrapper is a BillingClientWrapperImpl.
        this.billingState = ((BillingClientWrapperImpl) billingClientWrapperRepo).billingManager.billingState;

        refreshPermissionState();
    }

    public final void refreshPermissionState() {
        MutableStateStream state;
        Object value;
        // Compare-and-set loop: if another thread changes the value between the read and the set,
        // it retries, calling isPermissionGranted again each time.
        do {
            state = this.permissionState;
            value = state.getValue();
        } while (!state.compareAndSet(value, ((PermissionCheckerImpl) storePermissionRepo).isPermissionGranted()));
    }
}
