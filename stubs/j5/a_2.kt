// Stand-in for kotlin.enums.EnumEntries: the enum's constants as a read-only list.
@file:Suppress("ClassName")

package j5

class a_2<E>(entries: List<E>) : List<E> by entries
