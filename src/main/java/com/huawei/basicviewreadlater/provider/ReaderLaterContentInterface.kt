package com.huawei.basicviewreadlater.provider

/**
 * Deletion is keyed by uniqueId; listing returns every stored entry.
 */
interface ReaderLaterContentInterface {
    /**
     * Delete the ReadLaterData.
     *
     * @param uniqueId The unique id of the data
     * @return true if the delete action succeeded
     */
    fun deleteReadLaterData(uniqueId: String): Boolean

    /**
     * Get all the ReadLaterData.
     *
     */
    fun getAllContentFromProvider(): ArrayList<ReadLaterData>
}
