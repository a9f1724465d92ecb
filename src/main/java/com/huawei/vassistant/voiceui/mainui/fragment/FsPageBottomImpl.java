/*
 * Supplies and swaps the bottom area of the full-screen page between a mic fragment and a text
 * input fragment. getBottomFragment must run first, because it stores the page that both switch
 * methods use for replaceBottomFragment; until then, switches only create fragments. Both
 * fragments are made lazily under one lock and then reused. A hidden soft keyboard can send the
 * page back to the mic bottom.
 */
package com.huawei.vassistant.voiceui.mainui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.interaction.api.FsPageBottomInterface;
import com.huawei.vassistant.platform.ui.interaction.api.FsPageInterface;
import com.huawei.vassistant.voiceui.mainui.fragment.input.InputFragment;
import com.huawei.vassistant.voiceui.mainui.fragment.micbottom.MicBottomFragment;

/**
 * 全屏页面底部fragment实现
 *
 */
public class FsPageBottomImpl implements FsPageBottomInterface, BottomSwitchInterface {
    /**
     * Created on first use and kept for reuse; may still be null before the first call that needs
     * it.
     */
    public MicBottomFragment micBottomFragment;

    /**
     * Guards the lazy creation of both fragments so that parallel callers share one instance of
     * each.
     */
    public final Object fragmentLock = new Object();

    public InputFragment inputFragment;

    public FsPageInterface fsPage;

    /**
     * Last soft keyboard visibility reported through onSoftStatusChange.
     */
    public boolean softKeyboardShown = false;

    @Override
    public Fragment getBottomFragment(FsPageInterface fsPage) {
        // Stored before anything else so later switch calls can reach the page.
        this.fsPage = fsPage;
        synchronized (fragmentLock) {
            if (micBottomFragment == null) {
                micBottomFragment = new MicBottomFragment(this);
            }
        }
        return micBottomFragment;
    }

    @Override
    public String getRegionName() {
        return "voice";
    }

    @Override
    public void onSoftStatusChange(boolean isShow) {
        // Compared with the old value before it is overwritten, so repeated reports of the same
        // state are not treated as changes.
        boolean isChanged = softKeyboardShown != isShow;
        softKeyboardShown = isShow;
        // With the hardware keyboard reported hidden, only the state is recorded and no switch
        // follows.
        if (AppConfig.getAppContext().getResources().getConfiguration()
                .hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return;
        }
        // Only a change from shown to hidden switches back; a repeated hide, or a show, does
        // nothing.
        if (isChanged && !isShow) {
            switch2MicBottom();
        }
    }

    @Override
    public void setBottomPadding() {
        if (micBottomFragment != null) {
            micBottomFragment.setBottomPadding();
        }
    }

    @Override
    public void switch2InputBottom(String content, short interactionId) {
        // No input bottom is shown while the keyguard is locked, so the keyboard never pops up on
        // the lock screen.
        if (KeyguardUtil.checkKeyguardLocked()) {
            VaLog.i("FsPageBottomImpl", "switch2InputBottom ignore, do not show keyboard when KeyguardLocked!");
            return;
        }
        synchronized (fragmentLock) {
            if (inputFragment == null) {
                inputFragment = new InputFragment(this);
            }
        }
        // The text and interaction id go in as arguments; InputFragment reads them in onResume
        // through loadArguments.
        Bundle bundle = new Bundle();
        bundle.putString("notify_edit_content_key", content);
        bundle.putShort("current_interaction_key", interactionId);
        inputFragment.setArguments(bundle);
        // Without a stored page, the arguments are set but nothing is shown.
        if (fsPage != null) {
            fsPage.replaceBottomFragment(inputFragment, 2);
        }
    }

    @Override
    public void switch2MicBottom() {
        synchronized (fragmentLock) {
            if (micBottomFragment == null) {
                micBottomFragment = new MicBottomFragment(this);
            }
        }
        if (fsPage != null) {
            fsPage.replaceBottomFragment(micBottomFragment, 1);
        }
    }
}
