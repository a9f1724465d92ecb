/* Stand-in for the phone maker's framework extension HwCfgFilePolicy (com.huawei.cust, the maker's customisation folders); no registry serves it. Stock Android has none. */
package com.huawei.cust;

public class HwCfgFilePolicy {
    public static String[] getCfgPolicyDir(int type) {
        return new String[0];
    }
}
