/*
 * Routes bus messages by event type through two tables filled in the constructor.
 * REAL_MACHINE_TEST toggles the page title on the view. The two card click events ask the
 * presenter for a click action and turn it into a click-type string. BaseOperationFragment
 * subscribes this listener only between onStart and onStop.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillClickAction;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.mainui.view.template.operationcard.OperationClickInfo;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.Optional;

/**
 * 运营信息流页面消息处理
 */
public class OperationPageListener implements VaEventListener {
    private static final String TAG = "OperationPageListener";

    /**
     * Handlers here return nothing; each is keyed by event type.
     */
    public SwitchConsumer<VaMessage> consumer = new SwitchConsumer<>();

    /**
     * Handlers here return a String; each is keyed by event type.
     */
    public SwitchFunction<VaMessage, String> function = new SwitchFunction<>();

    public DisplayAsrView view;

    public OperationContract.Presenter presenter;

    public OperationPageListener(DisplayAsrView view, OperationContract.Presenter presenter) {
        this.view = view;
        this.presenter = presenter;

        registerEvents();
    }

    private void registerEvents() {
        consumer.register(
            PhoneEvent.REAL_MACHINE_TEST.type(), this::onTitleVisibilityEvent);
        function.register(
            PhoneEvent.OPERATION_CLICK.type(), this::handleCardButtonClick);
        function.register(PhoneEvent.OPERATION_CARD_CLICK.type(),
            this::handleCardClick);
    }

    public final void onTitleVisibilityEvent(VaMessage msg) {
        // A message without a Boolean payload counts as false, so the title is shown. A payload of
        // true hides it.
        boolean isRealMachine = msg.findPayload(Boolean.class).orElse(false);
        view.updateTitleVisible(!isRealMachine);
    }

    public final String handleCardClick(VaMessage msg) {
        // A missing payload falls back to a new OperationClickInfo, so the presenter receives that
        // object's default indices.
        OperationClickInfo info =
            msg.findPayload(OperationClickInfo.class).orElseGet(OperationClickInfo::new);
        VaLog.info(TAG, "clickInfo: {}", info);
        Optional<SkillClickAction> optional =
            presenter.onCardClick(info.getCardSetIndex(), info.getPosition());
        return OperationPageReportUtils.getSkillClickType(optional);
    }

    public final String handleCardButtonClick(VaMessage msg) {
        OperationClickInfo info =
            msg.findPayload(OperationClickInfo.class).orElseGet(OperationClickInfo::new);
        VaLog.info(TAG, "clickInfo: {}", info);
        Optional<SkillClickAction> optional = presenter.onCardButtonClick(info.getCardSetIndex(),
            info.getPosition(), info.getIndex());
        return OperationPageReportUtils.getSkillClickType(optional);
    }

    @Override
    public void onReceive(VaMessage vaMessage) {
        // Every message is offered to both tables. The registrations shown put each event type in
        // only one of them, and the string result of the function table is discarded here.
        consumer.dispatch(vaMessage.getEvent().type(), vaMessage);
        function.applyOptional(vaMessage.getEvent().type(), vaMessage);
    }
}
