/*
 * Describes one media file, with thumbnail_url and mime_type keys mapped by SerializedName;
 * duration defaults to 10.
 */
package eu.melvevan.player.api

import com.google.gson.annotations.SerializedName

data class MediaItem(
    val id: Long? = null,
    val type: String,
    val url: String,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    val duration: Int = 10,
    @SerializedName("mime_type") val mimeType: String? = null,
)
