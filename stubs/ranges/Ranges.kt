// Stand-in for Kotlin's ClosedRange / ClosedFloatingPointRange and Float.rangeTo under the names these fragments use, handed on to the served stdlib.
package ranges

class Bounds(start: Int, endInclusive: Int) : ClosedRange<Int> by start..endInclusive

class FloatBounds(start: Float, endInclusive: Float) : ClosedFloatingPointRange<Float> by start.rangeTo(endInclusive)

object RangeFactory {
    @JvmStatic
    fun rangeToFloat(start: Float, endInclusive: Float): FloatBounds = FloatBounds(start, endInclusive)
}
