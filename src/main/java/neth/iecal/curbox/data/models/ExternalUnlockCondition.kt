/*
 * Describes an external unlock source by package, activity and a list of signing certificate
 * strings.
 */
package neth.iecal.curbox.data.models

data class ExternalUnlockCondition(
    val packageName: String = "",
    val id: String = "",
    val label: String = "",
    val activityName: String = "",
    val signingCertificates: List<String> = emptyList()
)
