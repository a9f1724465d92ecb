package coil.size

import androidx.annotation.MainThread

/**
 * Calculates the [Size] which [ImageRequest] should be decoded at.
 */
interface SizeResolver {

    /**
     * Return the [Size] to decode the image at.
     *
     * This is a suspending function.
     */
    @MainThread
    suspend fun size(): Size

    /**
     * Kotlin can call SizeResolver(size) and Java SizeResolver.create(size); both return a
     * RealSizeResolver for the given size.
     */
    companion object {
        /** @see RealSizeResolver */
        @JvmStatic
        @JvmName("create")
        operator fun invoke(size: Size): SizeResolver = RealSizeResolver(size)
    }
}
