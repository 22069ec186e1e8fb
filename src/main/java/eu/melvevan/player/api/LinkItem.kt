/*
 * Describes a web link entry, whose duration defaults to 15 and interactivity to false.
 */
package eu.melvevan.player.api

import com.google.gson.annotations.SerializedName

data class LinkItem(
    val id: Long? = null,
    val url: String,
    val duration: Int = 15,
    @SerializedName("is_interactive") val isInteractive: Boolean = false,
)
