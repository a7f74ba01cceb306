@file:JvmName("c_2")

package com.bumptech.glide

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.i0_2
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/** The scope of [viewModel], cancelled when it is cleared. */
fun V(viewModel: ViewModel) = viewModel.viewModelScope

/** A ViewModel of [fragment], created on first use through the producers. */
fun y(
    fragment: Fragment,
    viewModelClass: KClass<out ViewModel>,
    storeProducer: () -> ViewModelStore,
    extrasProducer: () -> CreationExtras,
    factoryProducer: () -> ViewModelProvider.Factory,
) = i0_2(viewModelClass, storeProducer, factoryProducer, extrasProducer)

/** Throws IllegalStateException with [message] unless [condition] holds. */
fun q(condition: Boolean, message: String) = check(condition) { message }
