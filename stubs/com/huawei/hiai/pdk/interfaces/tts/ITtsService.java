// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.interfaces.tts.ITtsService:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.interfaces.tts;

public interface ITtsService extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
    abstract class Stub extends android.os.Binder implements ITtsService {
        public static ITtsService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    boolean initOnAppStart(Object p0) throws android.os.RemoteException;

    int doInit(com.huawei.hiai.pdk.interfaces.tts.InitParams p0, Object p1) throws android.os.RemoteException;

    int doInitAS(android.content.Intent p0, Object p1) throws android.os.RemoteException;

    int prepare(android.content.Intent p0, Object p1) throws android.os.RemoteException;

    int doSpeakAS(String p0, android.content.Intent p1, Object p2) throws android.os.RemoteException;

    <R> R setParams(com.huawei.hiai.pdk.interfaces.tts.InitParams p0, Object p1) throws android.os.RemoteException;

    <R> R setStreamType(int p0, Object p1) throws android.os.RemoteException;

    void setLanguageType(String p0, Object p1) throws android.os.RemoteException;

    void doSpeak(String p0, String p1, Object p2) throws android.os.RemoteException;

    void doBatchSpeak(java.util.List<String> p0, String p1, Object p2) throws android.os.RemoteException;

    void doSpeakStop(Object p0) throws android.os.RemoteException;

    void doSpeakOnlyPreDecode(String p0, String p1, int p2, Object p3) throws android.os.RemoteException;

    void doOnlySynthesis(String p0, String p1, Object p2) throws android.os.RemoteException;

    void doSpeakLongText(String p0, String p1, Object p2) throws android.os.RemoteException;

    boolean isSpeaking(Object p0) throws android.os.RemoteException;

    void setIsSaveTtsData(boolean p0, Object p1) throws android.os.RemoteException;

    void downloadTargetEngine(String p0, Object p1) throws android.os.RemoteException;

    void downloadTargetEngines(java.util.List<String> p0, Object p1) throws android.os.RemoteException;

    long getSupportMaxLength(Object p0) throws android.os.RemoteException;

    String getVersion(Object p0) throws android.os.RemoteException;

    int deleteTargetEngine(android.content.Intent p0, Object p1) throws android.os.RemoteException;

    void doRelease(Object p0) throws android.os.RemoteException;

    boolean setLogLevel(int p0, boolean p1, Object p2) throws android.os.RemoteException;

    boolean checkServerVersion(int p0) throws android.os.RemoteException;

    boolean isEngineExist(String p0, Object p1) throws android.os.RemoteException;
}
