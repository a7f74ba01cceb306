package com.video.butterflyplayer.activities.starter;

import activitylambdas.ComponentActivityLambda;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.p0_2;
import androidx.lifecycle.q0_2;

import com.google.android.gms.internal.play_billing.L;

import composecontent.ContentLambda;

import contentparams.ContentLayoutParams;

import coroutinelaunch.Launcher;

import flowcollect.RepeatingCollect;

import lambdas.ActivityLambda;

import lifecyclescope.LifecycleScopes;

import reflection.ClassReferences;

import registry.RegistryLookups;
import registry.RegistryOwner;

import runnables.ActivityRunnable;

import sequences.SequenceBuilders;
import sequences.SequenceOps;

import splash.Api31SplashScreen;
import splash.SplashScreenCompat;

import starter.BaseActivity;
import starter.StartStateCollector;

import streams.ReadOnlyStateStream;

import treeowners.ViewTreeLifecycle;

import viewtree.ViewTreeViewModelStore;

public final class StartingActivity extends BaseActivity {

    public final ViewModelLazy viewModel;

    public StartingActivity() {
        super();

        ComponentActivityLambda factoryProducer =
                new ComponentActivityLambda(this, 6);
        ComponentActivityLambda storeProducer = new ComponentActivityLambda(this, 7);
        ActivityLambda extrasProducer = new ActivityLambda(this, 1);
        // Lazy: StartViewModel is only obtained on the first getValue in onCreate, through these
        // three producers.
        this.viewModel = new ViewModelLazy(ClassReferences.kotlinClassOf(StartViewModel.class), storeProducer, factoryProducer, extrasProducer);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 31 and up get Api31SplashScreen; older versions use the compat base class.
        SplashScreenCompat splashScreen = Build.VERSION.SDK_INT >= 31 ? new Api31SplashScreen(this) : new SplashScreenCompat(this);
        splashScreen.install(); // Installs the splash screen

        setContentWithRootView(new ContentLambda(939424634, new androidx.compose.foundation.layout.c_2(12, this), true));

        StartViewModel viewModel = (StartViewModel) (this.viewModel.getValue());
        ReadOnlyStateStream startFlow = viewModel.startStateFlow;
        StartStateCollector collector = new StartStateCollector(this, null);
        // Collects startStateFlow through StartStateCollector in this activity's lifecycle scope,
        // so collection is bound to that scope.
        Launcher.launch(LifecycleScopes.scopeOf(this), null, 0, new RepeatingCollect(this, startFlow, collector, null), 3);


        // Runs the delayed action after 3000 ms
        new Handler(Looper.myLooper() == null ? Looper.getMainLooper()  :  Looper.myLooper())
                .postDelayed(new ActivityRunnable(5, this), 3000L);




    }


    // Reuses an existing ComposeView as content root, or installs a new one with the view tree owners set.
    private final void setContentWithRootView(ContentLambda content) {
        View existingView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        if (existingView instanceof ComposeView) {
            ComposeView composeView = (ComposeView) existingView;
            // With no parent context, the composition roots itself in the window.
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
        } else {
            ComposeView composeView2 = new ComposeView(this, null, 6);
            composeView2.setParentCompositionContext(null);
            composeView2.setContent(content);

            final View decorView = getWindow().getDecorView();
            // Each owner is set only when absent, so owners already present on the decor view are
            // kept.
            if (ViewTreeLifecycle.getOwner(decorView) == null) {
                ViewTreeLifecycle.setOwner(decorView, this);
            }
            // Takes the first non-null owner from the sequence generated from decorView; this
            // activity becomes the owner only if none is found.
            if ((p0_2) SequenceOps.firstOrNull(SequenceOps.mapNotNull(SequenceBuilders.generate(decorView, q0_2.R), q0_2.S)) == null) {
                ViewTreeViewModelStore.setOwner(decorView, this);
            }
            if ((RegistryOwner) SequenceOps.firstOrNull(SequenceOps.mapNotNull(SequenceBuilders.generate(decorView, RegistryLookups.PARENT_VIEW), RegistryLookups.OWNER_TAG)) == null) {
                // Only when no RegistryOwner is found is this activity passed to L.n.
                L.n(decorView, this);
            }

            // The owners above are placed on the decor view before setContentView, so the
            // ComposeView can find them once attached.
            setContentView(composeView2, ContentLayoutParams.DEFAULT);
        }

    }


}
