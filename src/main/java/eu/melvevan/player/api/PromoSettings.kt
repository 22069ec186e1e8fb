/*
 * Promo options from the poll reply; Gson applies these defaults for absent keys.
 */
package eu.melvevan.player.api

data class PromoSettings(
    val enabled: Boolean = false,
    val url: String = "",
    val interval: Int = 5,
)
