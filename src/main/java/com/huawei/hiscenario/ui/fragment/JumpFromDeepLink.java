/*
 * Retries a deep-link jump to one of the scene tabs until the host fragment, the target page, the
 * account (for the my-scenes tab only) and the network are ready, then refreshes that page.
 * Subclasses supply refreshPage, isPageReady and the callbacks, while run checks the preconditions
 * in a fixed order and reposts itself on the UI handler every 500 ms. runOnUiHandler builds the
 * instance from that handler and makes the first attempt on the calling thread. retryCount lives
 * on the instance, so one object drives the whole retry sequence.
 */
package com.huawei.hiscenario.ui.fragment;

import android.os.Handler;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ScenarioFragment;
import com.huawei.hiscenario.common.jdk8.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JumpFromDeepLink implements Runnable {
    public static final Logger LOG = LoggerFactory.getLogger(JumpFromDeepLink.class);
    public final TargetPage targetPage;
    /**
     * Counts failed attempts across reposts of this same instance; once it reaches 10 the task
     * stops rescheduling itself.
     */
    public int retryCount;

    public JumpFromDeepLink(final TargetPage targetPage) {
        this.targetPage = targetPage;
    }

    public abstract void refreshPage();

    public abstract boolean isPageReady();

    public abstract void onDeferred();

    public abstract void onRetryLater();

    public abstract void onRefreshed();

    public abstract void onRetryFailed();

    @Override
    public void run() {
        // Set to 1 by any branch that could not finish, which sends control to the retry block
        // below.
        int this_time_will_retry = 0;
        if (ScenarioFragment.mInstance == null) {
            LOG.info("DEEP_LINK ScenarioFragment.mThisPtr == null, try later");
            this_time_will_retry = 1;
        } else {
            // The tab is switched before isPageReady is asked, so readiness is checked after the
            // jump to the target index.
            ScenarioFragment.jumpToScenePage(targetPage.mIndex);
            if (!isPageReady()) {
                LOG.info("DEEP_LINK {}.mThisPtr == null, try later", targetPage.mName);
                onDeferred();
                this_time_will_retry = 1;
            } else if (TargetPage.MY_SCENES == targetPage && !HiScenario.INSTANCE.tryAccountLoggedIn()) {
                LOG.info("DEEP_LINK HiScenario.INSTANCE.isAccountLoggedIn() == false, try later");
                onDeferred();
                onRetryLater();
                this_time_will_retry = 1;
            } else if (!HiScenario.INSTANCE.isNetworkInit()) {
                LOG.info("DEEP_LINK HiScenario.INSTANCE.isNetworkInit() == false, try later");
                onDeferred();
                onRetryLater();
                this_time_will_retry = 1;
            } else {
                LOG.info("DEEP_LINK Refresh {}", targetPage.mName);
                refreshPage();
                onRefreshed();
            }
        }
        if (this_time_will_retry != 0) {
            ++retryCount;
            // Each failed run increments first: runs 1 to 9 repost (about 4.5 s of delays in all),
            // and the 10th failure gives retryCount 10, so nothing is reposted.
            if (retryCount < 10) {
                HiScenario.INSTANCE.getUIHandler().postDelayed(this, 500L);
            } else {
                // A last refresh is attempted anyway, and onRetryFailed fires only if the page is
                // ready by then.
                refreshPage();
                if (isPageReady()) {
                    LOG.error("DEEP_LINK Retry failed");
                    onRetryFailed();
                }
            }
        }
    }

    /**
     * Without a UI handler nothing is built or run; otherwise the mapper receives the handler and
     * the first attempt runs synchronously.
     */
    public static void runOnUiHandler(final Function<Handler, JumpFromDeepLink> jumpFromDeepLinkMapper) {
        final Handler handler = HiScenario.INSTANCE.getUIHandler();
        if (handler == null) {
            LOG.error("DEEP_LINK HiScenario.INSTANCE.getUIHandler() == null");
            return;
        }
        final JumpFromDeepLink jumpFromDeepLink = jumpFromDeepLinkMapper.apply(handler);
        jumpFromDeepLink.run();
    }

    /**
     * mIndex is the tab index passed to jumpToScenePage, and mName appears only in log messages.
     */
    public enum TargetPage {
        MY_SCENES("MineFragment", 0), DISCOVERY("DiscoveryFragment", 1);

        public final String mName;
        public final int mIndex;

        TargetPage(String name, int index) {
            mName = name;
            mIndex = index;
        }
    }
}
