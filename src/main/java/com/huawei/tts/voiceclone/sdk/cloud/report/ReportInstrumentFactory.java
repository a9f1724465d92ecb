/*
 * Hands out one shared HiAnalyticsCoreInstrument through a double-checked singleton factory. Every
 * caller of getReportInstrument therefore uses the same instrument and shares its last-report
 * timestamp.
 */
package com.huawei.tts.voiceclone.sdk.cloud.report;

/**
 * Report Instrument Factory
 */
public class ReportInstrumentFactory {
    public HiAnalyticsCoreInstrument mInstrument;

    public static volatile ReportInstrumentFactory sInstance;

    /**
     * Synchronized so that concurrent first calls create one instrument rather than two.
     */
    private synchronized HiAnalyticsCoreInstrument getCurReportInstrument() {
        if (mInstrument == null) {
            mInstrument = new HiAnalyticsCoreInstrument();
        }
        return mInstrument;
    }

    /**
     * Obtains the singleton instance object.
     *
     * @return Returns the singleton instance object.
     */
    public static ReportInstrumentFactory getInstance() {
        if (sInstance == null) {
            synchronized (ReportInstrumentFactory.class) {
                if (sInstance == null) {
                    sInstance = new ReportInstrumentFactory();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static shortcut that combines getInstance with the lazy instrument lookup.
     */
    public static HiAnalyticsCoreInstrument getReportInstrument() {
        return getInstance().getCurReportInstrument();
    }
}
