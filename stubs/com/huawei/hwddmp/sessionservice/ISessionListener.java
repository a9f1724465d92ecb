/* Stand-in for the phone maker's framework extension ISessionListener (com.huawei.hwddmp.sessionservice); no registry serves it. */
package com.huawei.hwddmp.sessionservice;

public interface ISessionListener {
    int onSessionOpened(Session session);

    void onSessionClosed(Session session);

    void onBytesReceived(Session session, byte[] bytes);

    void onMessageReceived(Session session, byte[] bytes);

    boolean onDataAvailable(Session session, int size);
}
