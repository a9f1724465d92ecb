/*
 * Tracks the state of a view entry that shows FA cards of two kinds: common forms and ability-kit
 * cards. Each kind is held in a pair of lists that other code fills through the add methods.
 * destroy resets the request flag and then releases both kinds through their SDKs, emptying all
 * four lists. The remaining fields are flags and values stored here for other code to set and
 * read.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import com.huawei.hag.abilitykit.api.KitSdkManager;
import com.huawei.hag.abilitykit.ui.view.AbilityKitCardView;
import com.huawei.ohos.localability.AbilityFormUtils;
import com.huawei.ohos.localability.Form;
import com.huawei.ohos.localability.FormException;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;

import java.util.ArrayList;
import java.util.List;

public class FaViewEntry extends ViewEntry {
    private static final String TAG = "FaViewEntry";

    /**
     * Layouts for common forms; emptied together with formList in releaseCommonCardView.
     */
    private final List<CommonFaFlowLayout> commonFaFlowLayout = new ArrayList<>();

    /**
     * Layouts for ability-kit cards; emptied together with cardViewList in releaseAbilityCardView.
     */
    private final List<AbilityKitFaFormLayout> abilityKitFaFormLayout = new ArrayList<>();

    private final List<Form> formList = new ArrayList<>();

    private final List<AbilityKitCardView> cardViewList = new ArrayList<>();

    /**
     * Starts false and is set back to false by destroy.
     */
    private boolean isViewOnRequest = false;

    private boolean isConfigChanging;

    private int screenAttribute;

    private boolean isLandscape;

    private boolean isRenderSuccess;

    private String faReportData;

    private TouchLayout faCardContainer;

    /**
     * Starts false; only changed through setNeedCutPreRequest.
     */
    private boolean needCutPreRequest = false;
    private boolean isScrollBottom;

    public FaViewEntry(int title, String viewName) {
        super(title, viewName);
    }

    public void addAbilityKitFaFormLayout(AbilityKitFaFormLayout view) {
        abilityKitFaFormLayout.add(view);
    }

    public void addCardView(AbilityKitCardView view) {
        cardViewList.add(view);
    }

    public void addCommonFaFlowLayout(CommonFaFlowLayout view) {
        commonFaFlowLayout.add(view);
    }

    public void addForm(Form form) {
        formList.add(form);
    }

    public void clearAbilityKitFaFormLayout() {
        abilityKitFaFormLayout.clear();
    }

    public void clearCardViewList() {
        cardViewList.clear();
    }

    public void clearCommonFaFlowLayout() {
        commonFaFlowLayout.clear();
    }

    public void clearFormList() {
        formList.clear();
    }

    @Override
    public void destroy() {
        // The parent teardown runs first, then the request flag is cleared, and only then are the
        // cards released.
        super.destroy();
        VaLog.d(TAG, "faCard destroy");
        setViewOnRequest(false);
        // Each release method is passed this entry's own list; this works because the lists are
        // cleared only after their loop ends, not while iterating.
        releaseCommonCardView(formList);
        releaseAbilityCardView(cardViewList);
    }

    @Override
    public void disable() {
        super.disable();
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes are seen by the release
     * methods.
     */
    public List<AbilityKitFaFormLayout> getAbilityKitFaFormLayout() {
        return abilityKitFaFormLayout;
    }

    public List<AbilityKitCardView> getCardViewList() {
        return cardViewList;
    }

    public List<CommonFaFlowLayout> getCommonFaFlowLayout() {
        return commonFaFlowLayout;
    }

    public TouchLayout getFaCardContainer() {
        return faCardContainer;
    }

    public String getFaReportData() {
        return faReportData;
    }

    /**
     * Returns the live list that releaseCommonCardView walks and then clears.
     */
    public List<Form> getFormList() {
        return formList;
    }

    public int getScreenAttribute() {
        return screenAttribute;
    }

    public boolean isConfigChanging() {
        return isConfigChanging;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public boolean isNeedCutPreRequest() {
        return needCutPreRequest;
    }

    public boolean isRenderSuccess() {
        return isRenderSuccess;
    }

    public boolean isScrollBottom() {
        return isScrollBottom;
    }

    public boolean isViewOnRequest() {
        return isViewOnRequest;
    }

    /**
     * Releases every card in the argument through KitSdkManager and logs each result. It then
     * clears this entry's cardViewList and abilityKitFaFormLayout fields whatever was passed in
     * and whether or not each release succeeded.
     */
    public void releaseAbilityCardView(List<AbilityKitCardView> cardViewList) {
        for (AbilityKitCardView cardView: cardViewList) {
            // The returned flag is only logged; a false result does not keep the card in the list.
            boolean deleted = KitSdkManager.getInstance().releaseCardView(cardView);
            VaLog.d(TAG, "AbilityKitFa release:{}", deleted);
        }
        clearCardViewList();
        clearAbilityKitFaFormLayout();
    }

    /**
     * Releases each form by its form id, then clears this entry's formList and commonFaFlowLayout
     * fields even if some releases failed.
     */
    public void releaseCommonCardView(List<Form> formInfoList) {
        for (Form formInfo: formInfoList) {
            boolean isDeleted;
            try {
                isDeleted = AbilityFormUtils.releaseForm(formInfo.getFormId());
                VaLog.d(TAG, "CommonFa isDeleted:{}", isDeleted);
            } catch (FormException e) {
                VaLog.error(TAG, "CommonFa isReleased formException");
            }
        }
        clearFormList();
        clearCommonFaFlowLayout();
    }

    public void setConfigChanging(boolean configChanging) {
        isConfigChanging = configChanging;
    }

    public void setFaCardContainer(TouchLayout faCardContainer) {
        this.faCardContainer = faCardContainer;
    }

    public void setFaReportData(String faReportData) {
        this.faReportData = faReportData;
    }

    public void setIsLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public void setIsRenderSuccess(boolean isRenderSuccess) {
        this.isRenderSuccess = isRenderSuccess;
    }

    public void setNeedCutPreRequest(boolean cutPreRequest) {
        needCutPreRequest = cutPreRequest;
    }

    public void setScreenAttribute(int screenAttribute) {
        this.screenAttribute = screenAttribute;
    }

    public void setScrollBottom(boolean scrollBottom) {
        isScrollBottom = scrollBottom;
    }

    public void setViewOnRequest(boolean viewOnRequest) {
        isViewOnRequest = viewOnRequest;
    }
}
