/*
 * Adapts an (index, item) span lambda to an index-only form. It fetches items[index] and passes
 * the grid scope on as the lambda's receiver.
 */
package io.github.belvelix.icebreathing

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class HoldTimeSelectorItemSpan<T>(
    private val span: LazyGridItemSpanScope.(index: Int, item: T) -> GridItemSpan,
    private val items: Array<T>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

        override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
            val item = items[index]
            return span(scope, index, item)
        }

}
