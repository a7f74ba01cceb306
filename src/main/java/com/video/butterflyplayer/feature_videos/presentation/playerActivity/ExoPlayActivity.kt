/*
 * Plays one entry of a video list (a local file, a content URI or a web link) in ExoPlayer. It
 * restores and saves per-video state (position, subtitle file, duration) as a JSON string in
 * shared preferences, keyed by the video path. onStart calls loadVideo, which builds a fresh
 * player, media session and loudness enhancer; onStop calls releasePlayer, which saves state and
 * tears them down, so every start and stop pair must stay matched. The player listener finishes
 * setup on the first READY state, which covers orientation, subtitle margins, brightness, mute and
 * play-when-ready. When the resume preference is on, the listener also moves to the next list
 * entry at the end of a video. Key, wheel and joystick input maps to play/pause, ten-second seeks
 * and volume, and a connected cast session hands playback to ExpandedControlsActivity.
 */
package com.video.butterflyplayer.feature_videos.presentation.playerActivity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.media.audiofx.AudioEffect
import android.media.audiofx.LoudnessEnhancer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Rational
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsetsController
import android.view.accessibility.CaptioningManager
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.TsExtractor
import androidx.media3.session.MediaSession
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.DefaultTrackNameProvider
import androidx.media3.ui.SubtitleView
import androidx.media3.ui.TimeBar
import cast.CastSessionListener
import cast.Listener
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.material.snackbar.Snackbar
import com.video.butterflyplayer.R
import com.video.butterflyplayer.feature_videos.domain.model.VideoCard
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.models.TrackInformation
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.models.VideoListState
import databinding.ActivityExoPlayBinding
import databinding.PlayerControlsBinding
import java.io.File
import java.util.Locale
import kotlin.math.abs
import org.json.JSONObject
import playerui.AudioTrackButtonClickListener
import playerui.BackButtonClickListener
import playerui.BackPressHandler
import playerui.CastButtonClickListener
import playerui.ControllerVisibilityHandler
import playerui.ControlsInsetsListener
import playerui.LockButtonClickListener
import playerui.MuteButtonClickListener
import playerui.NextButtonClickListener
import playerui.OrientationButtonClickListener
import playerui.PipButtonClickListener
import playerui.PlayPauseButtonClickListener
import playerui.PlaylistButtonClickListener
import playerui.PreviousButtonClickListener
import playerui.ResizeButtonClickListener
import playerui.SpeedButtonClickListener
import playerui.SubtitleTrackButtonClickListener
import playerui.VideoListStateHandler
import playerutils.AppLog
import playerutils.ErrorDetailsClickListener
import playerutils.PlaybackUtils
import setup.ActivitySetup
import starter.BaseActivity
import utils.VideoFileHelper

/**
 * The annotation opts the whole class into media3 APIs that carry the unstable marker, such as the
 * track selector and renderer factory used in loadVideo.
 */
@UnstableApi
class ExoPlayActivity : BaseActivity() {

    val playerBinding by lazy { ActivityExoPlayBinding.inflate(layoutInflater) }
    /**
     * Holds the display name returned by VideoFileHelper.getFileName, not the playback path; it
     * becomes the title text and the media item title.
     */
    var currentPath: String? = null
    /**
     * Loaded from the newScreenOrientation preference in loadVideo, possibly narrowed in
     * onFirstReady, and written back in releasePlayer, so a choice made for one video carries over
     * to the next.
     */
    var orientationMode = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    /**
     * Binds the controls found inside playerBinding's root, so both bindings share one view tree;
     * first access also inflates playerBinding if needed.
     */
    val controlsBinding by lazy { PlayerControlsBinding.bind(playerBinding.root) }
    /**
     * Set from the saved lastPlayedPosition only when the resume preference is on, sought to
     * before prepare, and reset to 0 in releasePlayer so the next video starts at 0 unless its own
     * record says otherwise.
     */
    var resumePosition: Long = 0
    var timeBar: DefaultTimeBar? = null
    /**
     * Set by showError and cleared again by any later READY state.
     */
    var hasError = false
    /**
     * Makes onFirstReady run once per loaded item; releasePlayer resets it so the next loadVideo
     * runs it again.
     */
    var isFirstReadyHandled: Boolean = false
    var castContext: CastContext? = null
    var mediaSession: MediaSession? = null
    /**
     * Read from the saved subtitleFilePath in loadVideo, written back into the video's record by
     * releasePlayer, then cleared.
     */
    var subtitlePath: String? = null
    var isCasting = false
    /**
     * Set once in onCreate from the system caption font scale; updateSubtitleSize dereferences it
     * with !!, so it must be assigned before that method first runs.
     */
    var subtitleScale: Float? = null
    /**
     * Index into videoList of the item being played; setVideoList picks it by path and
     * playFromIndex moves it by a relative step.
     */
    var currentIndex = 0
    /**
     * Entries are either VideoCard objects or plain path strings, and currentVideoPath accepts
     * both; while the list is empty, onStart loads nothing.
     */
    var videoList: List<Any> = mutableListOf()
    val viewModel: VideoPlayerViewModel by viewModels()
    /**
     * Read and cleared in onIsPlayingChanged: when set, the next start of playback uses a 1000 ms
     * controller timeout instead of 3000 ms.
     */
    var isTrackSet = false
    /**
     * releasePlayer stores whether the player was playing, onFirstReady applies the value as
     * playWhenReady, and playFromIndex forces it true; so after stop and start, playback resumes
     * only if it was running.
     */
    var shouldPlayWhenReady = true
    /**
     * When true, onKeyDown skips play/pause keys, D-pad and shoulder-button seeks and showing the
     * controller, but media rewind, media fast-forward and volume keys still act.
     */
    var ignoreKeyEvents = false
    /**
     * Applied in onFirstReady as volume 0 or 1, together with the matching mute icon.
     */
    var isMuted = false
    /**
     * Allows one seek per scrub step. update clears it and a later STATE_READY sets it again, so
     * at most one scrub-move seek is in flight; onScrubStop seeks to the drop position regardless.
     */
    var isSeekPending = false
    /**
     * Created in onCreate from the resources; trackInformation uses it to build each track's
     * display name.
     */
    var subtitleFormatter: DefaultTrackNameProvider? = null
    /**
     * A shared listener object; onCreate points its listener field at castListener before
     * registering it with the cast session manager.
     */
    val castSessionListener = CastSessionListener

    /**
     * isLocked, player and loudnessEnhancer are static, so they outlive the activity; releasePlayer
     * clears player and loudnessEnhancer.
     */
    companion object {
        @JvmStatic
        var isLocked = false
        @JvmStatic
        var player: ExoPlayer? = null
        @JvmStatic
        var loudnessEnhancer: LoudnessEnhancer? = null

        /**
         * Static so other components can pause playback without an activity reference; it does
         * nothing when there is no player or it is not playing.
         */
        @JvmStatic
        fun pausePlayer() {
            if (player?.isPlaying == true) player?.pause()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(playerBinding.root)
        // Only on Android 12 (S) and later does the window draw behind the system bars with the
        // default bar behavior; older versions keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window?.run {
                setDecorFitsSystemWindows(false)
                insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_DEFAULT
            }
        }
        ActivitySetup.init(this, null, null)
        // Back presses go to BackPressHandler while this activity is started.
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressHandler(this))
        // Assigned before registration so session callbacks from the shared listener reach
        // castListener.
        castSessionListener.listener = castListener
        // Any exception during cast setup is printed and swallowed, so local playback still works
        // when the cast framework is unavailable; onResume and onPause skip cast work while
        // castContext is null.
        try {
            castContext = CastContext.getSharedInstance()
            castContext?.apply {
                // onResume registers the same session and state listeners again, and onPause
                // removes them.
                sessionManager?.addSessionManagerListener(
                    castSessionListener, CastSession::class.java
                )
            }
            castContext?.addCastStateListener(castStateListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The saved-state path takes precedence over link; a path starts from the repository's
        // video list, a link is both the list source and the start item, and with neither a state
        // tagged "other" is passed.
        val onVideoListState = VideoListStateHandler(this)
        val savedStateHandle = viewModel.savedStateHandle
        val path = savedStateHandle.get<String>("path")
        val link = savedStateHandle.get<String>("link")
        if (path != null) {
            onVideoListState.invoke(VideoListState(viewModel.videoCardFetcherRepo.getVideos(), null, path))
        } else if (link != null) {
            onVideoListState.invoke(VideoListState(null, link, link))
        } else {
            onVideoListState.invoke(VideoListState(null, null, null, "other"))
        }

        subtitleFormatter = DefaultTrackNameProvider(resources)

        // Connects the cast button to the media-route framework; the click listener set next is
        // attached to the same button.
        CastButtonFactory.setUpMediaRouteButton(this, controlsBinding.castButton)
        controlsBinding.castButton.setOnClickListener(CastButtonClickListener())
        controlsBinding.backButton.setOnClickListener(BackButtonClickListener(this))
        controlsBinding.lockButton.setOnClickListener(LockButtonClickListener(this))
        controlsBinding.unlockButton.setOnClickListener(LockButtonClickListener(this))
        controlsBinding.resizeButton.setOnClickListener(ResizeButtonClickListener(this))
        controlsBinding.audioTrackButton.setOnClickListener(AudioTrackButtonClickListener(this))
        controlsBinding.subtitleTrackButton.setOnClickListener(SubtitleTrackButtonClickListener(this, 1))
        controlsBinding.playPauseButton.setOnClickListener(PlayPauseButtonClickListener(this))
        controlsBinding.muteButton.setOnClickListener(MuteButtonClickListener(this, 1))
        controlsBinding.orientationButton.setOnClickListener(OrientationButtonClickListener(this, 0))
        controlsBinding.speedButton.setOnClickListener(SpeedButtonClickListener(this))
        controlsBinding.playlistButton.setOnClickListener(PlaylistButtonClickListener(this, 0))
        controlsBinding.pipButton.setOnClickListener(PipButtonClickListener(this))
        playerBinding.playerView.setControllerVisibilityListener(ControllerVisibilityHandler(this))
        controlsBinding.nextButton.setOnClickListener(NextButtonClickListener(this))
        controlsBinding.previousButton.setOnClickListener(PreviousButtonClickListener(this))
        controlsBinding.root.setOnApplyWindowInsetsListener(ControlsInsetsListener(this))

        // The controller neither hides on touch nor shows itself, and hides after 3 s;
        // onIsPlayingChanged and pauseIfNeeded change the timeout later.
        playerBinding.playerView.apply {
            controllerHideOnTouch = false
            controllerShowTimeoutMs = 3000
            controllerAutoShow = false
            val captioningManager =
                getSystemService(CAPTIONING_SERVICE) as CaptioningManager
            subtitleView?.apply {
                // Maps the system caption font scale to a subtitle multiplier, with a 0.01
                // tolerance around 1. For example, 1.5 gives 1.1, 2.0 gives 1.2, 0.5 gives 0.9,
                // 0.25 gives 0.8, and 1.005 gives 1.0.
                subtitleScale = when {
                    captioningManager.fontScale > 1.01f -> {
                        if (captioningManager.fontScale >= 1.99f) {
                            1.2f
                        } else {
                            1.1f
                        }
                    }

                    captioningManager.fontScale < 0.99f -> {
                        if (captioningManager.fontScale <= 0.26f) {
                            0.8f
                        } else {
                            0.9f
                        }
                    }

                    else -> 1.0f
                }
                // Each style field comes from the user's caption settings only when that field is
                // set; otherwise it falls back to white text, transparent background and window, a
                // black outline edge, and a bold default typeface.
                val captionsStyle = captioningManager.userStyle
                val defaultStyle = CaptionStyleCompat.createFromCaptionStyle(captionsStyle)
                val typeface = defaultStyle.typeface ?: Typeface.DEFAULT_BOLD
                setStyle(
                    CaptionStyleCompat(
                        if (captionsStyle.hasForegroundColor()) defaultStyle.foregroundColor else Color.WHITE,
                        if (captionsStyle.hasBackgroundColor()) defaultStyle.backgroundColor else Color.TRANSPARENT,
                        if (captionsStyle.hasWindowColor()) defaultStyle.windowColor else Color.TRANSPARENT,
                        if (captionsStyle.hasEdgeType()) defaultStyle.edgeType else CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                        if (captionsStyle.hasEdgeColor()) defaultStyle.edgeColor else Color.BLACK,
                        typeface
                    )
                )
                // Styles embedded in subtitle files apply only while system captioning is off, so
                // enabled caption preferences override file styling.
                setApplyEmbeddedStyles(!captioningManager.isEnabled)
                setBottomPaddingFraction(0.05333333f)
                // Sets the initial size for the current orientation; this runs after subtitleScale
                // is assigned above, which the method's !! requires.
                updateSubtitleSize(resources.configuration.orientation)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start rebuilds the player for the current list entry, because onStop always
        // releases it.
        if (videoList.isNotEmpty()) loadVideo(currentVideoPath())
    }

    override fun onStop() {
        super.onStop()
        // Releasing here saves position, orientation and brightness, and clears the static player
        // so it does not outlive the visible activity.
        releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        castContext?.let {
            it.addCastStateListener(castStateListener)
            it.sessionManager.addSessionManagerListener(
                castSessionListener, CastSession::class.java
            )
        }
    }


    override fun onPause() {
        super.onPause()
        castContext?.let {
            it.removeCastStateListener(castStateListener)
            it.sessionManager.removeSessionManagerListener(
                castSessionListener,
                CastSession::class.java
            )
        }
    }

    fun loadVideo(path: String) {
        val uri = path.toUri()

        val type: String = uri.scheme?.let {
            if (it.startsWith("http") || it.startsWith("https")) {
                uri.lastPathSegment?.let {
                    val split = it.lastIndexOf('.')
                    val fileExt = if (split < 0) "*" else it.substring(split + 1)

                    when (fileExt) {
                        "mp4" -> "video/mp4"
                        "avi" -> "video/x-msvideo"
                        "m3u8" -> "application/x-mpegURL"
                        "mpd" -> "application/dash+xml"
                        else -> "video/*"
                    }
                } ?: "video/*"
            } else {
                contentResolver.getType(uri).toString()
            }
        } ?: contentResolver.getType(uri).toString()


        currentPath = VideoFileHelper.getFileName(this, uri)

        // Defaults to full-sensor rotation when nothing is saved, which lets onFirstReady choose
        // from the video's shape.
        orientationMode = VideoFileHelper.getPreferences(this).sharedPreferences.getInt(
            "newScreenOrientation", ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        )

        // The saved level, default 50, goes to the player view; onFirstReady converts it to window
        // brightness.
        playerBinding.playerView.setCurrentBrightnessLevel(
            VideoFileHelper.getPreferences(this).sharedPreferences.getInt(
                "brightness", 50
            )
        )

        // Per-video settings are a JSON string stored under the video path itself, written by
        // releasePlayer; currentVideoPath needs a non-empty list and a valid currentIndex.
        val videoSettings =
            VideoFileHelper.getPreferences(this).sharedPreferences.getString(currentVideoPath(), null)


        videoSettings?.takeIf { it.isNotBlank() }?.let {
            val videoSettingsJSON = JSONObject(it)
            if (videoSettingsJSON.has("lastPlayedPosition") && VideoFileHelper.getPreferences(this)
                    .sharedPreferences.getBoolean(
                        "resume",
                        true
                    )
            ) resumePosition =
                videoSettingsJSON.getLong("lastPlayedPosition")

            if (videoSettingsJSON.has("subtitleFilePath"))
                subtitlePath = videoSettingsJSON.getString("subtitleFilePath")
        }

        // The TS extractor also reads HDMV DTS audio streams, and searches 1500 packets (1500 ×
        // 188 bytes) for timestamps when working out duration.
        val extractorsFactory = DefaultExtractorsFactory()
            .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ENABLE_HDMV_DTS_AUDIO_STREAMS)
            .setTsExtractorTimestampSearchBytes(1500 * TsExtractor.TS_PACKET_SIZE)
        // Passing true with the attributes lets the player manage audio focus, and becoming-noisy
        // handling pauses playback when audio output is unplugged.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        // The system locales are converted to three-letter ISO language codes; only the first one
        // becomes the preferred audio language.
        val systemLocales = Resources.getSystem().configuration.locales

        val locales = mutableListOf<String>()
        for (i in 0 until systemLocales.size()) {
            locales.add(systemLocales[i].isO3Language)
        }

        val deviceLanguage = locales.toTypedArray()

        val trackSelector = DefaultTrackSelector(this)
        trackSelector.setParameters(
            trackSelector.parameters.buildUpon()
                .setPreferredAudioLanguages(deviceLanguage.first())
                .build()
        )

        // Mode ON allows extension decoders when they are present, while the built-in renderers
        // keep priority.
        val renderFactory = DefaultRenderersFactory(this)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

        val playerBuilder = ExoPlayer.Builder(this, renderFactory)
            .setTrackSelector(trackSelector)
            .setMediaSourceFactory(DefaultMediaSourceFactory(this, extractorsFactory))
            .setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)

        // A path without a scheme is treated as a file path, so playbackUri always has a scheme
        // and the !! below holds.
        val parsedUri = Uri.parse(path)
        val playbackUri = if (parsedUri.scheme == null) {
            Uri.fromFile(File(path))
        } else {
            Uri.parse(path)
        }
        val playbackScheme = playbackUri.scheme?.lowercase(Locale.ROOT)
        if (playbackScheme!!.startsWith("http")) {
            val headers = HashMap<String, String>()
            val userInfo = playbackUri.userInfo
            // User info in a web URL becomes a Basic Authorization header: for user info a:b, the
            // header is Basic followed by the Base64 of the UTF-8 bytes of a:b. Only in that case
            // is the media source factory replaced by one using an HTTP data source with that
            // header; other links keep the default factory.
            if (!userInfo.isNullOrEmpty() && userInfo.contains(":")) {
                headers["Authorization"] =
                    "Basic " + Base64.encodeToString(userInfo.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                val dataSourceFactory = DefaultHttpDataSource.Factory()
                    .setDefaultRequestProperties(headers)
                playerBuilder.setMediaSourceFactory(
                    DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory)
                )
            }
        }

        // The new player goes into the static field and the player view before the session is
        // built on it.
        player = playerBuilder.build()
        playerBinding.playerView.player = player
        // Any earlier session is released before a new one is built; if building throws,
        // mediaSession stays null and playback goes on without a session.
        mediaSession?.release()
        val sessionPlayer = requireNotNull(player)
        mediaSession = try {
            MediaSession.Builder(this, sessionPlayer).build()
        } catch (e: Exception) {
            null
        }

        player?.let { exoPlayer ->
            val title = currentPath ?: uri.path.toString()
            var subtitleConfigurations: List<MediaItem.SubtitleConfiguration> = emptyList()
            subtitlePath?.let { subtitleFile ->
                val subtitleUri = Uri.fromFile(File(subtitleFile))
                // The subtitle is attached only if the saved file can still be found; otherwise it
                // is skipped silently, and subtitlePath is kept so releasePlayer saves it again.
                val exists = if ("file" == subtitleUri.scheme) {
                    File(subtitleUri.path!!).exists()
                } else {
                    try {
                        contentResolver.openInputStream(subtitleUri)?.close()
                        true
                    } catch (e: Exception) {
                        false
                    }
                }
                if (exists) {
                    val subtitleFilePath = subtitleUri.path!!
                    // The type comes from the extension, compared case-sensitively: .ssa and .ass
                    // give SSA, .vtt gives WebVTT, .ttml, .xml and .dfxp give TTML, and anything
                    // else is treated as SubRip.
                    val mimeType = when {
                        subtitleFilePath.endsWith(".ssa") || subtitleFilePath.endsWith(".ass") -> "text/x-ssa"
                        subtitleFilePath.endsWith(".vtt") -> "text/vtt"
                        subtitleFilePath.endsWith(".ttml") || subtitleFilePath.endsWith(".xml")
                                || subtitleFilePath.endsWith(".dfxp") -> "application/ttml+xml"

                        else -> "application/x-subrip"
                    }

                    // An .srt name may carry a language code between its last two dots
                    val lowerPath = subtitleUri.path!!.lowercase(Locale.getDefault())
                    var language: String? = null
                    if (lowerPath.endsWith(".srt")) {
                        val lastDot = lowerPath.lastIndexOf(".")
                        var searchIndex = lastDot
                        var previousDot = searchIndex
                        // The first search from lastDot finds lastDot itself, so searchIndex steps
                        // back until lastIndexOf returns a different dot or -1.
                        while (-1 < searchIndex) {
                            previousDot = lowerPath.lastIndexOf(".", searchIndex)
                            if (previousDot != lastDot) break
                            searchIndex--
                        }
                        // A gap of 2 to 6 means a code of 1 to 5 characters. For example,
                        // movie.en.srt gives en, while movie.english.srt (gap 8) gives no
                        // language.
                        val length = lastDot - previousDot
                        if (length in 2..6) {
                            language = lowerPath.substring(previousDot + 1, lastDot)
                        }
                    }

                    // A label is built only when no language code was found. It uses the content
                    // display name where queried, else the text after the last slash (for example,
                    // /sd/movie.srt gives movie.srt), else the string Title.
                    var label: String? = null
                    if (language == null) {
                        try {
                            if ("content" == subtitleUri.scheme) {
                                contentResolver.query(
                                    subtitleUri, arrayOf("_display_name"), null, null, null
                                ).use { cursor ->
                                    label = if (cursor != null && cursor.moveToFirst()) {
                                        val columnIndex = cursor.getColumnIndex("_display_name")
                                        if (columnIndex > -1) cursor.getString(columnIndex) else null
                                    } else {
                                        null
                                    }
                                }
                            }
                            if (label == null) {
                                label = subtitleUri.path
                                val slashIndex = label?.lastIndexOf('/')
                                if (slashIndex == null || slashIndex != -1) {
                                    label = label?.substring(slashIndex!! + 1)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (label == null) {
                            label = "Title"
                        }
                    }

                    // The single subtitle track carries the default selection flag, so the track
                    // selector picks it without user action.
                    subtitleConfigurations = listOf(
                        MediaItem.SubtitleConfiguration.Builder(subtitleUri)
                            .setMimeType(mimeType)
                            .setLanguage(language)
                            .setRoleFlags(C.ROLE_FLAG_SUBTITLE)
                            .setLabel(label)
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build()
                    )
                }
            }

            // The item uses uri from path.toUri() with the derived MIME type; playbackUri only
            // decides the data source and auth header.
            exoPlayer.setMediaItem(
                MediaItem.Builder()
                    .setUri(uri)
                    .setMimeType(type)
                    .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build())
                    .setSubtitleConfigurations(subtitleConfigurations)
                    .build()
            )
        }

        // The enhancer from a previous load is released first; a failure there is only logged.
        loudnessEnhancer?.let {
            try {
                it.release()
            } catch (e: Exception) {
                AppLog.d(e)
            }
        }

        // The effect is created on the new player's audio session; devices that cannot create it
        // throw a RuntimeException, which is printed, and playback continues without it.
        try {
            loudnessEnhancer = LoudnessEnhancer(player?.audioSessionId!!)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        // Announces the player's audio session so system equalizer apps can attach; releasePlayer
        // sends the matching close broadcast.
        openAudioEffectSession(true)
        // The seek happens before prepare, so loading starts at the resumed position; it is 0 when
        // nothing was saved.
        player?.seekTo(resumePosition)
        controlsBinding.titleText.text = currentPath
        player?.addListener(playerListener)

        // Added on every load and removed in releasePlayer, so only one copy is attached at a
        // time.
        timeBar = controlsBinding.timeBar.apply {
            addListener(timeBarListener)
        }
        // Prepare comes last, after the media item, listeners and effects are in place.
        player?.prepare()
    }

    val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(@Player.State state: Int) {
            when (state) {

                // At the end of a video, advances one entry only when the resume preference is on;
                // at the list end, playFromIndex shows the playback-ended snackbar instead.
                Player.STATE_ENDED -> {
                    if (VideoFileHelper.getPreferences(this@ExoPlayActivity).sharedPreferences
                            .getBoolean("resume", true)
                    ) {
                        playFromIndex(1)
                    }
                }

                // The first READY after a load runs one-time setup. Later READY states, after
                // seeks or buffering, re-arm isSeekPending for scrubbing, clear the error flag and
                // hide the spinner.
                Player.STATE_READY -> {
                    if (!isFirstReadyHandled) {
                        onFirstReady()
                    } else {
                        isSeekPending = true
                        hasError = false
                        playerBinding.playerView.showLoading(false)
                    }
                }

                // The loading spinner is shown only for http or https items; local buffering shows
                // nothing. READY or an error hides it again.
                Player.STATE_BUFFERING -> {
                    val uri = currentVideoPath().toUri()
                    if (uri.scheme?.startsWith("http", false) == true || uri.scheme?.startsWith(
                            "https",
                            false
                        ) == true
                    ) playerBinding.playerView.showLoading(true)
                }

            }
        }

        private fun onFirstReady() {
            isFirstReadyHandled = true
            hasError = false
            playerBinding.playerView.showLoading(false)

            // For example, with three entries and currentIndex 2, hasNext is false (3 < 3 fails);
            // at index 0, previous is disabled.
            val hasNext = currentIndex + 1 < videoList.size
            val isFirst = currentIndex <= 0

            controlsBinding.run {
                nextButton.setColorFilter(if (hasNext) Color.WHITE else Color.GRAY)
                nextButton.isEnabled = hasNext
                previousButton.setColorFilter(if (!isFirst) Color.WHITE else Color.GRAY)
                previousButton.isEnabled = !isFirst
            }

            val videoFormat = player?.videoFormat

            when (orientationMode) {
                // The choice depends on how the picture is displayed, so width and height swap for
                // 90° or 270° rotation. For example, 1920x1080 rotated 90° counts as portrait. The
                // chosen mode replaces full-sensor in orientationMode and is saved, so later
                // videos keep it. A null video format leaves the orientation unchanged.
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR -> {
                    videoFormat?.let {
                        val isPortraitVideo =
                            if (it.rotationDegrees != 90 && it.rotationDegrees != 270) {
                                it.height > it.width
                            } else {
                                it.width > it.height
                            }
                        if (isPortraitVideo) {
                            orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            setControlsVisible(false)
                        } else {
                            orientationMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
                    }
                }

                // Landscape modes show the title and track buttons; other fixed modes hide them
                // only for sensor portrait.
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> {
                    setControlsVisible(true)
                    requestedOrientation = orientationMode
                }

                else -> {
                    if (orientationMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                        setControlsVisible(false)
                    }
                    requestedOrientation = orientationMode
                }
            }

            applyAspectRatio(videoFormat)

            // Brightness is (0.064 + 0.00936 × level) squared. Level 50 gives 0.532² ≈ 0.283,
            // level 0 gives about 0.004, and level 100 gives exactly 1.0, so low levels get finer
            // steps.
            var newValue =
                0.064 + 0.00936 * playerBinding.playerView.getCurrentBrightnessLevel()
            newValue *= newValue
            val attributes = window?.attributes
            attributes!!.screenBrightness = newValue.toFloat()
            window?.attributes = attributes

            updateLockIcon(orientationMode)

            playerBinding.playerView.hideController()

            // Mute state survives reloads because it is applied here rather than held by the
            // player.
            player?.volume = if (isMuted) 0f else 1f
            controlsBinding.muteButton.setImageResource(
                if (isMuted) {
                    R.drawable.ic_volume_off_black_24dp
                } else {
                    R.drawable.ic_volume_up_black_24dp
                }
            )

            // The player stays paused through setup, and playback starts only here, after
            // orientation and brightness are set.
            player?.playWhenReady = shouldPlayWhenReady
            PlaybackUtils.updateSystemBars(this@ExoPlayActivity, playerBinding.root, false)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // The screen stays on only while playing.
            playerBinding.playerView.keepScreenOn = isPlaying
            controlsBinding.playPauseButton.setImageResource(
                if (isPlaying) R.drawable.ic_outline_pause_24
                else R.drawable.ic_outline_play_arrow_24

            )

            // While paused, the timeout is -1, so the controller does not hide itself; playing
            // uses 1000 ms right after a track change and 3000 ms otherwise.
            if (isPlaying) {
                if (isTrackSet) {
                    playerBinding.playerView.controllerShowTimeoutMs = 1000
                    isTrackSet = false
                } else playerBinding.playerView.controllerShowTimeoutMs = 3000
            }
            else playerBinding.playerView.controllerShowTimeoutMs = -1

        }


        override fun onPlayerError(error: PlaybackException) {
            playerBinding.playerView.showLoading(false)
            showError(error)
        }

    }

    val timeBarListener = object : TimeBar.OnScrubListener {

        private var scrubbingPosition: Long? = null
        private var wasPlayingOnScrub = false
        private var isScrubbing = false

        // A playing video is paused for the drag and resumed in onScrubStop. The starting position
        // is the reference for the offset shown. CLOSEST_SYNC makes intermediate seeks land on
        // keyframes, and it stays in effect until a key seek sets other parameters.
        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            player?.let {
                wasPlayingOnScrub = it.isPlaying
                if (wasPlayingOnScrub) {
                    player!!.pause()
                }
                isScrubbing = false
                isSeekPending = true
                scrubbingPosition = player!!.currentPosition
                player?.setSeekParameters(SeekParameters.CLOSEST_SYNC)
                update(position)
            }
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            update(position)
        }

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            player?.let {
                // A move made while an earlier seek was pending was dropped, so the drop position is sought here.
                it.seekTo(position)
                // Playback restarts only if it was playing when the drag began.
                if (wasPlayingOnScrub) {
                    wasPlayingOnScrub = false
                    if (!it.isPlaying) {
                        player?.play()
                    }
                }
            }
        }

        // The overlay appears once the drag has moved more than 1 s from the start and then stays
        // for that drag. For example, starting at 60000 ms, a move to 60500 shows nothing, while
        // 62000 shows the +2 s offset and the duration.
        private fun update(position: Long) {
            player?.let {
                val scrubDiff = position - scrubbingPosition!!
                if (abs(scrubDiff) > 1000) {
                    isScrubbing = true
                }

                if (isScrubbing) {
                    playerBinding.playerView.showOverlayMessage(
                        0,
                        PlaybackUtils.formatSeekOffset(scrubDiff) + " [" + PlaybackUtils.formatTime(it.duration) + "]"
                    )
                }

                // A seek is issued only when the previous one has reached READY, so fast drags do
                // not queue seeks.
                if (isSeekPending) {
                    isSeekPending = false
                    player?.seekTo(position)
                }
            }

        }
    }

    val castStateListener = CastStateListener { castState ->
        when (castState) {
            CastState.CONNECTING -> {

                VideoFileHelper.showToast(
                    this@ExoPlayActivity,
                    this@ExoPlayActivity.getString(R.string.mr_cast_button_connecting)
                )

            }

            // Once connected, control passes to ExpandedControlsActivity and this activity
            // finishes; the resulting onStop still runs releasePlayer and saves the position.
            CastState.CONNECTED -> {
                VideoFileHelper.showToast(
                    this@ExoPlayActivity,
                    this@ExoPlayActivity.getString(R.string.mr_cast_button_connected)
                )

                val intent = Intent(this@ExoPlayActivity, ExpandedControlsActivity::class.java)
                startActivity(intent)
                finish()

            }

            CastState.NO_DEVICES_AVAILABLE -> {
                VideoFileHelper.showToast(
                    this@ExoPlayActivity,
                    this@ExoPlayActivity.getString(R.string.mr_controller_stop_casting)
                )

            }

            CastState.NOT_CONNECTED -> {
                VideoFileHelper.showToast(
                    this@ExoPlayActivity,
                    this@ExoPlayActivity.getString(R.string.cast_failed_to_connect)
                )

            }
        }
    }


    @SuppressLint("PrivateResource")
    val castListener = object : Listener {
        override fun onCastConnecting(session: CastSession) {
            VideoFileHelper.showToast(
                this@ExoPlayActivity,
                this@ExoPlayActivity.getString(R.string.mr_cast_button_connecting)
            )
        }

        override fun onCastFailed(session: CastSession) {
            VideoFileHelper.showToast(
                this@ExoPlayActivity,
                this@ExoPlayActivity.getString(R.string.cast_failed_to_connect)
            )
        }

        override fun onCastSessionEnded(session: CastSession) {

        }

        override fun onCastStopped(session: CastSession) {
            VideoFileHelper.showToast(
                this@ExoPlayActivity,
                this@ExoPlayActivity.getString(R.string.mr_controller_stop_casting)
            )
        }

        // A status update is treated like a connection: it shows the connected toast, opens the
        // expanded controls and finishes this activity.
        override fun onStatusUpdated() {
            VideoFileHelper.showToast(
                this@ExoPlayActivity,
                this@ExoPlayActivity.getString(R.string.mr_cast_button_connected)
            )

            val intent = Intent(this@ExoPlayActivity, ExpandedControlsActivity::class.java)

            startActivity(intent)
            finish()
        }

    }

    /**
     * Collects every supported track of the given type across all groups, keeping its display
     * name, its index within its group, and the group, so a selection can later target that exact
     * track; unsupported tracks are left out.
     */
    fun trackInformation(selection: Tracks, trackType: Int): ArrayList<TrackInformation> {
        return ArrayList<TrackInformation>().apply {
            for (trackGroup in selection.groups) {
                val mediaTrackGroup = trackGroup.mediaTrackGroup
                if (mediaTrackGroup.type == trackType) {
                    for (trackIndex in 0 until mediaTrackGroup.length) {
                        val isSupported = trackGroup.isTrackSupported(trackIndex)
                        if (isSupported) {
                            this.add(
                                TrackInformation(
                                    subtitleFormatter?.getTrackName(
                                        mediaTrackGroup.getFormat(trackIndex)
                                    ).toString(), trackIndex, trackGroup
                                )
                            )
                        }
                    }
                }
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Subtitle size and margins depend on orientation and display size, so both are recomputed
        // from the new configuration.
        updateSubtitleSize(newConfig.orientation)
        player?.apply {
            applyAspectRatio(videoFormat)
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setControlsVisible(true)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setControlsVisible(false)
        }
    }

    @SuppressLint("NewApi")
    fun applyAspectRatio(format: Format?) {
        if (format == null) return
        val videoAspectRatio = if (format.rotationDegrees == 90 || format.rotationDegrees == 270) {
            Rational(format.height, format.width)
        } else {
            Rational(format.width, format.height)
        }

        resources.displayMetrics.let { displayMetrics ->

            val screenAspectRatio = Rational(displayMetrics.widthPixels, displayMetrics.heightPixels)

            // Side margins are set only in landscape when the screen is wider than the video, so
            // subtitles stay over the picture rather than the black bars. Rational reduces to
            // lowest terms: on a 2400x1080 screen with a 16:9 video, 1080 / 9 = 120, 120 × 16 =
            // 1920, and the margin is (2400 − 1920) / 2 = 240. Integer division truncates each
            // step.
            val padding =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && screenAspectRatio.toFloat() > videoAspectRatio.toFloat()
                ) {
                    val newDividerWidth = displayMetrics.heightPixels / videoAspectRatio.denominator
                    val newWidth = newDividerWidth * videoAspectRatio.numerator
                    (displayMetrics.widthPixels - newWidth) / 2
                } else {
                    0
                }

            val subtitleView = playerBinding.playerView.subtitleView!!
            // View padding is cleared and margins are set on every call, so values from an earlier
            // orientation never remain.
            subtitleView.setPadding(0, 0, 0, 0)
            val params = subtitleView.layoutParams as FrameLayout.LayoutParams
            params.setMargins(padding, 0, padding, 0)
            subtitleView.layoutParams = params
        }
    }


    /**
     * The error flag stays set until the next READY. A Details action is added only when the error
     * has a cause with a message, and that text goes to ErrorDetailsClickListener.
     */
    fun showError(error: PlaybackException) {
        hasError = true
        val message = error.localizedMessage
        val extraInfo =
            error.cause?.localizedMessage
        val snackBar = Snackbar.make(
            playerBinding.playerView, message.toString(), Snackbar.LENGTH_SHORT
        )

        extraInfo?.let {
            snackBar.setAction(
                R.string.error_details, ErrorDetailsClickListener(
                    this@ExoPlayActivity, it
                )
            )
        }
        snackBar.setAnchorView(playerBinding.playerView)
        snackBar.show()
    }

    /**
     * Selects the VideoCard whose path equals nextVideo, and the last match wins; plain string
     * entries are never matched, so currentIndex keeps its old value when nothing matches.
     */
    fun setVideoList(nextVideo: String?, videoList: List<Any>) {
        this.videoList = videoList
        for (index in videoList.indices) {
            if (videoList[index] is VideoCard && (videoList[index] as VideoCard).path == nextVideo) {
                currentIndex = index
            }
        }
    }


    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        // For mouse wheels, a positive vertical scroll raises volume and a negative one lowers it;
        // the second argument is true only when the scroll value's magnitude exceeds 1. The event
        // is consumed.
        if ((event.source and InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.action == MotionEvent.ACTION_SCROLL) {
                val value = event.getAxisValue(MotionEvent.AXIS_VSCROLL)
                playerBinding.playerView.changeVolume(value > 0.0f, abs(value) > 1.0f)
                return true
            }
        } else if ((event.source and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
            && event.action == MotionEvent.ACTION_MOVE
        ) {
            // For a joystick, the largest RZ value among the current and historical samples
            // counts, and volume changes only at full deflection (±1). Negative RZ raises volume.
            // The event still goes on to the superclass.
            var value = event.getAxisValue(MotionEvent.AXIS_RZ)
            for (i in 0 until event.historySize) {
                val historical = event.getHistoricalAxisValue(MotionEvent.AXIS_RZ, i)
                if (abs(historical) > abs(value)) {
                    value = historical
                }
            }
            if (abs(value) == 1.0f) {
                playerBinding.playerView.changeVolume(value < 0.0f, true)
            }
        }
        return super.onGenericMotionEvent(event)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Confirm-style keys toggle play and pause unless key events are ignored; with no
            // player, or when ignored, they fall through to the superclass.
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_BUTTON_A,
            KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_BUTTON_START,
            KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_DPAD_CENTER -> {
                player?.apply {
                    if (!ignoreKeyEvents) {
                        if (isPlaying) {
                            pause()
                        } else {
                            play()
                        }
                        return true
                    }
                }
            }

            // Media play and pause keys are not handled here and fall through to the superclass.
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> Unit

            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_BUTTON_L2,
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Steps back 10 s, clamped at 0, with PREVIOUS_SYNC so the seek lands on a
                // keyframe at or before the target. For example, from 4000 ms the target is 0 and
                // the overlay shows an offset of −4000 ms.
                if (!ignoreKeyEvents || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    player?.let {
                        var position = it.currentPosition - 10000
                        if (position < 0L) {
                            position = 0L
                        }
                        val offset = position - it.currentPosition
                        player?.setSeekParameters(SeekParameters.PREVIOUS_SYNC)
                        player?.seekTo(position)
                        playerBinding.playerView.showOverlayMessage(
                            0,
                            PlaybackUtils.formatSeekOffset(offset) + " [" +
                                    PlaybackUtils.formatTime(player?.duration!!) + "]"
                        )
                        return true
                    }
                }
            }

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_BUTTON_R2,
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Steps forward 10 s, clamped to the duration when it is known, with NEXT_SYNC so
                // the seek lands on a keyframe at or after the target.
                if (!ignoreKeyEvents || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    player?.let {
                        var position = it.currentPosition + 10000
                        val duration = player?.duration
                        if (duration != null) {
                            if (duration != C.TIME_UNSET && position > duration) {
                                position = duration
                            }
                            val offset = position - it.currentPosition
                            player?.setSeekParameters(SeekParameters.NEXT_SYNC)
                            player?.seekTo(position)
                            playerBinding.playerView.showOverlayMessage(
                                0,
                                PlaybackUtils.formatSeekOffset(offset) + " [" +
                                        PlaybackUtils.formatTime(player?.duration!!) + "]"
                            )
                        }
                        return true
                    }
                }
            }

            // Volume keys are always consumed; the second argument is true only for the first
            // press, not for auto-repeats.
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                playerBinding.playerView.changeVolume(
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP,
                    event != null && event.repeatCount == 0
                )
                return true
            }

            else -> {
                // Any other key shows the controller and is consumed, unless key events are
                // ignored.
                if (!ignoreKeyEvents) {
                    playerBinding.playerView.showController()
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }


    /**
     * Seeks only when at least 10 s remain in that direction, measuring time left for forward and
     * time elapsed for backward. For example, going back from 5000 ms does nothing, while going
     * forward from 30000 ms in a 120000 ms video seeks to 40000 ms.
     */
    fun seekBy(forward: Boolean) {
        player?.apply {
            var seekDiff: Long? = when {
                forward -> duration - player?.currentPosition!!
                else -> currentPosition
            }

            if (abs(seekDiff!!) >= 10000L) {
                seekDiff = when {
                    forward -> player?.currentPosition?.plus(10000L)

                    else -> player?.currentPosition?.minus(10000L)
                }

                player?.seekTo(seekDiff!!)
                playerBinding.playerView.showOverlayMessage(
                    0, (if (forward) "+" else "-") + " " + PlaybackUtils.formatTime(
                        10000L
                    ) + " [" + PlaybackUtils.formatTime(player?.currentPosition!!) + "]"
                )
            }
        }
    }

    /**
     * Hides the title and track buttons with GONE, so the remaining controls take their space.
     */
    fun setControlsVisible(visible: Boolean) {
        controlsBinding.run {
            titleText.visibility = if (visible) View.VISIBLE else View.GONE
            subtitleTrackButton.visibility = if (visible) View.VISIBLE else View.GONE
            audioTrackButton.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }


    /**
     * Applies the current isLocked value without changing it: unlocked shows the full controls and
     * hides the unlock button, locked does the reverse. The controller is shown in both cases.
     */
    fun toggleScreenLock() {
        val string =
            getString(if (!isLocked) R.string.screen_unlocked else R.string.screen_locked)

        if (!isLocked) playerBinding.playerView.showController()

        controlsBinding.controlsLayout.visibility = if (!isLocked) View.VISIBLE else View.GONE
        controlsBinding.unlockButton.visibility = if (isLocked) View.VISIBLE else View.GONE
        playerBinding.playerView.showController()
        PlaybackUtils.updateSystemBars(this, playerBinding.root, !isLocked)
        playerBinding.playerView.showOverlayMessage(
            R.drawable.ic_lock_open_black_24dp, string
        )
    }

    /**
     * Does nothing without a player. Modes other than the three sensor modes listed get the
     * landscape lock icon.
     */
    fun updateLockIcon(currentOrientationMode: Int) {
        player ?: return
        when (currentOrientationMode) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> controlsBinding.orientationButton.setImageResource(
                R.drawable.ic_baseline_screen_lock_landscape_24
            )

            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> controlsBinding.orientationButton.setImageResource(
                R.drawable.ic_baseline_screen_lock_portrait_24
            )

            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR -> controlsBinding.orientationButton.setImageResource(
                R.drawable.ic_outline_screen_rotation_24
            )

            else -> controlsBinding.orientationButton.setImageResource(
                R.drawable.ic_baseline_screen_lock_landscape_24
            )

        }
    }


    /**
     * Landscape uses the base fraction times subtitleScale. Other orientations divide by the
     * screen's long-to-short side ratio, always at least 1: for example, 1080x2400 gives 2400/1080
     * ≈ 2.22, so text is about 45% of the landscape size.
     */
    fun updateSubtitleSize(mode: Int) {
        playerBinding.playerView.subtitleView?.let {
            val size: Float =
                if (mode == Configuration.ORIENTATION_LANDSCAPE) subtitleScale!! * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION
                else {
                    val screenWidth = resources.displayMetrics.widthPixels
                    val screenHeight = resources.displayMetrics.heightPixels
                    val screenAspect = screenHeight.toFloat() / screenWidth
                    subtitleScale!! * SubtitleView.DEFAULT_TEXT_SIZE_FRACTION / if (screenAspect < 1) {
                        1 / screenAspect
                    } else {
                        screenAspect
                    }
                }

            it.setFractionalTextSize(size)
        }
    }

    /**
     * While playing, this only resets the controller hide timeout to 3 s; it does not change
     * playback.
     */
    fun pauseIfNeeded() {
        if (player?.isPlaying == true) playerBinding.playerView.setControllerShowTimeoutMs(3000)
    }

    /**
     * Open and close must carry the same audio session ID, so releasePlayer sends the close
     * broadcast before releasing the player. The content type is added only when opening.
     */
    fun openAudioEffectSession(open: Boolean) {
        Intent(
            if (open) {
                AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION
            } else {
                AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION
            }
        ).apply {
            putExtra(
                AudioEffect.EXTRA_AUDIO_SESSION, player?.audioSessionId
            )
            putExtra(
                AudioEffect.EXTRA_PACKAGE_NAME, packageName
            )
            if (open) {
                putExtra(
                    AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MOVIE
                )
            }
            sendBroadcast(this)
        }
    }

    /**
     * The step is relative to the current entry: 1 for next, -1 for previous. Out-of-range targets
     * leave the current video untouched and show the playback-ended snackbar; for example, index 2
     * plus 1 in a three-item list is rejected. Nothing happens without a player.
     */
    fun playFromIndex(i: Int) {
        if (player == null) {
            return
        }
        val index = currentIndex + i

        if (index > -1 && index < videoList.size) {
            // The current video is released first, which saves its state under its own path,
            // before currentIndex moves.
            releasePlayer()
            shouldPlayWhenReady = true
            currentIndex = index
            loadVideo(currentVideoPath())
        } else {
            VideoFileHelper.showSnackbar(
                this@ExoPlayActivity,
                playerBinding.playerView,
                getString(R.string.playback_ended),
                null
            )
        }
    }

    /**
     * A VideoCard entry yields its path, and any other entry is cast to String; currentIndex must
     * be inside the list.
     */
    fun currentVideoPath(): String {
        return if (videoList[currentIndex] is VideoCard) {
            (videoList[currentIndex] as VideoCard).path
        } else videoList[currentIndex] as String
    }

    fun releasePlayer() {

        if (player == null) {
            return
        }
        val currentPlayer = player!!

        // Read before stop, because stopping always reports not playing.
        shouldPlayWhenReady = currentPlayer.isPlaying

        // The close broadcast goes out while the player's audio session ID is still valid.
        openAudioEffectSession(false)
        loudnessEnhancer?.release()
        loudnessEnhancer = null
        mediaSession?.release()

        VideoFileHelper.getPreferences(this).sharedPreferences.edit().putInt(
            "newScreenOrientation", orientationMode
        ).apply()

        VideoFileHelper.getPreferences(this).sharedPreferences.edit().putInt(
            "brightness", playerBinding.playerView.getCurrentBrightnessLevel()
        ).apply()

        JSONObject().apply {
            // A position is saved only when more than 4 s remain. For example, at 97000 of 100000
            // ms, nothing is saved and previous-video is removed, so the video starts from 0 next
            // time. The whole record for this path is replaced, dropping any older position.
            if (currentPlayer.duration - currentPlayer.currentPosition > 4000) {
                put("lastPlayedPosition", currentPlayer.currentPosition)

                VideoFileHelper.getPreferences(this@ExoPlayActivity)
                    .sharedPreferences.edit().putString(
                        "previous-video", currentVideoPath()
                    ).apply()
            } else VideoFileHelper.getPreferences(this@ExoPlayActivity)
                .sharedPreferences.edit().remove("previous-video").apply()

            // Duration is stored only when known, because an unset duration is negative.
            if (currentPlayer.duration > 0) {
                put("videoDuration", currentPlayer.duration)
            }

            subtitlePath?.let {
                put("subtitleFilePath", it)
            }

            VideoFileHelper.getPreferences(this@ExoPlayActivity).sharedPreferences.edit().putString(
                currentVideoPath(), toString()
            ).apply()
        }

        // Listeners are detached before stop and release, so callbacks from the teardown do not
        // reach this activity.
        currentPlayer.removeListener(playerListener)
        timeBar?.removeListener(timeBarListener)

        currentPlayer.stop()

        currentPlayer.release()
        // These resets let the next loadVideo start clean, with first-ready setup, position 0 and
        // no subtitle, unless the next video's saved record sets them.
        isFirstReadyHandled = false
        resumePosition = 0
        player = null
        subtitlePath = null
    }
}
