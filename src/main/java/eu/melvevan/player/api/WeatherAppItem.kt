/*
 * Holds one weather entry read by Gson; absent JSON fields keep these defaults.
 */
package eu.melvevan.player.api

import com.google.gson.annotations.SerializedName

/**
 * Gson fills locationName from the JSON key location_name.
 */
data class WeatherAppItem(
    val id: Long? = null,
    val name: String = "",
    @SerializedName("location_name") val locationName: String = "",
    val lat: String = "",
    val lng: String = "",
    val duration: Int = 15
)
