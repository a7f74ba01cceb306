package com.video.butterflyplayer.activities.starter;

import androidx.lifecycle.ViewModel;

import data.BillingClientWrapperImpl;
import data.PermissionCheckerImpl;
import data.VideoCardFetcherImpl;

import jobs.StandaloneJob;

import repository.BillingClientWrapper;
import repository.NewAdmobRepo;
import repository.StorePermissionRepo;
import repository.VideoCardFetcherRepo;

import starter.StartBillingAction;

import streamlaunch.StreamJobs;

import streams.MutableStateStream;
import streams.ReadOnlyStateStream;
import streams.StateStreams;
import streams.TransformedStream;

public final class StartViewModel extends ViewModel {
    public final StandaloneJob loadJob;
    public final StorePermissionRepo storePermissionRepo;
    public final NewAdmobRepo newAdmobRepo;
    /**
     * Holds null until something sets it, so collectors of startStateFlow see null first.
     */
    public final MutableStateStream startState = StateStreams.create(null);
    public final ReadOnlyStateStream startStateFlow = new ReadOnlyStateStream(startState);

    public StartViewModel(
            BillingClientWrapper billingClientWrapperRepo,
            NewAdmobRepo newAdmobRepo,
            StorePermissionRepo storePermissionRepo,
            VideoCardFetcherRepo videoCardFetcherRepo
    ) {
        this.storePermissionRepo = storePermissionRepo;
        this.newAdmobRepo = newAdmobRepo;

        // Cards are fetched only if permission is already granted when this ViewModel is built; a
        // later grant does not fetch here.
        if (((PermissionCheckerImpl) storePermissionRepo).isPermissionGranted()) {
            VideoCardFetcherImpl videoCardFetcher = (VideoCardFetcherImpl) videoCardFetcherRepo;
            videoCardFetcher.fetchVideoCards();
        }

        ReadOnlyStateStream billingState = ((BillingClientWrapperImpl) billingClientWrapperRepo).billingManager.billingState;

        StartBillingAction action = new StartBillingAction(this, null);
        // The collection is kept in loadJob so onCleared can cancel it.
        this.loadJob = StreamJobs.launchIn(new TransformedStream(billingState, action, 1), com.bumptech.glide.c_2.V(this));
    }

    @Override
    public final void onCleared() {
        // Stops the billing collection started in the constructor.
        this.loadJob.cancel(null);
    }
}
