/*
 * Names image kinds, each carrying its string form, which toString returns.
 */
package com.lormefen.agileplay.library.data

enum class ContentImageType(val type: String) {
    COVER("cover"),
    BANNER("banner"),
    BACKGROUND("background"),
    VIDEOFRAME("videoFrame"),
    ICON("icon"),
    LOGO("logo"),
    REGISTRATION_BANNER("registrationbanner"),
    PAYMENT_METHOD_IMAGES("paymentmethodimages"),
    LANDSCAPE_COVER("landscapecover"),
    LANDSCAPE_ART("landscapeart"),
    PORTRAIT_ART("portraitart");

    override fun toString() = type

    companion object {
        /**
         * The input is lowercased before matching, so both "videoFrame" and "VIDEOFRAME" give
         * VIDEOFRAME. Any unmatched string falls back to COVER instead of throwing.
         */
        fun init(type: String): ContentImageType = when(type.toLowerCase()) {
            "cover" -> COVER
            "banner" -> BANNER
            "background" -> BACKGROUND
            "videoframe" -> VIDEOFRAME
            "icon" -> ICON
            "logo" -> LOGO
            "registrationbanner" -> REGISTRATION_BANNER
            "paymentmethodimages" -> PAYMENT_METHOD_IMAGES
            "landscapecover" -> LANDSCAPE_COVER
            "landscapeart" -> LANDSCAPE_ART
            "portraitart" -> PORTRAIT_ART
            else -> COVER
        }
    }
}
