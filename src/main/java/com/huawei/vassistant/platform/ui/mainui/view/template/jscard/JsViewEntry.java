/*
 * Holds the state of one JS card in the conversation list. That state is the template fields read
 * from the card, the fast view with its FastViewInstance, and flags for orientation, rendering and
 * scroll position. setFastViewInstance attaches an instance and subscribes a listener on the
 * ACTION bus unit, which forwards SEND_MSG_TO_JSCARD payloads into the card. pause, resume and
 * stop pass straight through to the instance. destroy tears down view and instance and
 * unsubscribes, while disable only unsubscribes. Setting a new instance over an existing one runs
 * destroy first, so setFastView has to follow setFastViewInstance in that case.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.text.TextUtils;

import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;

/**
 * This entry is used for jsCard.
 *
 */
public class JsViewEntry extends ViewEntry {
    private static final String TAG = "JsViewEntry";
    private ExtFastView fastView;

    private boolean isLandscape; // 是否横屏

    private boolean isConfigChanging; // 是否切换横竖屏

    private boolean isRenderSuccess; // 是否渲染成功

    private boolean isRenderStart; // 是否开始渲染

    private ContentContract.Presenter presenter;

    private String jsUrl;

    private String jsTemplateId;

    private String jsParameters;

    private String jsTemplateType;

    private String minPlatformVersion;
    private int screenAttribute;

    /**
     * Starts true, so a new entry counts as scrolled to the bottom until a caller says otherwise.
     */
    private boolean isScrollBottom = true;

    /**
     * Ignores everything once isEnabled() is false. For SEND_MSG_TO_JSCARD it takes the String
     * payload, defaulting to "", and an empty message is only logged and still sent as long as an
     * instance is attached. Other events pass through untouched.
     */
    private  final VaEventListener listener = (VaMessage message) -> {
        if (!isEnabled()) {
            VaLog.d(TAG, "JsViewEntry has expired!");
            return;
        }
        if (message.getEvent() == PhoneEvent.SEND_MSG_TO_JSCARD) {
            String visibleMessage = message.findPayload(String.class).orElse("");
            if (TextUtils.isEmpty(visibleMessage)) {
                VaLog.i(TAG, "VisibleMessage is empty!");
            }
            if (getFastViewInstance() == null) {
                VaLog.i(TAG, "FastViewInstance is empty!");
                return;
            }
            getFastViewInstance().sendMessageToCard(visibleMessage);
            VaLog.d(TAG, "send message to card");
        }
    };

    /**
     * Null until setFastViewInstance and again after destroy; while null, pause, resume, stop and
     * message forwarding all do nothing.
     */
    private FastViewInstance fastViewInstance;

    public JsViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    /**
     * 销毁js卡片
     */
    @Override
    public void destroy() {
        // Steps run in this order: the view's children are removed and the view dropped, then the
        // instance is destroyed and cleared, then the listener is unsubscribed. This leaves no
        // instance behind, so the next setFastViewInstance stores its instance without a second
        // destroy and subscribes again.
        super.destroy();
        if (fastView != null) {
            VaLog.debug(TAG, "destroy mFastView");
            fastView.removeAllViews();
            fastView = null;
        }
        if (fastViewInstance != null) {
            VaLog.debug(TAG, "destroy mFastViewInstance");
            fastViewInstance.onDestroy();
            // destroy 环节，jsCard 缓存被释放，需保证下次 setFastViewInstance 时，重新在事件总线里注册事件
            fastViewInstance = null;
        }
        VaMessageBus.unsubscribe(VaUnitName.ACTION, listener);
    }

    @Override
    public void disable() {
        super.disable();
        // Unlike destroy, this keeps the view and instance and only stops message forwarding; any
        // message that still reaches the listener is dropped by its own isEnabled check.
        VaMessageBus.unsubscribe(VaUnitName.ACTION, listener);
    }

    public FastView getFastView() {
        return fastView;
    }

    public FastViewInstance getFastViewInstance() {
        return fastViewInstance;
    }

    public String getJsParameters() {
        return jsParameters;
    }

    public String getJsTemplateId() {
        return jsTemplateId;
    }

    public String getJsTemplateType() {
        return jsTemplateType;
    }

    public String getJsUrl() {
        return jsUrl;
    }

    public String getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public ContentContract.Presenter getPresenter() {
        return presenter;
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

    public boolean isRenderStart() {
        return isRenderStart;
    }

    public boolean isRenderSuccess() {
        return isRenderSuccess;
    }

    public boolean isScrollBottom() {
        return isScrollBottom;
    }

    /**
     * 暂停JS卡片
     */
    @Override
    public void pause() {
        if (fastViewInstance != null) {
            fastViewInstance.onPause();
        }
    }

    /**
     * 恢复JS卡片
     */
    @Override
    public void resume() {
        if (fastViewInstance != null) {
            fastViewInstance.onResume();
        }
    }

    @Override
    public void setCard(UiConversationCard card) {
        super.setCard(card);
        // The card must not be null, because its template data is read right after the base class
        // stores it. All five fields are overwritten on every call, and minPlatformVersion is read
        // from the key "minPlatformVer", not from a key spelled like the field.
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        jsParameters = templateData.getValue("jsParameters");
        jsTemplateId = templateData.getValue("jsTemplateId");
        jsTemplateType = templateData.getValue("jsTemplateType");
        jsUrl = templateData.getValue("jsUrl");
        minPlatformVersion = templateData.getValue("minPlatformVer");
        VaLog.debug(TAG, "jsTemplateType:{}", jsTemplateType);
    }

    public void setConfigChanging(boolean configChanging) {
        isConfigChanging = configChanging;
    }

    public void setFastView(ExtFastView view) {
        fastView = view;
    }

    public void setFastViewInstance(FastViewInstance instance) {
        // Replacing an instance calls the full destroy, which also sets fastView to null and
        // unsubscribes. The new instance is then stored and the listener subscribed again, so any
        // view set before this call must be set again afterwards.
        if (fastViewInstance != null) {
            VaLog.d(TAG, "destroy old instance.");
            destroy();
        }
        fastViewInstance = instance;
        VaMessageBus.subscribe(VaUnitName.ACTION, listener);
    }

    public void setIsLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setIsRenderSuccess(boolean renderSuccess) {
        isRenderSuccess = renderSuccess;
    }

    public void setJsParameters(String parameters) {
        jsParameters = parameters;
    }

    public void setJsTemplateId(String templateId) {
        jsTemplateId = templateId;
    }

    public void setJsTemplateType(String templateType) {
        jsTemplateType = templateType;
    }

    public void setJsUrl(String url) {
        jsUrl = url;
    }

    public void setMinPlatformVersion(String minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setPresenter(ContentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setRenderStart(boolean renderStart) {
        isRenderStart = renderStart;
    }

    public void setScreenAttribute(int screenAttribute) {
        this.screenAttribute = screenAttribute;
    }

    public void setScrollBottom(boolean scrollBottom) {
        isScrollBottom = scrollBottom;
    }

    /**
     * 停止JS卡片
     */
    @Override
    public void stop() {
        if (fastViewInstance != null) {
            fastViewInstance.onStop();
        }
    }
}
