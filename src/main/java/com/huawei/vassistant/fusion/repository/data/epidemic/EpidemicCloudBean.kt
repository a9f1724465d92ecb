/*
 * Gives a mutable list of EpidemicCloudBeanItem entries its own class name; every override only
 * calls the ArrayList version, so behaviour matches ArrayList.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic

class EpidemicCloudBean : ArrayList<EpidemicCloudBeanItem>() {
    override val size: Int
        get() = super.size

    override fun contains(element: EpidemicCloudBeanItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: EpidemicCloudBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: EpidemicCloudBeanItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Drops only the first element equal under data-class equality, returning false when none
     * matches.
     */
    override fun remove(element: EpidemicCloudBeanItem): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until size.
     */
    override fun removeAt(index: Int): EpidemicCloudBeanItem {
        return super.removeAt(index)
    }

}
