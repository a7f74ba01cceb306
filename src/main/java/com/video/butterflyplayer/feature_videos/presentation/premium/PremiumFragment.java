/*
 * Shows the premium screen as Compose content and gets its PremiumViewModel lazily through
 * ViewModelLazy.
 */
package com.video.butterflyplayer.feature_videos.presentation.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.lifecycle.ViewModelLazy;

import composecontent.ContentLambda;
import composecontent.ScreenContent;

import fragments.OwnerProducer;

import functions.FunctionWrapper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import viewmodels.ExtrasProducer;
import viewmodels.FactoryProducer;
import viewmodels.StoreProducer;

public final class PremiumFragment extends Hilt_PremiumFragment {

    public final ViewModelLazy premiumViewModel;

    public PremiumFragment() {
        super();
        OwnerProducer ownerProducer = new OwnerProducer(3, this);
        Lazy lazy = LazyKt.lazy(new FunctionWrapper(ownerProducer, 12));
        // ViewModelLazy resolves the view model only when its value is first read, so building the
        // fragment creates no view model; the store, factory and extras producers all share one
        // lazy owner.
        this.premiumViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PremiumViewModel.class), new StoreProducer(lazy, 2), new FactoryProducer(this, lazy, 2), new ExtrasProducer(lazy, 2));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // requireContext goes through the overridden getContext, so the ComposeView is built on
        // the component-wrapped context.
        ComposeView view = new ComposeView(requireContext());
        // The composition is disposed when the view tree's lifecycle owner is destroyed, not
        // merely when the view is detached from its window.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE);
        ScreenContent content = new ScreenContent(15, this);
        view.setContent(new ContentLambda(-2012812850, content, true));
        return view;
    }
}
