package t6

/** One step of the permission guide animation drawn by PermissionGuideView. */
data class PermissionStep(
    val type: StepType,
    val title: String,
    val subtitle: String? = null,
    val label: String = "",
    val hasIcon: Boolean = false,
    val expanded: Boolean = false
)
