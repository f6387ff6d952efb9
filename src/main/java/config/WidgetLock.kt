package config

import kotlinx.coroutines.sync.Mutex

/** Serialises widget updates, so two update broadcasts do not write the same widget at once. */
class WidgetLock {
    val mutex = Mutex()
}
