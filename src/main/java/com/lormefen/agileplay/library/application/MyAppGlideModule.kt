/*
 * Empty Glide module; its annotation makes Glide's annotation processor generate the app's
 * GlideApp API.
 */
package com.lormefen.agileplay.library.application

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
