/*
 * Base for the premium fragment: it wraps the fragment's context and layout inflater in
 * ComponentContextWrapper and lazily creates one FragmentComponents manager. Both onAttach
 * overloads call ensureComponentManager and then run a one-time injection guarded by injected,
 * casting the generated component to PremiumFragmentInjector. getContext and the inflater hand out
 * the wrapper rather than the base context.
 */
package com.video.butterflyplayer.feature_videos.presentation.premium;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.google.common.base.Preconditions;

import compat.ContextFixFlags;

import components.ComponentContextWrapper;
import components.FragmentComponents;

import generated.PremiumFragmentInjector;

import injection.ComponentHolder;

import support.SupportFunctions;

import viewmodels.AppViewModelFactory;

public abstract class Hilt_PremiumFragment extends Fragment implements ComponentHolder {
    
    // Context wrapper bound to this fragment
    public ComponentContextWrapper componentContextWrapper;

    // Whether the context fix is enabled for the fragment's context
    public boolean contextInjected;

    // A volatile variable to hold the generated component manager
    public volatile FragmentComponents componentManager;

    // A lock object used to guard the component manager
    public final Object componentManagerLock = new Object();

    // A boolean flag to indicate whether the component injection has occurred or not
    public boolean injected = false;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ComponentContextWrapper wrapper = this.componentContextWrapper;
        // The wrapper is built once and never rebuilt, so a later attach to a different activity
        // than the one it was bound to is rejected with IllegalStateException.
        Preconditions.checkState(wrapper == null || FragmentComponents.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentManager();
        // The injected flag lets injection run only once even when both onAttach overloads reach
        // this step.
        if (!this.injected) {
            this.injected = true;
            PremiumFragmentInjector injector = (PremiumFragmentInjector) this.generatedComponent();
            // Calling getClass makes a null injector fail here with a NullPointerException.
            injector.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.ensureComponentManager();
        if (!this.injected) {
            this.injected = true;
            PremiumFragmentInjector injector = (PremiumFragmentInjector) this.generatedComponent();
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context wrapped around this fragment, the same kind that getContext
        // returns.
        return layoutInflater.cloneInContext(new ComponentContextWrapper(layoutInflater, this));
    }

    /**
     * The wrapper is created only once, and contextInjected is read from the base context at that
     * moment; getContext later uses it to decide what to return when the base context is null.
     */
    public final void ensureComponentManager() {
        if (this.componentContextWrapper == null) {
            Context context = super.getContext();
            this.componentContextWrapper = new ComponentContextWrapper(context, this);
            this.contextInjected = ContextFixFlags.isEnabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets the unlocked check skip the lock once
        // the manager exists, and the second check inside the lock stops two threads from each
        // creating a manager.
        if (this.componentManager == null) {
            Object lock = this.componentManagerLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponents(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final AppViewModelFactory getDefaultViewModelProviderFactory() {
        // The framework's default factory is passed to SupportFunctions.viewModelFactory, and view
        // models requested from this fragment go through the factory it returns.
        return SupportFunctions.viewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // With no base context, null is returned unless contextInjected was set; otherwise the
        // wrapper is returned, and it is built first if needed.
        if (super.getContext() == null && !this.contextInjected) {
            return null;
        }
        this.ensureComponentManager();
        return this.componentContextWrapper;
    }
}
