/*
 * Top-level playlist description decoded by Gson, holding the ContentItem list with orientation
 * and layout settings.
 */
package eu.melvevan.player.api

import com.google.gson.annotations.SerializedName

/**
 * Only type, id and name must be given.
 */
data class Manifest(
    val type: String,
    val id: Long,
    val name: String,
    val orientation: String = "landscape",
    @SerializedName("layout_type") val layoutType: String = "main",
    @SerializedName("updated_at") val updatedAt: Long = 0L,
    val contents: List<ContentItem> = emptyList(),
)
