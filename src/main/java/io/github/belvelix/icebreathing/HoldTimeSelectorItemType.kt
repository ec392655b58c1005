package io.github.belvelix.icebreathing

/**
 * Content type of a hold time item; items carry no content type, so this is always `null`.
 */
class HoldTimeSelectorItemType<T> (
    private val items: Array<T>
) : Function1<Int, T?> {

    override operator fun invoke(index: Int): T? {
        // The lookup still throws for an index outside items before null is returned.
        val item = items[index]

        return null
    }
}
