package com.lormefen.agileplay.library.extensions

import android.widget.ImageView
import com.lormefen.agileplay.library.application.GlideApp

/**
 * Loads the url into the view with Glide: defaultImage while loading, galleryImage when the load
 * fails, overViewImage when the url is null. placeHolderImageScale is "centerCrop" (the default
 * for any other text), "centerInside" or "fitCenter".
 */
@JvmName("loadImageInto")
fun loadImage(
    imageView: ImageView,
    url: String?,
    defaultImage: Int,
    galleryImage: Int,
    overViewImage: Int,
    placeHolderImageScale: String
) {
    val request = GlideApp.with(imageView).load(url).placeholder(defaultImage).error(galleryImage).fallback(overViewImage)
    when (placeHolderImageScale) {
        "centerInside" -> request.centerInside()
        "fitCenter" -> request.fitCenter()
        else -> request.centerCrop()
    }.into(imageView)
}

fun ImageView.loadImage(
    url: String?,
    defaultImage: Int,
    galleryImage: Int = defaultImage,
    overViewImage: Int = defaultImage,
    scaleType: String = "centerCrop"
) = loadImage(this, url, defaultImage, galleryImage, overViewImage, scaleType)

/**
 * The same with one placeholder for every state.
 */
fun ImageView.loadImage(imageUrl: String?, placeholderId: Int = 0, placeholderResourceId: Int = placeholderId, scaleType: String) =
    loadImage(this, imageUrl, placeholderResourceId, placeholderResourceId, placeholderResourceId, scaleType)
