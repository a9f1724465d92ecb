/* Stand-in for the phone maker's framework extension HallStateEx (com.huawei.android.cover); no registry serves it. */
package com.huawei.android.cover;

public class HallStateEx {
    public int state;
}
