package com.sytenex.rtveplay.impl

import android.util.Log

import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.application.manager.PlaybackManager
import com.lormefen.agileplay.library.data.Media
import com.lormefen.agileplay.library.player.PlaybackServiceRetrofitImpl
import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class PlaybackManagerImpl : PlaybackManager {

    val DASH_WIDEVINE = "DashWidevine"

    /**
     * This makes two calls: profile content gives the DashWidevine rights pid, then that pid
     * fetches the playback data. The result is null when there are no rights or no DashWidevine
     * entry.
     */
    override suspend fun authorizePlayback(id: String): Deferred<Media?> {
        // This runs in its own scope on the IO dispatcher, so it is not a child of the calling
        // coroutine.
        return CoroutineScope(Dispatchers.IO).async {
            // llama al endpoint de playbcakRetrofitImpl, con el contentPid, de este modo obtenemos el ID del playbackRights
            val resultProfileContent = PlaybackServiceRetrofitImpl.getProfileContent(id).await()

            // comprobamos que contenga rights, si ni es asi no tenemos propiedades.
            val rightsId: String? = if (resultProfileContent?.get("hasRights") != null && resultProfileContent?.get("hasRights")!!.asBoolean) {
                //aqui cogemos el objeto o array con las propiedades correspondientes.
                val arrayJson = resultProfileContent.getAsJsonArray("playbackRights")
                var tempRightsID: String? = null
                // If several entries are DashWidevine, the pid of the last one is kept. Elements
                // that are not JSON objects are ignored.
                arrayJson.forEach { jsonElement ->
                    if (jsonElement is JsonObject) {
                        val streamingType = jsonElement.get("streamingType").asString
                        if (streamingType == DASH_WIDEVINE) {
                            // en el caso de contener Dash cogemos el pid
                            tempRightsID = jsonElement.get("pid").asString
                        }
                    }
                }
                tempRightsID

            } else {
                null
            }

            // Without a rights id the playback data endpoint is never called.
            rightsId?.let {
                // llama al endpoint de playbcakRetrofitImpl, con el rightsId, y de este modo obtenemos los datos necesario.
                PlaybackServiceRetrofitImpl.getPlaybackData(rightsId).await()
            }
        }

    }


    override suspend fun savePlaybackStatus(id: String, percentage: Int) {
        // This suspends until the offset update finishes, then logs its result followed by the
        // percentage.
        Log.d("SAVED OFFSET", AgilePlayApplication.getAppInstance().myContentManager.updatePlaybackOffset(id,percentage).await().toString() + percentage.toString())
    }

    override suspend fun getPlaybackStatus(id: String): Deferred<Int> {
        return CoroutineScope(Dispatchers.IO).async {
            val resultDetailsContent = AgilePlayApplication.getAppInstance().myContentManager.getDetailsContent(id).await()

            // A missing content or a missing playbackoffset reads as 0.
            resultDetailsContent?.get("playbackoffset")?.asInt ?:0
        }
    }

}
