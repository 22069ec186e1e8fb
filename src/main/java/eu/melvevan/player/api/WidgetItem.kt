package eu.melvevan.player.api

/** Widget s typem [type] a libovolnými daty [data]. */
data class WidgetItem(
    val id: Long? = null,
    val type: String,
    val data: Any? = null,
    val duration: Int = 15
)
