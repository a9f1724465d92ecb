package com.huawei.hicardholder.hicardinterface;

/**
 * Interface provided by the cardholder to the card to proactively notify the cardholder status information.
 *
 */
public interface NotifyCallback {

    /**
     * Return notification of the status information.
     *
     * @param statusType status type.Type include privacyPolicyStatus, dataSharingStatus.
     * @param statusValue status value: -1(default), 1(true), 0(false).
     */
    void returnNotify(int statusType, int statusValue);
}
