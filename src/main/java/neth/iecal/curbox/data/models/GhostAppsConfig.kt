/*
 * Holds two string lists, ghostApps and dismissedApps, both empty by default.
 */
package neth.iecal.curbox.data.models

data class GhostAppsConfig(
    val ghostApps: List<String> = emptyList(),
    val dismissedApps: List<String> = emptyList()
)
