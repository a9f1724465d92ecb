// Stand-in for the maker's HiAI TTS plugin AIDL interface ITtsService (speech synthesis in the HiAI
// engine; every call carries the app's ITtsListener). The engine does not run here, so nothing binds to
// it and Stub.asInterface makes no proxy (null).
package com.huawei.hiai.pdk.interfaces.tts;

public interface ITtsService extends android.os.IInterface {
        abstract class Stub extends android.os.Binder implements ITtsService {
        public static ITtsService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    boolean initOnAppStart(com.huawei.hiai.pdk.interfaces.tts.ITtsListener p0) throws android.os.RemoteException;

    boolean doInit(com.huawei.hiai.pdk.interfaces.tts.InitParams p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    int doInitAS(android.content.Intent p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    int prepare(android.content.Intent p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    int doSpeakAS(String p0, android.content.Intent p1, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p2) throws android.os.RemoteException;

    boolean setParams(com.huawei.hiai.pdk.interfaces.tts.InitParams p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    boolean setStreamType(int p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    boolean setLanguageType(String p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    void doSpeak(String p0, String p1, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p2) throws android.os.RemoteException;

    void doBatchSpeak(java.util.List<String> p0, String p1, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p2) throws android.os.RemoteException;

    void doSpeakStop(com.huawei.hiai.pdk.interfaces.tts.ITtsListener p0) throws android.os.RemoteException;

    void doSpeakOnlyPreDecode(String p0, String p1, int p2, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p3) throws android.os.RemoteException;

    void doOnlySynthesis(String p0, String p1, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p2) throws android.os.RemoteException;

    void doSpeakLongText(String p0, String p1, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p2) throws android.os.RemoteException;

    boolean isSpeaking(com.huawei.hiai.pdk.interfaces.tts.ITtsListener p0) throws android.os.RemoteException;

    void setIsSaveTtsData(boolean p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    void downloadTargetEngine(String p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    void downloadTargetEngines(java.util.List<String> p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    long getSupportMaxLength(com.huawei.hiai.pdk.interfaces.tts.ITtsListener p0) throws android.os.RemoteException;

    String getVersion(com.huawei.hiai.pdk.interfaces.tts.ITtsListener p0) throws android.os.RemoteException;

    int deleteTargetEngine(android.content.Intent p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;

    void doRelease(com.huawei.hiai.pdk.interfaces.tts.ITtsListener p0) throws android.os.RemoteException;

    boolean setLogLevel(int p0, boolean p1, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p2) throws android.os.RemoteException;

    boolean checkServerVersion(int p0) throws android.os.RemoteException;

    boolean isEngineExist(String p0, com.huawei.hiai.pdk.interfaces.tts.ITtsListener p1) throws android.os.RemoteException;
}
