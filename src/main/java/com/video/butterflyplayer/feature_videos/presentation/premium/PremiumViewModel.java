package com.video.butterflyplayer.feature_videos.presentation.premium;

import androidx.lifecycle.ViewModel;

import billing.BillingDataSource;

import checks.ParameterChecks;

import combine.ArrayCombineFlow;

import flow.DataFlow;
import flow.FlowFactory;
import flow.MutableValueFlow;
import flow.ReadOnlyValueFlow;
import flow.SharingPolicy;

import flowops.FlowOperators;

import generated.PremiumStateCombiner;

import repository.BillingClientWrapper;

import repositoryimpl.BillingClientWrapperImpl;
import repositoryimpl.MappedFlow;

import uistate.PremiumUiState;

public final class PremiumViewModel extends ViewModel {
    
    public final BillingClientWrapper billingClientWrapper;

    // uiState is a flow of PremiumUiState, which represents the UI state of the premium screen.
    public final ReadOnlyValueFlow uiState;

    public PremiumViewModel(BillingClientWrapper billingClientWrapper) {
        super();
        ParameterChecks.checkNotNull(billingClientWrapper, "billingClientWrapper");
        this.billingClientWrapper = billingClientWrapper;
        // No other reference to this flow is kept, so nothing outside can update it.
        MutableValueFlow uiStateFlow = FlowFactory.mutableValueFlow(new PremiumUiState(null, null));
        // The cast accepts only BillingClientWrapperImpl; any other implementation throws
        // ClassCastException during construction.
        BillingDataSource billingRepo = ((BillingClientWrapperImpl) billingClientWrapper).dataSource;
        MappedFlow purchasesMapper = new MappedFlow(new MappedFlow(billingRepo.purchasesFlow, 0), 1);
        ReadOnlyValueFlow detailsFlow = billingRepo.productDetailsFlow;
        PremiumStateCombiner combiner = new PremiumStateCombiner(4, null);
        DataFlow[] sources = new DataFlow[]{uiStateFlow, purchasesMapper, detailsFlow};
        // The initial value is PremiumUiState(null, null) from uiStateFlow, which readers see
        // before the combined flow emits.
        ReadOnlyValueFlow combinedUiState = FlowOperators.stateIn(new ArrayCombineFlow(sources, combiner, 3), com.bumptech.glide.c_2.V(this), SharingPolicy.whileSubscribed(5000L, 2), uiStateFlow.getValue());
        this.uiState = combinedUiState;
    }
}
