package coil.request

import android.graphics.drawable.Drawable
import coil.decode.DataSource
import coil.memory.MemoryCache

/**
 * The result of executing an [ImageRequest].
 */
abstract class ImageResult {
    /** The [ImageRequest] that created this result. */
    abstract val request: ImageRequest

    /** When non-null, contains the [Drawable] for the result. */
    abstract val drawable: Drawable?

    /**
     * Additional information about how an [ImageResult] was produced.
     */
    class Metadata(
        /**
         * The cache key used to fetch the result from the memory cache. Null if the memory
         * cache was not used.
         */
        val memoryCacheKey: MemoryCache.Key?,
        /**
         * True if the result is sampled.
         */
        val isSampled: Boolean,
        /** The [DataSource] that supplied the image. */
        val dataSource: DataSource,
        /** True if a placeholder memory cache key is present. */
        val isPlaceholderMemoryCacheKeyPresent: Boolean,
    ) {
        // Two Metadata values are equal only when all four constructor properties match.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Metadata) return false

            if (memoryCacheKey != other.memoryCacheKey) return false
            if (isSampled != other.isSampled) return false
            if (dataSource != other.dataSource) return false
            if (isPlaceholderMemoryCacheKeyPresent != other.isPlaceholderMemoryCacheKeyPresent) return false

            return true
        }

        // Combines the same four fields as equals, so equal values always hash alike; a null
        // memoryCacheKey adds 0 and each Boolean adds 1 or 0.
        override fun hashCode(): Int {
            var result = memoryCacheKey?.hashCode() ?: 0
            result = 31 * result + (if (isSampled) 1 else 0)
            result = 31 * result + dataSource.hashCode()
            result = 31 * result + (if (isPlaceholderMemoryCacheKeyPresent) 1 else 0)
            return result
        }

        // Lists every field, in the same order as the constructor.
        override fun toString(): String {
            return "Metadata(" +
                "memoryCacheKey=$memoryCacheKey, " +
                "isSampled=$isSampled, " +
                "dataSource=$dataSource, " +
                "isPlaceholderMemoryCacheKeyPresent=$isPlaceholderMemoryCacheKeyPresent" +
                ")"
        }
    }
}
