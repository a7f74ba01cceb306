package com.video.butterflyplayer

import android.app.Application
import billing.BillingDataSource
import data.AdsManagerImpl
import data.BillingClientWrapperImpl
import data.PermissionCheckerImpl
import data.VideoCardFetcherImpl
import server.SimpleServer

/** The application: holds the one instance of each repository that the ViewModels share. */
class PlayerApp : Application() {
    val billing by lazy { BillingClientWrapperImpl(BillingDataSource(this, listOf("premium"))) }
    val ads by lazy { AdsManagerImpl() }
    val permissions by lazy { PermissionCheckerImpl(this) }
    val videos by lazy { VideoCardFetcherImpl(this) }
    val server by lazy { SimpleServer() }
}
