package com.lormefen.agileplay.library.data

import com.google.gson.JsonNull
import com.google.gson.JsonObject

object Parser {
    // JSON null values are treated the same as missing fields.
    fun parseLiveChannelUserArea(jsonObject: JsonObject?): LiveChannel? {

        var ptvLiveItem: LiveChannel? = null

        // A null object yields null; any other object yields a LiveChannel whose optional fields
        // may be null.
        if (jsonObject != null) {

            // pid is required: unlike the optional fields it gets no null check, so the object
            // must carry it as a string.
            val pid =
                jsonObject.get("pid").asString

            val title = jsonObject.get("title")?.let {
                if (it is JsonNull) null else it
            }?.asString

            val shortDescription = jsonObject.get("shortDescription")?.let {
                if (it is JsonNull) null else it
            }?.asString

            val relationsData = jsonObject.get("relations")?.let {
                if (it is JsonNull) null else it
            }?.asJsonObject

            // Age rating is read only when relations is present.
            val ageRating = relationsData?.get("agerating")?.asJsonObject
            val ageRatingData = ageRating?.let { parseAgeRating(it) }

            val backgroundData = jsonObject.get("background")?.let {
                if (it is JsonNull) null else it
            }?.asJsonObject

            val background = backgroundData?.let {
                parseContentImage(it)
            }

            // Cover sits inside images; a missing or null value at either level leaves cover null.
            val coverImagesJsonArray = jsonObject.get("images")?.let {
                if (it is JsonNull) null else it
            }?.asJsonObject?.get("Cover")?.let {
                if (it is JsonNull) null else it
            }?.asJsonArray


            val cover = coverImagesJsonArray?.let {
                parseContentImageUserArea(it)
            }

            val banner = jsonObject.get("banner")?.let {
                if (it is JsonNull) null else it
            }?.let {
                parseContentImage(it.asJsonObject)
            }

            ptvLiveItem = LiveChannel(
                pid,
                title,
                ageRatingData,
                shortDescription,
                cover,
                banner,
                background
            )
        }

        return ptvLiveItem
    }

}
