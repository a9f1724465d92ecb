/*
 * Receives the ability a user tapped in the vision abilities list.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg;

public interface VisionAbilityCallBack {
        void onVisionAbilityClick(VisionAbility ability);
}
