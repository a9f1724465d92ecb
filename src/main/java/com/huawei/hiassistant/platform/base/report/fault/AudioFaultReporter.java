package com.huawei.hiassistant.platform.base.report.fault;

/**
 * 录音故障：另记占用录音的应用包名与版本
 */
public class AudioFaultReporter extends FaultReporter<AudioFaultReporter.AudioFaultRecord> {
    private AudioFaultReporter() {
        super("audio", new AudioFaultRecord());
    }

    private static class InstanceHolder {
        private static final AudioFaultReporter INSTANCE = new AudioFaultReporter();
    }

    public static AudioFaultReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 录音故障记录
     */
    public static class AudioFaultRecord extends FaultRecord {
        public AudioFaultRecord setPackageName(String value) {
            put("packageName", value);
            return this;
        }

        public AudioFaultRecord setVersionCode(String value) {
            put("versionCode", value);
            return this;
        }
    }
}
