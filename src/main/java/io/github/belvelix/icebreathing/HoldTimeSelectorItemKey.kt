/*
 * Turns an (index, item) key function into an index-only one by looking up items[index].
 */
package io.github.belvelix.icebreathing

class HoldTimeSelectorItemKey<T>(
    private val key : (index: Int, item: T) -> Any,
    private val items: Array<T>
) : Function1<Int, Any> {

    override operator fun invoke(index: Int): Any {
        val item = items[index]

        return key(index, item)
    }
}
