/*
 * Holds the repositories the permission screen needs and publishes, as a read-only boolean flow,
 * whether the permission checker reports a grant. The constructor takes the billing state flow
 * from the billing manager behind the wrapper and then sets the permission flag once. Callers run
 * refreshPermissionState again whenever the grant may have changed. Collectors observe
 * permissionStateFlow, while only this view model writes permissionState.
 */
package com.video.butterflyplayer.activities.permissionScreen;

import androidx.lifecycle.ViewModel;

import data.BillingClientWrapperImpl;
import data.PermissionCheckerImpl;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import repository.BillingClientWrapper;
import repository.NewAdmobRepo;
import repository.StorePermissionRepo;
import repository.VideoCardFetcherRepo;

public final class PermissionViewModel extends ViewModel {

    public final StorePermissionRepo storePermissionRepo;
    public final VideoCardFetcherRepo videoCardFetcherRepo;
    public final NewAdmobRepo newAdmobRepo;
    public final StateFlow billingState;
    /**
     * Starts as false and keeps that value only until the constructor's first refresh replaces it.
     */
    public final MutableStateFlow permissionState = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public final StateFlow permissionStateFlow = FlowKt.asStateFlow(permissionState);


    public PermissionViewModel(BillingClientWrapper billingClientWrapperRepo, NewAdmobRepo newAdmobRepo, StorePermissionRepo storePermissionRepo, VideoCardFetcherRepo videoCardFetcherRepo) {
        this.storePermissionRepo = storePermissionRepo;
        this.videoCardFetcherRepo = videoCardFetcherRepo;
        this.newAdmobRepo = newAdmobRepo;
        // The cast means the wrapper must be BillingClientWrapperImpl, and any other
        // implementation throws ClassCastException here.
        this.billingState = ((BillingClientWrapperImpl) billingClientWrapperRepo).billingManager.billingState;

        refreshPermissionState();
    }

    public final void refreshPermissionState() {
        MutableStateFlow state;
        Object value;
        // Compare-and-set retry loop: it reads the current value and tries to swap in a fresh
        // check. If another thread changed the value in between, compareAndSet fails and the loop
        // reads again, calling the checker once per attempt.
        do {
            state = this.permissionState;
            value = state.getValue();
        } while (!state.compareAndSet(value, ((PermissionCheckerImpl) storePermissionRepo).isPermissionGranted()));
    }
}
