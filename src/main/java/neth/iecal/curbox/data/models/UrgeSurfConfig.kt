/*
 * Holds two urge-surfing switches, both on unless set otherwise.
 */
package neth.iecal.curbox.data.models

data class UrgeSurfConfig(
    val isButtonEnabled: Boolean = true,
    val isAutoOfferEnabled: Boolean = true
) {
    companion object {
        const val AUTO_OFFER_UNLOCK_COUNT: Int = 3
    }
}
