/*
 * Sends a text to a streaming large-model service for one business type and hands the registered
 * callback to it. Subclasses supply only the type, the log tag and, optionally, the sender.
 * doBusiness stops any earlier session with a different id, rejects empty text, creates the
 * service wrapper on first use and starts the request on a background executor. setCallback must
 * be called first, because both the empty-text path and the request use modelCallback.
 */
package com.huawei.vassistant.articlepolish.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.huawei.vassistant.articlepolish.ArticleSheet;
import com.huawei.vassistant.articlepolish.util.ArticleWssAbility;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 文章大模型基础接口实现类
 *
 */
public abstract class BaseModel implements ArticleSheet.Model {
    private ArticleSheet.ModelCallback modelCallback;

    private String currentSessionId;

    private ArticleWssAbility articleWssAbility;

    /**
     * 获取tag
     *
     * @return tag
     */
    public abstract String getTag();

    /**
     * 获取业务类型
     *
     * @return businessType
     */
    public abstract String getBusinessType();

    /**
     * Default sender placed in every request under key_sender. Subclasses may override it.
     */
    public String getSender() {
        return "MemoAI";
    }

    @Override
    public void setCallback(ArticleSheet.ModelCallback modelCallback) {
        this.modelCallback = modelCallback;
    }

    @Override
    public boolean isRunning() {
        // False until the first doBusiness creates the wrapper.
        return Optional.ofNullable(articleWssAbility).map(ArticleWssAbility::isRecognizing).orElse(false);
    }

    @Override
    public void doBusiness(String sessionId, final String text, String subType) {
        VaLog.debug(getTag(), "doBusiness:{}, subType:{}, text:{}", sessionId, subType, text);
        // A new id stops the previous session first. The same id is sent again without stopping.
        if (!TextUtils.isEmpty(currentSessionId) && !TextUtils.equals(currentSessionId, sessionId)) {
            stopBusiness(currentSessionId);
        }

        // Empty or null text reports error code -1 and returns before currentSessionId changes, so
        // the earlier id stays recorded.
        if (TextUtils.isEmpty(text)) {
            modelCallback.onError(sessionId, -1, "text is empty");
            return;
        }
        currentSessionId = sessionId;
        if (articleWssAbility == null) {
            articleWssAbility = new ArticleWssAbility();
        }
        // The request runs off the calling thread. The map carries the text, business type,
        // sub-type, session id and sender.
        AppExecutors.execute(() -> {
            ContentValues contentValues = new ContentValues();
            contentValues.put("text", text);
            contentValues.put("type", getBusinessType());
            contentValues.put("subType", subType);
            contentValues.put("key_sessionId", sessionId);
            contentValues.put("key_sender", getSender());
            articleWssAbility.startRecognize(contentValues, modelCallback);
        }, "doBusiness");
    }

    @Override
    public void stopBusiness(String sessionId) {
        VaLog.debug(getTag(), "stopBusiness:{}", sessionId);
        // Stops asynchronously. currentSessionId is not cleared here, so a later doBusiness with
        // another id calls stopBusiness for it again.
        AppExecutors.execute(() -> stopCloudLlm(sessionId), "stopBusiness");
    }

    private void stopCloudLlm(String currentSessionId) {
        // Does nothing if no request was ever started.
        Optional.ofNullable(articleWssAbility).ifPresent(wss -> wss.stopRecognize(currentSessionId));
    }
}
