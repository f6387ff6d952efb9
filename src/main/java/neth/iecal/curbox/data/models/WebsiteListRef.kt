/*
 * Refers to a website list by id and name, with a count that defaults to 0.
 */
package neth.iecal.curbox.data.models

data class WebsiteListRef(
    val id: String = "",
    val name: String = "",
    val count: Int = 0
)
