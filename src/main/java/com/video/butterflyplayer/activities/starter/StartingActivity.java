/*
 * Entry activity that installs a splash screen, sets a Compose root showing ScreenContent, and
 * collects StartViewModel's startStateFlow through StartStateCollector. The view model comes from
 * a ViewModelLazy whose store, factory and extras producers are lambdas over this activity. It is
 * created on the first getValue call in onCreate and cached after that. The activity also posts an
 * ActivityRunnable that runs later on this thread's looper. Collection runs in lifecycleScope, so
 * it ends when the activity is destroyed.
 */
package com.video.butterflyplayer.activities.starter;

import activitylambdas.ComponentActivityLambda;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import composecontent.ContentLambda;
import composecontent.ScreenContent;

import contentparams.ContentLayoutParams;

import flowcollect.RepeatingCollect;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Reflection;
import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.StateFlow;

import lambdas.ActivityLambda;

import registry.RegistryLookups;

import runnables.ActivityRunnable;

import splash.Api31SplashScreen;
import splash.SplashScreenCompat;

import starter.BaseActivity;
import starter.StartStateCollector;

import viewtree.ViewModelStoreLookups;

public final class StartingActivity extends BaseActivity {

    /**
     * Resolved on its first getValue call and the same instance is returned afterwards.
     */
    public final ViewModelLazy viewModel;

    public StartingActivity() {
        super();

        ComponentActivityLambda factoryProducer =
                new ComponentActivityLambda(this, 6);
        ComponentActivityLambda storeProducer = new ComponentActivityLambda(this, 7);
        ActivityLambda extrasProducer = new ActivityLambda(this, 1);
        // The producers are passed in store, factory, extras order, which matches ViewModelLazy's
        // constructor parameters.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(StartViewModel.class), storeProducer, factoryProducer, extrasProducer);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 31 (Build.VERSION_CODES.S) onward the Api31SplashScreen variant is used, and
        // older versions use the base compat class.
        SplashScreenCompat splashScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new Api31SplashScreen(this) : new SplashScreenCompat(this);
        splashScreen.install(); // Installs the splash screen

        setContentWithRootView(new ContentLambda(939424634, new ScreenContent(12, this), true));

        // This first access creates the view model, whose constructor may start the card fetch and
        // always starts billing collection.
        StartViewModel viewModel = (StartViewModel) this.viewModel.getValue();
        StateFlow startFlow = viewModel.startStateFlow;
        StartStateCollector collector = new StartStateCollector(this, null);
        // RepeatingCollect combines the activity, startFlow and the collector into one coroutine,
        // launched with the default context and start mode in lifecycleScope.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RepeatingCollect(this, startFlow, collector, null));


        // Runs the delayed action after 3000 ms
        new Handler(Looper.myLooper() == null ? Looper.getMainLooper()  :  Looper.myLooper())
                .postDelayed(new ActivityRunnable(5, this), 3000L);




    }


    // Reuses an existing ComposeView as content root, or installs a new one with the view tree owners set.
    private final void setContentWithRootView(ContentLambda content) {
        // Inspects the first child of android.R.id.content, and a ComposeView found there is
        // reused instead of a second one being added.
        View existingView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        if (existingView instanceof ComposeView) {
            ComposeView composeView = (ComposeView) existingView;
            // A null parent composition context makes the view compose on its own rather than as a
            // child of another composition.
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
        } else {
            ComposeView composeView2 = new ComposeView(this);
            composeView2.setParentCompositionContext(null);
            composeView2.setContent(content);

            // The owners are set on the decor view so the new ComposeView, once attached beneath
            // it, finds the lifecycle, view-model-store and saved-state owners by walking up the
            // view tree.
            final View decorView = getWindow().getDecorView();
            if (ViewTreeLifecycleOwner.get(decorView) == null) {
                ViewTreeLifecycleOwner.set(decorView, this);
            }
            // Walks from the decor view through its parents using PARENT_VIEW, maps each view with
            // OWNER_TAG and keeps the first non-null owner. This activity becomes the owner only
            // when none was found, so an owner already set higher up is kept.
            if ((ViewModelStoreOwner) SequencesKt.firstOrNull(SequencesKt.mapNotNull(SequencesKt.generateSequence(decorView, ViewModelStoreLookups.PARENT_VIEW), ViewModelStoreLookups.OWNER_TAG)) == null) {
                ViewTreeViewModelStoreOwner.set(decorView, this);
            }
            if ((SavedStateRegistryOwner) SequencesKt.firstOrNull(SequencesKt.mapNotNull(SequencesKt.generateSequence(decorView, RegistryLookups.PARENT_VIEW), RegistryLookups.OWNER_TAG)) == null) {
                // Only when no SavedStateRegistryOwner is found does this activity become the owner.
                ViewTreeSavedStateRegistryOwner.set(decorView, this);
            }

            // Added after the owners are in place, so they are already available when the view
            // attaches.
            setContentView(composeView2, ContentLayoutParams.DEFAULT);
        }

    }


}
