/*
 * Builds the premium screen's UI state. A local MutableStateFlow of PremiumUiState is combined
 * with the billing data source's purchases flow, passed through two MappedFlow stages, and with
 * its product details flow; PremiumStateCombiner merges the three values.
 */
package com.video.butterflyplayer.feature_videos.presentation.premium;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import billing.BillingDataSource;

import generated.PremiumStateCombiner;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import repository.BillingClientWrapper;

import repositoryimpl.BillingClientWrapperImpl;
import repositoryimpl.MappedFlow;

import uistate.PremiumUiState;

public final class PremiumViewModel extends ViewModel {
    
    public final BillingClientWrapper billingClientWrapper;

    // uiState is a flow of PremiumUiState, which represents the UI state of the premium screen.
    public final StateFlow uiState;

    public PremiumViewModel(BillingClientWrapper billingClientWrapper) {
        super();
        Intrinsics.checkNotNullParameter(billingClientWrapper, "billingClientWrapper");
        this.billingClientWrapper = billingClientWrapper;
        MutableStateFlow uiStateFlow = StateFlowKt.MutableStateFlow(new PremiumUiState(null, null));
        // The cast means this constructor works only with a BillingClientWrapperImpl; any other
        // BillingClientWrapper throws ClassCastException here.
        BillingDataSource billingRepo = ((BillingClientWrapperImpl) billingClientWrapper).dataSource;
        MappedFlow purchasesMapper = new MappedFlow(new MappedFlow(billingRepo.purchasesFlow, 0), 1);
        StateFlow detailsFlow = billingRepo.productDetailsFlow;
        PremiumStateCombiner combiner = new PremiumStateCombiner(4, null);
        // Upstream flows are collected only while uiState has subscribers and stay active 5000 ms
        // after the last one leaves; Long.MAX_VALUE keeps the cached value from expiring, and
        // before the first combined emission readers see PremiumUiState(null, null).
        this.uiState = FlowKt.stateIn(FlowKt.combine(uiStateFlow, purchasesMapper, detailsFlow, combiner), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.WhileSubscribed(5000L, Long.MAX_VALUE), uiStateFlow.getValue());
    }
}
