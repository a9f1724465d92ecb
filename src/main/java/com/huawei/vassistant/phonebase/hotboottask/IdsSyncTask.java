/*
 * Syncs the assistant's profile data with IDS. Each run moves address data into local and remote
 * IDS, registers an HMS account listener and writes the voice user-data switch. The two static
 * flags are shared by every instance, so a later run repeats only the address moves. Each later
 * login schedules another write, delayed by syncDelay.
 */
package com.huawei.vassistant.phonebase.hotboottask;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.ProfileIdsUtil;
import com.huawei.vassistant.phonebase.util.ProfileUtil;

/**
 * data synchronization between vassistant and ids.
 *
 */
public class IdsSyncTask implements Runnable {
    /**
     * Set after the first registration, so no instance registers a listener again.
     */
    public static boolean accountListenerRegistered = false;

    public static boolean userDataWritten = false;

    /**
     * Delay in milliseconds: 10 * 1000 = 10000, ten seconds after a login.
     */
    public final int syncDelay = 10 * 1000;

    public final HmsAccountListener accountListener = new HmsAccountListener() {
        private static void writeIdsData() {
            ProfileIdsUtil.updateVoiceUserDataSwitch("write");
        }

        @Override
        public void onLoginChange(boolean accountStatus) {
            if (accountStatus) {
                AppExecutors.executeDelayed(() -> writeIdsData(), (long) syncDelay,
                    "VoiceUserDataWrite");
            }
        }
    };

    @Override
    public void run() {
        VaLog.d("IdsTask", "synchroIdsData");
        ProfileUtil.moveAddressToLocalIds();
        HmsService hmsService = VoiceRouter.createService(HmsService.class);

        if (!accountListenerRegistered) {
            hmsService.registerAccountListener(accountListener);
            accountListenerRegistered = true;
        }

        ProfileUtil.moveAddressToIds();

        if (!userDataWritten) {
            ProfileIdsUtil.updateVoiceUserDataSwitch("write");
            userDataWritten = true;
        }
    }
}
