/* Stand-in for the phone maker's framework extension SessionService (com.huawei.hwddmp.sessionservice); no registry serves it. The soft bus is the device's own: servers are not created (-1) and no session opens. */
package com.huawei.hwddmp.sessionservice;

public class SessionService {
    public static int createSessionServer(String pkgName, String sessionName, ISessionListener listener) {
        return -1;
    }

    public static int removeSessionServer(String pkgName, String sessionName) {
        return -1;
    }

    public static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId,
            String groupId, int flags) {
        return null;
    }

    public static void closeSession(Session session) {
    }
}
