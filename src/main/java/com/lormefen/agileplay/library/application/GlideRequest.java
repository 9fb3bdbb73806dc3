/*
 * Overrides Glide RequestBuilder's chained option, listener, thumbnail and load methods so each
 * returns GlideRequest, letting callers keep chaining with the narrower type. Every override shown
 * forwards its arguments unchanged to the superclass and casts the result; the cast holds while
 * the superclass returns this builder or a copy of it, since Object.clone keeps the runtime class.
 * Builders are made by GlideRequests through the four-argument constructor, or by the copying
 * constructor when a request changes its result type to File.
 */
package com.lormefen.agileplay.library.application;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copies the settings of another builder while switching the result type to transcodeClass;
     * getDownloadOnlyRequest uses this to turn the current request into a File request.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }
    /**
     * Starts a fresh builder; GlideRequests.as() calls this with its own Glide instance, itself as
     * manager and its context.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Keeps the current model and options but applies DOWNLOAD_ONLY_OPTIONS on top, so the result
     * is the downloaded File rather than a decoded image.
     */
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Glide expects a value from 0 to 1 and scales the target size by it: 0.5 on a 200x100 view
     * loads at 100x50.
     */
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>)super.useUnlimitedSourceGeneratorsPool(flag);
    }

    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>)super.useAnimationPool(flag);
    }

    /**
     * When true, a resource missing from the caches makes the load fail instead of fetching it
     * from its source.
     */
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequest<TranscodeType>)super.onlyRetrieveFromCache(flag);
    }

    /**
     * Chooses what, if anything, is written to and read from the disk cache for this request.
     */
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>)super.priority(priority);
    }

    /**
     * Placeholder shows while loading, fallback when the model is null, error when the load fails;
     * each comes as a Drawable or a resource id.
     */
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.placeholder(drawable);
    }

    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>)super.placeholder(resourceId);
    }

    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.fallback(drawable);
    }

    public GlideRequest<TranscodeType> fallback(int resourceId) {
        return (GlideRequest<TranscodeType>)super.fallback(resourceId);
    }

    public GlideRequest<TranscodeType> error(Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.error(drawable);
    }

    public GlideRequest<TranscodeType> error(int resourceId) {
        return (GlideRequest<TranscodeType>)super.error(resourceId);
    }

    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequest<TranscodeType>)super.theme(theme);
    }

    /**
     * Skips only the memory cache; disk caching is still governed by diskCacheStrategy.
     */
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>)super.skipMemoryCache(skip);
    }

    /**
     * Fixes the decode size in pixels instead of using the target view's size; override(300) below
     * equals override(300, 300).
     */
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>)super.override(width, height);
    }

    public GlideRequest<TranscodeType> override(int sizes) {
        return (GlideRequest<TranscodeType>)super.override(sizes);
    }

    /**
     * The signature joins the cache key, so changing it, for example with a new version value,
     * makes earlier cached results miss.
     */
    public GlideRequest<TranscodeType> signature(Key signature) {
        return (GlideRequest<TranscodeType>)super.signature(signature);
    }

    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y y) {
        return (GlideRequest<TranscodeType>)super.set(option, y);
    }

    public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>)super.decode(resourceClass);
    }

    public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>)super.encodeFormat(format);
    }

    /**
     * Quality for re-encoding Bitmaps written to cache, 0 to 100, used together with encodeFormat.
     */
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest<TranscodeType>)super.encodeQuality(quality);
    }

    /**
     * For video models, picks the frame at this time in microseconds: 1000000 selects the frame at
     * one second.
     */
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        return (GlideRequest<TranscodeType>)super.frame(frameTimeMicros);
    }

    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        return (GlideRequest<TranscodeType>)super.format(format);
    }

    /**
     * Stops Glide from using hardware Bitmaps, whose pixels cannot be read or drawn into by
     * software.
     */
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>)super.disallowHardwareConfig();
    }

    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>)super.downsample(strategy);
    }

    /**
     * Timeout is in milliseconds and applies to fetching from the source, such as an HTTP
     * connection.
     */
    public GlideRequest<TranscodeType> timeout(int timeout) {
        return (GlideRequest<TranscodeType>)super.timeout(timeout);
    }

    /**
     * The optional forms skip resource types that have no matching transformation, while the plain
     * forms require one.
     */
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>)super.optionalCenterCrop();
    }

    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>)super.centerCrop();
    }

    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>)super.optionalFitCenter();
    }

    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>)super.fitCenter();
    }

    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>)super.optionalCenterInside();
    }

    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>)super.centerInside();
    }

    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>)super.optionalCircleCrop();
    }

    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>)super.circleCrop();
    }

    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>)super.transform(transformation);
    }

    /**
     * Several transformations run in the order given, each on the previous one's output, for
     * example centerCrop then a rounded-corners transform.
     */
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>)super.transform(transformations);
    }

    @Deprecated
    public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>)super.transforms(transformations);
    }

    public GlideRequest<TranscodeType> optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>)super.optionalTransform(transformation);
    }

    public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>)super.optionalTransform(resourceClass, transformation);
    }

    public <Y> GlideRequest<TranscodeType> transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>)super.transform(resourceClass, transformation);
    }

    /**
     * Removes the transformations set so far on this builder.
     */
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>)super.dontTransform();
    }

    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>)super.dontAnimate();
    }

    /**
     * Merges the given options into this builder; a setting present in options replaces the
     * builder's own.
     */
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>)super.apply(options);
    }

    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>)super.transition(transitionOptions);
    }

    /**
     * listener replaces any listeners already set, whereas addListener below appends another one.
     */
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>)super.listener(requestListener);
    }

    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>)super.addListener(requestListener);
    }

    /**
     * Starts the given request only when this one fails, as an alternative to an error drawable.
     */
    public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>)super.error(builder);
    }

    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>)super.thumbnail(builder);
    }

    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest<TranscodeType>)super.thumbnail(builders);
    }

    /**
     * Loads the same model at a fraction of the target size and shows it until the full image
     * arrives: 0.25 on a 400-pixel view loads at 100 pixels.
     */
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>)super.thumbnail(sizeMultiplier);
    }

    /**
     * Sets the model to fetch; the Bitmap and Drawable overloads hand in an already decoded image.
     */
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>)super.load(model);
    }

    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest<TranscodeType>)super.load(bitmap);
    }

    public GlideRequest<TranscodeType> load(Drawable drawable) {
        return (GlideRequest<TranscodeType>)super.load(drawable);
    }

    public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest<TranscodeType>)super.load(string);
    }

    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest<TranscodeType>)super.load(uri);
    }

    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest<TranscodeType>)super.load(file);
    }

    /**
     * An Integer is read as an Android resource id.
     */
    public GlideRequest<TranscodeType> load(Integer id) {
        return (GlideRequest<TranscodeType>)super.load(id);
    }

    @Deprecated
    public GlideRequest<TranscodeType> load(URL url) {
        return (GlideRequest<TranscodeType>)super.load(url);
    }

    public GlideRequest<TranscodeType> load(byte[] bytes) {
        return (GlideRequest<TranscodeType>)super.load(bytes);
    }

    /**
     * Returns an independent copy, so options set on it afterward do not change this builder; a
     * shared base can be cloned per use.
     */
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>)super.clone();
    }
}
