/*
 * Custom FrameLayout that renders a Google Mobile Ads native ad into an inflated layout. The
 * constructor inflates a layout picked by a styled attribute, and onFinishInflate caches the child
 * views. setNativeAd then fills them: it chooses fallback text for the headline and body and picks
 * either the store/advertiser line or the star rating. It also sets up the media view and icon,
 * registers each asset view with the NativeAdView, and finally hands the ad to it. Any child field
 * may be null when the layout lacks that view, which is why every use is null-checked. Icons given
 * only as a URI are loaded with Glide through a request manager matched to the hosting fragment or
 * activity.
 */
package com.video.butterflyplayer.feature_videos.presentation.admob;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bitmaptransforms.CenterCropTransform;
import bitmaptransforms.CenterInsideTransform;
import bitmaptransforms.DownsampleModes;
import bitmaptransforms.FitCenterTransform;

import collections.ArrayMapCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.Tb;
import com.google.android.gms.internal.ads.Ub;
import com.google.android.gms.internal.ads.pe;

import diskcache.CacheStrategies;

import fragments.FragmentHostActivity;
import fragments.FragmentRegistry;
import fragments.HostedFragment;

import java.util.List;
import java.util.Objects;

import media.MediaContentImpl;

import nativeads.NativeAdData;

import preconditions.Checks;

import requestoptions.BaseOptions;

import res.AdsViewStyleable;

import retrieval.ManagerRetriever;

import targets.ViewImageTarget;

import text.Strings;

import threads.MainThreadChecks;

import wrappers.ObjectUnwrapper;
import wrappers.WrappedObject;

public final class AdsView extends FrameLayout {
    public NativeAdView nativeAdView;

    public FrameLayout adChoicesView;

    public MediaView mediaView;

    public TextView headlineView;
    public TextView bodyView;
    public TextView callToActionView;
    public ImageView iconView;
    public TextView storeOrAdvertiserView;

    public RatingBar ratingBar;
    public TextView ratingText;
    public NativeAdData nativeAd;

    public AdsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Reads the layout attribute from the theme-resolved attributes, falling back to the
        // default resource id when it is absent. The TypedArray is recycled in finally, so it is
        // released even if the read throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, AdsViewStyleable.ATTRS, 0, 0);
        int resourceId = 0;
        try {
            resourceId = attributes.getResourceId(0, 2131558551);
        } finally {
            attributes.recycle();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Two-argument inflate with a non-null root attaches the layout as children of this view,
        // where onFinishInflate later looks them up.
        inflater.inflate(resourceId, this);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up by resource id, and a view missing from the layout leaves its field
        // null.
        nativeAdView = findViewById(2131362336);

        headlineView = findViewById(2131362417);
        storeOrAdvertiserView = findViewById(2131362462);
        bodyView = findViewById(2131361919);
        ratingBar = findViewById(2131362426);
        RatingBar ratingBar = this.ratingBar;
        if (ratingBar != null) {
            // Disabled so the bar only displays a value and does not react to touch.
            ratingBar.setEnabled(false);
        }
        callToActionView = findViewById(2131361872);
        iconView = findViewById(2131361874);
        ratingText = findViewById(2131362425);
        mediaView = findViewById(2131362237);
        adChoicesView = findViewById(2131361988);
    }

    /**
     * Modifies views, so it must be called on the main thread, and the icon-URI path below also
     * asserts that.
     */
    public final void setNativeAd(NativeAdData nativeAd) {
        this.nativeAd = nativeAd;
        String secondaryText = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        // The cast limits this method to that concrete type, so any other NativeAdData
        // implementation throws ClassCastException.
        Ub nativeAdImpl = (Ub) nativeAd;
        String callToAction = null;
        // A RemoteException is logged and leaves callToAction null, so the button text is cleared
        // instead of the method failing.
        try {
            callToAction = nativeAdImpl.a.r();
        } catch (RemoteException e) {
            pe.e("", e);
        }
        Double starRating = nativeAd.getStarRating();
        String candidate = nativeAd.getHeadline();
        // Headline fallback order is headline, body, store, price, advertiser and finally the
        // literal "advertisement". A value counts only if it is non-null and not blank. For
        // example, a headline of "  " with a null body and a store of "Play" gives "Play".
        String headline = (candidate == null || Strings.isBlank(candidate)) ? !((candidate = nativeAd.getBody()) == null || Strings.isBlank(candidate)) ? nativeAd.getBody() : ((candidate = nativeAd.getStore()) == null || Strings.isBlank(candidate)) ? !((candidate = nativeAd.getPrice()) == null || Strings.isBlank(candidate)) ? nativeAd.getPrice() : ((candidate = nativeAd.getAdvertiser()) == null || Strings.isBlank(candidate)) ? "advertisement" : nativeAd.getAdvertiser() : nativeAd.getStore() : nativeAd.getHeadline();
        String body = nativeAd.getBody();
        // Body fallback order is different: body, store, headline, price, advertiser, and finally
        // an empty string rather than null.
        if (body == null || Strings.isBlank(body)) {
            body = !((body = nativeAd.getStore()) == null || Strings.isBlank(body)) ? nativeAd.getStore() : !((body = nativeAd.getHeadline()) == null || Strings.isBlank(body)) ? nativeAd.getHeadline() : !((body = nativeAd.getPrice()) == null || Strings.isBlank(body)) ? nativeAd.getPrice() : ((body = nativeAd.getAdvertiser()) == null || Strings.isBlank(body)) ? "" : nativeAd.getAdvertiser();
        } else {
            body = nativeAd.getBody();
        }
        MediaView mediaView = this.mediaView;
        if (mediaView != null) {
            MediaContentImpl content = nativeAd.getMediaContent();
            // Media content is required, and a null value throws NullPointerException here.
            Objects.requireNonNull(content);
            mediaView.setMediaContent(content);
            NativeAdView nativeAdView = this.nativeAdView;
            if (nativeAdView != null) {
                nativeAdView.setMediaView(this.mediaView);
            }
        }
        NativeAdView nativeAdView2 = this.nativeAdView;
        if (nativeAdView2 != null) {
            nativeAdView2.setCallToActionView(this.callToActionView);
        }
        NativeAdView nativeAdView3 = this.nativeAdView;
        if (nativeAdView3 != null) {
            nativeAdView3.setHeadlineView(this.headlineView);
        }
        // Made visible up front, though the rating branch below may hide it again.
        View view14 = this.storeOrAdvertiserView;
        if (view14 != null) {
            view14.setVisibility(0);
        }

        NativeAdData adForStore = this.nativeAd;
        String currentStore = adForStore != null ? adForStore.getStore() : null;
        NativeAdData adForAdvertiser = this.nativeAd;
        String currentAdvertiser = adForAdvertiser != null ? adForAdvertiser.getAdvertiser() : null;
        // The store view is registered only when the ad has a store and no advertiser, and
        // secondaryText then keeps the store value. Otherwise the line shows the advertiser,
        // registered as the advertiser view, or falls back to the headline when there is none.
        // Example: store null and advertiser "Acme" gives "Acme". If both are empty the headline
        // is used, and the view is registered in neither role.
        if (TextUtils.isEmpty(currentStore) || !TextUtils.isEmpty(currentAdvertiser)) {
            if (!TextUtils.isEmpty(advertiser)) {
                NativeAdView nativeAdView4 = this.nativeAdView;
                if (nativeAdView4 != null) {
                    nativeAdView4.setAdvertiserView(this.storeOrAdvertiserView);
                }
                secondaryText = advertiser;
            } else {
                secondaryText = headline;
            }
        } else {
            NativeAdView nativeAdView5 = this.nativeAdView;
            if (nativeAdView5 != null) {
                nativeAdView5.setStoreView(this.storeOrAdvertiserView);
            }
        }
        TextView textView = this.headlineView;
        if (textView != null) {
            textView.setText(headline);
        }
        TextView textView2 = this.callToActionView;
        if (textView2 != null) {
            textView2.setText(callToAction);
        }
        // A positive star rating replaces the secondary line with the rating bar and its text. A
        // missing, zero or negative rating shows the secondary text, or hides the line (GONE) when
        // that text is empty. Example: a rating of 4.5 shows the bar and the text "4.5" and hides
        // the store line.
        if (starRating == null || starRating.doubleValue() <= 0.0d) {
            if (!TextUtils.isEmpty(secondaryText)) {
                TextView textView3 = this.storeOrAdvertiserView;
                if (textView3 != null) {
                    textView3.setText(secondaryText);
                }
                View view2 = this.storeOrAdvertiserView;
                if (view2 != null) {
                    view2.setVisibility(0);
                }
            } else {
                View view3 = this.storeOrAdvertiserView;
                if (view3 != null) {
                    view3.setVisibility(8);
                }
            }
            View view4 = this.ratingBar;
            if (view4 != null) {
                view4.setVisibility(8);
            }
            View view5 = this.ratingText;
            if (view5 != null) {
                view5.setVisibility(8);
            }
        } else {
            View view6 = this.storeOrAdvertiserView;
            if (view6 != null) {
                view6.setVisibility(8);
            }
            View view7 = this.ratingBar;
            if (view7 != null) {
                view7.setVisibility(0);
            }
            NativeAdView nativeAdView6 = this.nativeAdView;
            if (nativeAdView6 != null) {
                nativeAdView6.setStarRatingView(this.ratingBar);
            }
            TextView textView4 = this.ratingText;
            if (textView4 != null) {
                Double rating = nativeAd.getStarRating();
                textView4.setText(rating != null ? rating.toString() : null);
            }
            View view8 = this.ratingText;
            if (view8 != null) {
                view8.setVisibility(0);
            }
        }



        // These three views are shown unconditionally here, and the media and icon checks further
        // down may hide them again.
        View view9 = this.adChoicesView;
        if (view9 != null) {
            view9.setVisibility(0);
        }
        View view10 = this.mediaView;
        if (view10 != null) {
            view10.setVisibility(0);
        }
        View view11 = this.iconView;
        if (view11 != null) {
            view11.setVisibility(0);
        }

        // The main image is read through the media content delegate. A RemoteException leaves
        // drawable null, which is then handled as if there were no image.
        MediaContentImpl imageContent = nativeAd.getMediaContent();
        Objects.requireNonNull(imageContent);
        Drawable drawable = null;
        try {
            Drawable mainImage = null;
            WrappedObject wrappedImage = imageContent.delegate.getMainImage();
            if (wrappedImage != null) {
                mainImage = (Drawable) ObjectUnwrapper.unwrap(wrappedImage);
            }
            drawable = mainImage;
        } catch (RemoteException e2) {
            pe.e("", e2);
        }
        View mediaBackgroundView = this.mediaView;
        if (mediaBackgroundView != null) {
            // The background is reset to transparent first and later set to opaque black only for
            // video content.
            mediaBackgroundView.setBackgroundColor(0);
        }

        MediaContentImpl mediaContent = nativeAd.getMediaContent();
        Objects.requireNonNull(mediaContent);
        boolean hasVideo;
        try {
            // A RemoteException counts as no video.
            hasVideo = mediaContent.delegate.hasVideoContent();
        } catch (RemoteException e3) {
            pe.e("", e3);
            hasVideo = false;
        }
        // Video keeps the media view on a black backdrop. Without video, the view stays only if a
        // main image exists, shown centre-cropped, and is set to GONE otherwise.
        if (hasVideo) {
            View view15 = this.mediaView;
            if (view15 != null) {
                view15.setBackgroundColor(-16777216);
            }
        } else {

            if (drawable != null) {
                MediaView mediaView2 = this.mediaView;
                if (mediaView2 != null) {
                    mediaView2.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

                }
            } else {
                View view16 = this.mediaView;
                if (view16 != null) {
                    view16.setVisibility(8);
                }
            }
        }

        // When nativeAdImpl.c is null, the main image fills the icon view, or the icon is hidden
        // if there is no image. Otherwise its drawable field b is used if set, else its Uri field
        // c is loaded with Glide, else the icon is hidden.
        Tb image = nativeAdImpl.c;
        if (image == null) {
            if (drawable != null) {
                View iconView = this.iconView;
                if (iconView != null) {
                    iconView.setVisibility(0);
                }
                ImageView imageView = (ImageView) this.iconView;
                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                }
            } else {
                View iconView2 = this.iconView;
                if (iconView2 != null) {
                    iconView2.setVisibility(8);
                }
            }
        } else {
            View iconView3 = this.iconView;
            if (iconView3 != null) {
                iconView3.setVisibility(0);
            }
            Drawable imageDrawable = image.b;
            if (imageDrawable != null) {
                ImageView imageView2 = (ImageView) this.iconView;
                if (imageView2 != null) {
                    imageView2.setImageDrawable(imageDrawable);
                }
            } else {
                Uri uri = image.c;
                if (uri != null) {
                    ImageView imageView3 = (ImageView) this.iconView;
                    if (imageView3 != null) {
                        Context context = imageView3.getContext();
                        // Fails with this message when the view has no context, before any loader
                        // is looked up.
                        Checks.requireNonNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                        // Picks the request manager whose lifecycle matches the view's owner. It
                        // uses the application-wide one off the main thread or when no activity is
                        // found, and the hosting fragment's one when the view sits inside a
                        // fragment. Otherwise it uses the host activity's, or the application's
                        // when the activity is not a FragmentHostActivity.
                        ManagerRetriever retriever = Glide.get(context).R;
                        RequestManager requestManager;
                        // Off the main thread the application-wide request manager is used.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            requestManager = retriever.forContext(imageView3.getContext().getApplicationContext());
                        } else {
                            Checks.requireNonNull(imageView3.getContext(),
                                    "Unable to obtain a request manager for a view without a Context");
                            Activity activity = ManagerRetriever.findActivity(imageView3.getContext());
                            if (activity == null) {
                                requestManager = retriever.forContext(imageView3.getContext().getApplicationContext());
                            } else if (activity instanceof FragmentHostActivity) {
                                FragmentHostActivity hostActivity = (FragmentHostActivity) activity;
                                // A shared temporary map, filled with the views of all registered
                                // fragments for this lookup and cleared both before and after it
                                // so no stale entries or view references remain.
                                ArrayMapCompat viewToFragment = retriever.tempViewToFragment;
                                viewToFragment.clear();
                                ManagerRetriever.collectFragmentViews((List) hostActivity.fragmentController.getRegistry().store.getAll(), viewToFragment);
                                View contentView = hostActivity.findViewById(android.R.id.content);
                                // Walks up from the view to find the fragment that hosts it.
                                HostedFragment fragment = null;
                                // Stops at the content view, at the first ancestor mapped to a
                                // fragment, or when the parent is not a View. Example: the icon
                                // has no entry, its parent is a fragment's root, so the fragment
                                // is found there and the loop ends.
                                for (View current = imageView3; !current.equals(contentView); current = (View) current.getParent()) {
                                    fragment = (HostedFragment) viewToFragment.get(current);
                                    if (fragment != null || !(current.getParent() instanceof View)) {
                                        break;
                                    }
                                }
                                viewToFragment.clear();
                                if (fragment != null) {
                                    Checks.requireNonNull(fragment.requireContext(),
                                            "You cannot start a load on a fragment before it is attached or after it is destroyed");
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                        requestManager = retriever.forContext(fragment.requireContext().getApplicationContext());
                                    } else {
                                        if (fragment.getHostActivity() != null) {
                                            retriever.frameWaiter.register(fragment.getHostActivity());
                                        }
                                        FragmentRegistry childRegistry = fragment.getChildRegistry();
                                        Context fragmentContext = fragment.requireContext();
                                        Glide glide = Glide.get(fragmentContext.getApplicationContext());
                                        androidx.lifecycle.A_2 lifecycle = fragment.lifecycle;
                                        View rootView;
                                        boolean visible;
                                        // The fragment counts as visible only if it is added, not
                                        // hidden, and has a root view that is attached to a window
                                        // and VISIBLE. That flag, the lifecycle and the child
                                        // registry decide which manager getOrCreate returns.
                                        if (fragment.isAdded() && !fragment.isHidden() && (rootView = fragment.rootView) != null && rootView.getWindowToken() != null
                                                && fragment.rootView.getVisibility() == 0) {
                                            visible = true;
                                        } else {
                                            visible = false;
                                        }
                                        requestManager = retriever.lifecycleRetriever.getOrCreate(fragmentContext, glide, lifecycle, childRegistry, visible);
                                    }
                                } else {
                                    requestManager = retriever.forActivity(hostActivity);
                                }
                            } else {
                                requestManager = retriever.forContext(imageView3.getContext().getApplicationContext());
                            }
                        }
                        // The builder loads the URI as a Drawable, applies a centre crop and sets
                        // the disk cache strategy.
                        BaseOptions loaded = new RequestBuilder(requestManager.N, requestManager, Drawable.class, requestManager.O).load(uri);
                        RequestBuilder requestBuilder = (RequestBuilder) ((RequestBuilder) loaded.transform(new CenterCropTransform())).cacheStrategy(CacheStrategies.CACHE_STRATEGY);
                        MainThreadChecks.assertMainThread();
                        BaseOptions scaleOptions;
                        // A transform matching the ImageView scale type is applied on a clone only
                        // when the builder's fields lack the 2048 flag, it is transformable and
                        // the view has a scale type. Example: CENTER_CROP uses OUTSIDE
                        // downsampling with a centre crop, and FIT_XY is treated like
                        // CENTER_INSIDE. Other scale types keep the builder unchanged.
                        if (!BaseOptions.isSet(requestBuilder.fields, 2048) && requestBuilder.transformable && imageView3.getScaleType() != null) {
                            switch (imageView3.getScaleType()) {
                                case CENTER_CROP:
                                    scaleOptions = requestBuilder.clone().scaleTransform(DownsampleModes.OUTSIDE, new CenterCropTransform());
                                    break;
                                case CENTER_INSIDE:
                                    scaleOptions = requestBuilder.clone().scaleTransform(DownsampleModes.INSIDE, new CenterInsideTransform());
                                    scaleOptions.scaleOnlyTransform = true;
                                    break;
                                case FIT_CENTER:
                                case FIT_START:
                                case FIT_END:
                                    scaleOptions = requestBuilder.clone().scaleTransform(DownsampleModes.FIT, new FitCenterTransform());
                                    scaleOptions.scaleOnlyTransform = true;
                                    break;
                                case FIT_XY:
                                    scaleOptions = requestBuilder.clone().scaleTransform(DownsampleModes.INSIDE, new CenterInsideTransform());
                                    scaleOptions.scaleOnlyTransform = true;
                                    break;
                                default:
                                    scaleOptions = requestBuilder;
                                    break;
                            }
                        } else {
                            scaleOptions = requestBuilder;
                        }
                        requestBuilder.q0.c.getClass();
                        Class<Bitmap> bitmapClass = Bitmap.class;
                        Class transcodeClass = requestBuilder.p0;
                        ViewImageTarget target;
                        // The target kind follows the transcode class: Bitmap gives kind 0 and any
                        // Drawable subtype gives kind 1. Any other class throws
                        // IllegalArgumentException.
                        if (bitmapClass.equals(transcodeClass)) {
                            target = new ViewImageTarget(imageView3, 0);
                        } else {
                            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                                        + ", try .as*(Class).transcode(ResourceTranscoder)");
                            }
                            target = new ViewImageTarget(imageView3, 1);
                        }
                        // Starts the load into the target with the scale-adjusted options.
                        requestBuilder.y(target, scaleOptions);
                    }
                } else {
                    View iconView4 = this.iconView;
                    if (iconView4 != null) {
                        iconView4.setVisibility(8);
                    }
                }
            }
        }
        // The text is set and the body view registered only for a non-null body.
        if (body != null) {
            TextView textView5 = this.bodyView;
            if (textView5 != null) {
                textView5.setText(body);
            }
            NativeAdView nativeAdView7 = this.nativeAdView;
            if (nativeAdView7 != null) {
                nativeAdView7.setBodyView(this.bodyView);
            }
        }


        // Called last, so every asset view is already registered when the NativeAdView receives
        // the ad.
        NativeAdView nativeAdView8 = this.nativeAdView;
        if (nativeAdView8 != null) {
            nativeAdView8.setNativeAd(nativeAd);
        }
    }
}
