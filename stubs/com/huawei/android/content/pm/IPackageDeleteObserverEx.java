/* Stand-in for the phone maker's framework extension IPackageDeleteObserverEx (com.huawei.android.content.pm); no registry serves it. Told when a package delete ends. */
package com.huawei.android.content.pm;

public abstract class IPackageDeleteObserverEx {
    public void packageDeleted(String packageName, int returnCode) {
    }
}
