/*
 * Routes an incoming link to a skill screen once the user is signed in. A caller stores the link
 * with setUri and then calls checkLogin. If no account is signed in, checkLogin requests login
 * with request code 1003 and records that it did so; a second call while still signed out finishes
 * the activity instead of asking again. Once the user is signed in, it reads type, id and
 * needPassword from the link query, opens either a shared skill or the skill list, and then
 * finishes the activity. All state lives in one lazily created shared instance, so values from an
 * earlier link remain until they are overwritten.
 */
package com.huawei.vassistant.voiceui.setting.instruction.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.MySkillActivity;
import com.huawei.vassistant.voiceui.setting.instruction.MySkillActivityForEmui9;

public class EmptyActivityPresenter {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile EmptyActivityPresenter instance;
    public String id = "";
    /**
     * Set after a login request so the next signed-out check finishes the activity. Callers reset
     * it through setJumpingToLogin.
     */
    public boolean jumpingToLogin = false;
    public String needPassword = "";
    public String type = "";
    public Uri uri;

    public static EmptyActivityPresenter getInstance() {
        if (instance == null) {
            synchronized (EmptyActivityPresenter.class) {
                if (instance == null) {
                    instance = new EmptyActivityPresenter();
                }
            }
        }
        return instance;
    }

    public void checkLogin(Activity activity) {
        Context appContext = AppConfig.getAppContext();
        if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(appContext)) {
            if (this.jumpingToLogin) {
                VaLog.info("EmptyActivityPresenter", "isJumpLogin");
                activity.finish();
                return;
            }
            InternalHmsDelegateUtil.getInstance().requestLogin(activity, 1003);
            this.jumpingToLogin = true;
            return;
        }
        // Parsing has to happen before routing, because routeByType reads only the fields that
        // parseIntentData fills.
        parseIntentData();
        routeByType(activity);
    }

    public final void parseIntentData() {
        Uri currentUri = this.uri;
        if (currentUri != null) {
            // If a read throws UnsupportedOperationException, the fields read before the failure
            // keep their new values and the rest keep their earlier ones.
            try {
                this.type = SafeUri.getQueryParameter(currentUri, "type");
                this.id = SafeUri.getQueryParameter(this.uri, "id");
                this.needPassword = SafeUri.getQueryParameter(this.uri, "needPassword");
            } catch (UnsupportedOperationException e) {
                VaLog.error("EmptyActivityPresenter", "getIntentDataInfo UnsupportedOperationException");
            }
        }
    }

    public final void openShareSkill(Context context, String skillId, String password) {
        // The shared skill opens only when child mode is not available; otherwise a tip string is
        // shown as a toast.
        if (!IaUtils.isChildModeAvailable()) {
            Intent intent = new Intent(context, MySkillActivityForEmui9.class);
            Bundle bundle = new Bundle();
            bundle.putString("skillId", skillId);
            bundle.putString("needPassword", password);
            intent.putExtras(bundle);
            // Alongside the skillId and needPassword extras, key-from set to SHARE tells the
            // target screen where the launch came from.
            intent.putExtra("key-from", "SHARE");
            AmsUtil.startActivitySafely(context, intent);
            return;
        }
        ToastUtil.showToastByResId(context, R.string.old_skill_link_tip, 1);
    }

    public final void openSkillList(Context context) {
        // When RomVersionUtil reports an EMUI SDK below 21, the EMUI 9 activity opens; otherwise
        // MySkillActivity opens.
        AmsUtil.startActivitySafely(context, RomVersionUtil.isEmuiSdkBelow21() ? new Intent(context, MySkillActivityForEmui9.class) : new Intent(context, MySkillActivity.class));
    }

    public void setJumpingToLogin(boolean jumpingToLogin) {
        this.jumpingToLogin = jumpingToLogin;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void routeByType(Activity activity) {
        VaLog.debug("EmptyActivityPresenter", "mType = {}", this.type);
        if (TextUtils.isEmpty(this.type)) {
            VaLog.debug("EmptyActivityPresenter", "type is null");
            activity.finish();
            return;
        }
        String str = this.type;
        if ("share".equals(str)) {
            // A share link needs both id and needPassword. If either is empty nothing opens, but
            // the activity still finishes below.
            if (!TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(this.needPassword)) {
                openShareSkill(activity, this.id, this.needPassword);
            }
        } else if ("skilllist".equals(str)) {
            openSkillList(activity);
        } else {
            VaLog.debug("EmptyActivityPresenter", "unknown type");
        }
        // Every non-empty type reaches this line, unknown types included, so the activity always
        // closes after routing.
        activity.finish();
    }
}
