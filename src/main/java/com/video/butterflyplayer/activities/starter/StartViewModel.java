/*
 * Prepares the start screen. If permission is already granted, it starts fetching video cards
 * during construction. It then watches the billing state for as long as the view model lives,
 * passing each billing emission to StartBillingAction, which receives this view model and can
 * therefore write startState. The start screen reads startStateFlow. The collection runs in
 * viewModelScope, and its job is also cancelled explicitly in onCleared.
 */
package com.video.butterflyplayer.activities.starter;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import data.BillingClientWrapperImpl;
import data.PermissionCheckerImpl;
import data.VideoCardFetcherImpl;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import repository.BillingClientWrapper;
import repository.NewAdmobRepo;
import repository.StorePermissionRepo;
import repository.VideoCardFetcherRepo;

import starter.StartBillingAction;

public final class StartViewModel extends ViewModel {
    public final Job loadJob;
    public final StorePermissionRepo storePermissionRepo;
    public final NewAdmobRepo newAdmobRepo;
    /**
     * Begins as null, so collectors must treat that first null as no start state yet.
     */
    public final MutableStateFlow startState = StateFlowKt.MutableStateFlow(null);
    public final StateFlow startStateFlow = FlowKt.asStateFlow(startState);

    public StartViewModel(
            BillingClientWrapper billingClientWrapperRepo,
            NewAdmobRepo newAdmobRepo,
            StorePermissionRepo storePermissionRepo,
            VideoCardFetcherRepo videoCardFetcherRepo
    ) {
        this.storePermissionRepo = storePermissionRepo;
        this.newAdmobRepo = newAdmobRepo;

        // Without a grant no fetch is started here, and the casts require the concrete checker and
        // fetcher implementations.
        if (((PermissionCheckerImpl) storePermissionRepo).isPermissionGranted()) {
            VideoCardFetcherImpl videoCardFetcher = (VideoCardFetcherImpl) videoCardFetcherRepo;
            videoCardFetcher.fetchVideoCards();
        }

        StateFlow billingState = ((BillingClientWrapperImpl) billingClientWrapperRepo).billingManager.billingState;

        StartBillingAction action = new StartBillingAction(this, null);
        // onEach hands every billing value to the action before launchIn collects it in
        // viewModelScope. The returned Job is stored so onCleared can cancel it.
        this.loadJob = FlowKt.launchIn(FlowKt.onEach(billingState, action), ViewModelKt.getViewModelScope(this));
    }

    @Override
    public final void onCleared() {
        this.loadJob.cancel(null);
    }
}
