/*
 * Places calls and formats phone numbers for display. The public dialNumber builds a tel or sip
 * URI and picks a SIM slot based on which cards are present and enabled. It then hands off to the
 * private overload, which maps the slot to a subscription id and starts a call activity.
 * getDefaultSlotId suggests a slot from simplicity-mode settings or the last call. formatNumber
 * picks China-specific or default formatting from a region flag read once when the class loads.
 */
package com.huawei.compat.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.android.content.IntentEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.compat.contacts.compatibility.QueryUtil;
import com.huawei.compat.contacts.hap.sim.SimConstants;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.TelephoneMgr;
import com.huawei.ziri.business.contact.ContactManager;
import com.huawei.ziri.params.Contact;

public class ContactsUtils {
    private static final String TAG = "ContactsUtils";

    /**
     * Evaluated once at class load, so later changes to the property are not seen; the empty
     * default never equals "CN", so a missing property means not China.
     */
    private static final boolean IS_CHINA_AREA =
            "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));

    /**
     * On a dual-SIM phone the caller's slotId is used only when both cards are usable; otherwise
     * the one usable slot is forced. For example, if only the second SIM is enabled, a request for
     * slot 0 dials on slot 1. With neither card usable, or on a single-SIM phone, slot 0 is used.
     */
    public static void dialNumber(Context aContext, String number, boolean isSip, int slotId) {
        Uri aNumberUri;
        if (isSip) {
            aNumberUri = Uri.fromParts("sip", number, null);
        } else {
            aNumberUri = Uri.fromParts("tel", number, null);
        }
        if(TelephoneMgr.getInstance().isDualSim()){
            boolean isFirstSimEnabled = getFirstSimEnabled();
            boolean isSecondSimEnabled = getSecondSimEnabled();
            if(isFirstSimEnabled && isSecondSimEnabled){
                dialNumber(aContext, aNumberUri, slotId);
            }else if(isFirstSimEnabled){
                dialNumber(aContext, aNumberUri, 0);
            }else if(isSecondSimEnabled){
                dialNumber(aContext, aNumberUri, 1);
            }else{
                VALog.d(TAG, "dual card not exist!");
                dialNumber(aContext, aNumberUri, 0);
            }
        }else{
            dialNumber(aContext, aNumberUri, 0);
        }
    }

    /**
     * The subscription id is always looked up and logged, but it is attached as an extra only on
     * dual-SIM devices.
     */
    private static void dialNumber(Context context, Uri numberUri, int slotId) {
        int subId = TelephoneMgr.getInstance().getSubIdFromSlotId(slotId);
        VALog.d(TAG, "slotId : " + slotId + " subId : " + subId);
        // The privileged call action is used only if QueryUtil.init found the assistant package
        // installed as a system app; before init runs, the flag is false and plain ACTION_CALL is
        // used.
        Intent intent = new Intent(QueryUtil.isSystemAppForHwVAssistant() ? IntentEx.getActionCallPrivileged() : Intent.ACTION_CALL, numberUri);
        // NEW_TASK is needed because the context may not be an Activity, and EXCLUDE_FROM_RECENTS
        // keeps the started call screen out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if(TelephoneMgr.getInstance().isDualSim()){
            // The extra's key comes from SimConstants and depends on the platform check made
            // there.
            intent.putExtra(SimConstants.SUBSCRIPTION, subId);
        }
        context.startActivity(intent);
    }

    /**
     * A slot counts as enabled only when its card is both present and enabled; getSecondSimEnabled
     * applies the same test to slot 1.
     */
    public static boolean getFirstSimEnabled() {
        return TelephoneMgr.getInstance().isSimCardPresent(0)
                && TelephoneMgr.getInstance().isSimCardEnabled(0);
    }

    public static boolean getSecondSimEnabled() {
        return TelephoneMgr.getInstance().isSimCardPresent(1)
                && TelephoneMgr.getInstance().isSimCardEnabled(1);
    }

    /**
     * In extreme simplicity mode this returns the configured default SIM card; otherwise it
     * returns the slot of the last call-history entry, or 0 when there is none.
     */
    public static int getDefaultSlotId(Context context) {
        int chooseSlot;
        if (TelephoneMgr.getInstance().isExtremeSimplicityMode()) {
            VALog.d(TAG, "isExtremeSimplicityMode");
            chooseSlot = TelephoneMgr.getInstance().getDefaultSimcard();
        } else {
            Contact lastContact = ContactManager.getLastCallHistoryInfo(context);
            if (lastContact != null) {
                VALog.d(TAG, "lastContact");
                chooseSlot = lastContact.getSlotId();
            } else {
                VALog.d(TAG, "not lastContact");
                chooseSlot = 0;
            }
        }
        VALog.d(TAG, "choose slot: " + chooseSlot);
        return chooseSlot;
    }

    /**
     * Null or empty input is returned as is, and so is input that becomes empty once spaces and
     * dashes are removed. For example, "12 34-56" is stripped to "123456" and then formatted with
     * the CN region.
     */
    private static String getChinaFormatNumber(String formatNumber) {
        if (!TextUtils.isEmpty(formatNumber)) {
            String newNumber = removeDashesAndBlanks(formatNumber);
            if (!TextUtils.isEmpty(newNumber)) {
                newNumber = PhoneNumberUtils.formatNumber(newNumber, "CN");
                // PhoneNumberUtils.formatNumber can return null for input it cannot format, so the
                // original text is kept instead.
                if (TextUtils.isEmpty(newNumber)) {
                    newNumber = formatNumber;
                }
                formatNumber = newNumber;
            }
        }
        return formatNumber;
    }

    /**
     * Removes only the ASCII space and hyphen; other separators such as parentheses or dots stay,
     * and null or empty input is returned unchanged.
     */
    private static String removeDashesAndBlanks(String paramString) {
        if (!TextUtils.isEmpty(paramString)) {
            StringBuilder localStringBuilder = new StringBuilder();
            int length = paramString.length();
            for (int i = 0; i < length; i++) {
                char c = paramString.charAt(i);
                if ((c != ' ') && (c != '-')) {
                    localStringBuilder.append(c);
                }
            }
            paramString = localStringBuilder.toString();
        }
        return paramString;
    }
    public static boolean isChinaArea(){
        return IS_CHINA_AREA;
    }

    /**
     * Outside China the one-argument PhoneNumberUtils.formatNumber is used directly, without
     * stripping spaces and dashes first.
     */
    public static String formatNumber(String number){
        return IS_CHINA_AREA ? getChinaFormatNumber(number) : PhoneNumberUtils.formatNumber(number);
    }
}
