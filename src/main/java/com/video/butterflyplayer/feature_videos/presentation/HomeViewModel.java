/*
 * Backs the home screen. It republishes the billing manager's state as homeState and runs a
 * collection that passes each billing state through HomeBillingAction. It also forwards ad calls
 * to the AdsManagerImpl behind NewAdmobRepo. collectJob is the handle on that collection, and
 * onCleared cancels it. resetAds writes the ad manager's fields directly, so it depends on the
 * repository being that concrete class.
 */
package com.video.butterflyplayer.feature_videos.presentation;

import adtasks.AdLoadTask;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import billing.BillingManager;

import com.bumptech.glide.c_2;

import data.AdsManagerImpl;
import data.BillingClientWrapperImpl;

import functions.Action;

import home.HomeBillingAction;

import java.util.ArrayList;

import jobs.CancellableJob;
import jobs.StandaloneJob;

import repository.BillingClientWrapper;
import repository.NewAdmobRepo;

import streamlaunch.StreamJobs;

import streams.StateStream;
import streams.TransformedStream;

/**
 * ViewModel for the home screen: exposes the billing state and controls the ads.
 */

public final class HomeViewModel extends ViewModel {

    public final NewAdmobRepo newAdmobRepo;
    /**
     * The same stream reference as billingManager.billingState, so both names observe identical
     * values.
     */
    public final StateStream homeState;
    public StandaloneJob collectJob;

    public HomeViewModel(NewAdmobRepo newAdmobRepo, BillingClientWrapper billingClientWrapperRepo) {
        this.newAdmobRepo = newAdmobRepo;
        BillingManager billingManager = ((BillingClientWrapperImpl) billingClientWrapperRepo).billingManager;
        this.homeState = billingManager.billingState;

        CancellableJob previousJob = this.collectJob;
        if (previousJob != null) {
            previousJob.cancel(null);
        }

        HomeBillingAction action = new HomeBillingAction(this, null);
        // The transformed stream feeds each billing state to the action. StreamJobs.launchIn
        // starts it in the scope returned by c_2.V(this) and returns the job kept for onCleared.
        this.collectJob = StreamJobs.launchIn(new TransformedStream(billingManager.billingState, action, 1), c_2.V(this));
    }
    


    @Override
    public final void onCleared() {
        // Read into a local and null-checked because collectJob is a public, non-final field.
        CancellableJob job = collectJob;
        if (job != null) {
            job.cancel(null);
        }
    }

    /**
     * Returns the ad manager to an empty state: no current ad, not showing, not loading and a new
     * empty pending list. It then cancels any load task still held and drops that reference.
     */
    public final void resetAds() {
        AdsManagerImpl adsManagerImpl = (AdsManagerImpl) newAdmobRepo;
        adsManagerImpl.currentAd = null;
        adsManagerImpl.adShowing = false;
        adsManagerImpl.adLoading = false;
        adsManagerImpl.pendingAds = new ArrayList();

        AdLoadTask loadTask = adsManagerImpl.loadTask;
        if (loadTask != null) {
            loadTask.cancel();
        }
        adsManagerImpl.loadTask = null;
    }

    /**
     * forceShow is passed through unchanged, and whether and how an ad appears is decided in
     * AdsManagerImpl.showAd.
     */
    public final void showAd(Activity activity, Action action, boolean forceShow) {
        ((AdsManagerImpl) newAdmobRepo).showAd(activity, action, forceShow);
    }
}
