package pool

/**
 * Fixed-capacity LIFO pool: release pushes onto the end and acquire pops the most recently
 * released instance.
 */
open class ObjectPool(maxSize: Int) : Pool {

    /** The objects in the pool  */
    private val items: Array<Any?>

    /**
     * Number of objects in the pool.
     *
     * @see contains
     */
    private var size = 0

    init {
        // A zero or negative capacity is rejected here, so items always has at least one slot.
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxSize)
    }

    /**
     * Implementation note: As we filled our pool from index 0 to max size
     * and as we remove elements from end, our valid index set (when fully filled)
     * would be 0 -> X where X <= max pool size. That is, we're left shifted,
     * and we never have an invalid index beyond X!
     *
     * Our algorithm is then linear with respect to size of pool only, and *independent*
     * of actual pool elements count.
     *
     * @see Pool
     */
    private operator fun contains(instance: Any?): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }

    override fun release(instance: Any): Boolean {
        // The check uses identity (===), so equal but distinct objects can both be pooled;
        // releasing the same instance twice throws instead of returning false.
        if (contains(instance)) { // NOTE: Should be fast (see contains docs)
            throw IllegalStateException("Already in the pool!")
        }
        if (size < items.size) {
            items[size] = instance
            size++ // We added 1 element
            return true
        }
        // Pool is full: the instance is not stored and the caller keeps ownership.
        return false
    }

    override fun acquire(): Any? {
        if (size > 0) {
            size-- // We're about to remove 1 element
            val inst = items[size]
            // Clearing the slot stops the pool holding a reference to an object it has handed out.
            items[size] = null
            return inst
        }
        // An empty pool yields null, not a new instance.
        return null
    }
}
