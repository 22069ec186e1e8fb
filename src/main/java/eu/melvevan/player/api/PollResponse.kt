/*
 * Holds the JSON body that init and poll return, decoded by Gson, with @SerializedName mapping
 * each snake_case key to a property; all fields but status are nullable or have a default.
 */
package eu.melvevan.player.api

import com.google.gson.annotations.SerializedName

/**
 * With no default for status there is no no-argument constructor, so Gson skips the defaults: a
 * missing key leaves null or false, and a missing status is null despite its non-null type.
 */
data class PollResponse(
    // Common
    val status: String,

    // Content signature
    @SerializedName("content_signature")     val contentSignature:   String? = null,
    @SerializedName("content_type")          val contentType:        String? = null,
    @SerializedName("content_id")            val contentId:          Long? = null,
    @SerializedName("manifest_updated_at")   val manifestUpdatedAt:  Long? = null,

    // Control flags
    @SerializedName("command_reload_at")     val commandReloadAt:    Long? = null,
    @SerializedName("command_reboot_at")     val commandRebootAt:    Long? = null,
    @SerializedName("command_sleep_at")      val commandSleepAt:     Long? = null,
    @SerializedName("command_wake_at")       val commandWakeAt:      Long? = null,
    @SerializedName("command_clear_cache_at") val commandClearCacheAt: Long? = null,

    // Update
    @SerializedName("update_version_code")   val updateVersionCode:  Int?  = null,
    @SerializedName("update_apk_url")        val updateApkUrl:       String? = null,

    // Promo
    @SerializedName("promo_settings")        val promoSettings:      PromoSettings? = null,

    // Re-pair
    @SerializedName("pairing_code")          val pairingCode:        String? = null,
    @SerializedName("expires_in")            val expiresIn:          Double? = null,

    // Logs
    @SerializedName("logs_enabled")          val logsEnabled:        Boolean = false,
)
