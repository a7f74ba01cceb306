package com.video.butterflyplayer.feature_videos.presentation.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.i0_2;

import checks.ParameterChecks;

import composecontent.ContentLambda;

import composition.CompositionStrategy;

import fragments.OwnerProducer;

import functions.FunctionWrapper;

import reflection.ClassReferences;

import support.SupportFunctions;

import values.LazyValue;

import viewmodels.ExtrasProducer;
import viewmodels.FactoryProducer;
import viewmodels.StoreProducer;

public final class PremiumFragment extends Hilt_PremiumFragment {

    public final i0_2 premiumViewModel;

    public PremiumFragment() {
        super();
        OwnerProducer ownerProducer = new OwnerProducer(3, this);
        // One lazy owner is shared by the store, extras and factory producers, so all three use
        // the same owner.
        LazyValue lazy = SupportFunctions.lazy(new FunctionWrapper(ownerProducer, 12));
        this.premiumViewModel = com.bumptech.glide.c_2.y(this, ClassReferences.kotlinClassOf(PremiumViewModel.class), new StoreProducer(lazy, 2), new ExtrasProducer(lazy, 2), new FactoryProducer(this, lazy, 2));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater fails here, before any view is built.
        ParameterChecks.checkNotNull(inflater, "inflater");

        // Each call builds a new ComposeView with fresh content.
        ComposeView view = new ComposeView(requireContext(), null, 6);
        view.setViewCompositionStrategy(CompositionStrategy.FRAGMENT_STRATEGY);
        androidx.compose.foundation.layout.c_2 lazy = new androidx.compose.foundation.layout.c_2(15, this);
        view.setContent(new ContentLambda(-2012812850, lazy, true));
        return view;
    }
}
