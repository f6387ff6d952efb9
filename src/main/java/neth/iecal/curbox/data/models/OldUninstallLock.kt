/*
 * Single on/off flag for the uninstall lock, off by default.
 */
package neth.iecal.curbox.data.models

data class OldUninstallLock(
    val isEnabled: Boolean = false
)
