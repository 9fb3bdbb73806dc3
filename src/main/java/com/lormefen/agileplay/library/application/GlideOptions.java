package com.lormefen.agileplay.library.application;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type of this module's generated API; GlideRequests keeps its options as one.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
