/*
 * Click-report model holding a list of FaCardForm entries under the name faInfo, starting empty;
 * setFaInfo stores the caller's list reference as given.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * FA卡片点击埋点模型
 *
 */
@Keep
public class FaCardClickReport {

    private List<FaCardForm> faInfo = new ArrayList<>();

    public List<FaCardForm> getFaInfo() {
        return faInfo;
    }

    public void setFaInfo(List<FaCardForm> cardFormList) {
        faInfo = cardFormList;
    }
}
