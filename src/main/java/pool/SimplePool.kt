package pool

/**
 * A simple pool of objects to help prevent churn of some object that we create frequently and then
 * destroy. For example, Views in many popular RecyclerViews are instantiated as needed and released
 * back to the pool when removed.
 *
 *
 * Note that this implementation is not thread-safe.
 *
 * @param T The type of elements in this pool.
 */
class SimplePool<T : Any>(maxPoolSize: Int) : Pool<T> {
    private val items: Array<Any?>
    private var count = 0

    /**
     * Constructs a pool.
     *
     * @param maxPoolSize The max number of instances that can be stored in the pool.
     * Must be > 0 or else an IllegalArgumentException will be thrown.
     */
    init {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxPoolSize)
    }

    override fun acquire(): T? {
        return if (count > 0) {
            // Takes the most recently released instance; the slot is cleared so the pool keeps no
            // reference to what it hands out.
            val index = --count
            val instance = items[index]
            items[index] = null
            instance as T
        } else null
    }

    override fun release(instance: T): Boolean {
        // Compares by identity over the filled slots; releasing an instance already pooled throws
        // IllegalStateException.
        check(!isInPool(instance)) { "Already in the pool!" }
        if (count < items.size) {
            items[count] = instance
            ++count
            return true
        }
        // Pool is full, so the instance is not kept.
        return false
    }

    private fun isInPool(instance: Any): Boolean {
        for (i in 0 until count) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }
}
