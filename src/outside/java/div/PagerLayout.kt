/*
 * Pairs an item spacing with a maximum count of visible items, with companion defaults of 5 and
 * 10.
 */
package div

import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivFixedSize
import serialization.JsonSerializable

class PagerLayout(
    val itemSpacing: DivFixedSize,
    val maxVisibleItems: Expression<Long>
) : JsonSerializable {

    companion object {
        val DEFAULT_ITEM_SPACING: DivFixedSize =
            DivFixedSize(Expression.constant(5L))
        val DEFAULT_MAX_VISIBLE_ITEMS: Expression<Long> = Expression.constant(10L)
        /**
         * Type 11 makes ProviderValidator accept only a Long above zero, so 0L fails and 5L
         * passes.
         */
        val ITEM_SPACING_VALIDATOR = ProviderValidator(11)
    }
}
