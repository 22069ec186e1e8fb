/*
 * Holds one playlist entry decoded by Gson, with snake_case JSON keys renamed through
 * SerializedName.
 */
package eu.melvevan.player.api

import com.google.gson.annotations.SerializedName

/**
 * The nullable payload fields let one class carry media, widget, link or weather app entries, with
 * type naming the kind.
 */
data class ContentItem(
    val type: String,
    val id: Long? = null,
    @SerializedName("zone_id") val zoneId: String = "main",
    @SerializedName("fit_mode") val fitMode: String = "contain",
    val duration: Int? = null,
    val schedules: List<Any> = emptyList(),
    val media: MediaItem? = null,
    val widget: WidgetItem? = null,
    val link: LinkItem? = null,
    @SerializedName("weather_app") val weatherApp: WeatherAppItem? = null,
)
