/*
 * First state: it records its name, parses the entry into the data model, makes upload-image risk
 * control the current state, and hands the same entry to the client to run.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 初始状态，需要解析数据来建立模型，并且进行风险审核
 */
public class InitializedState<T> extends BaseAIGenerateImageState<T> {
    public final AiGenerateImageClient<T> client;

    public InitializedState(AiGenerateImageClient<T> client) {
        super(client);
        this.client = client;
    }

    @Override
    public void handle(T state) {
        VaLog.d("InitializedGreetingCardState", "handle viewEntry: {}", state);
        client.updateCurrentState(state, "initialized_state");
        client.parseViewEntryToDataModel(state);
        // setState must come before client.handle, because handle runs whichever state is current
        // when its posted task executes.
        client.setState(client.getUploadImageRiskControllingState());
        client.handle(state);
    }

}
