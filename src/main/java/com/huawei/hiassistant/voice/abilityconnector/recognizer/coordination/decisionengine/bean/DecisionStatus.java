/*
 * Tracks one coordination decision between results of recognize type 1 (labelled hiai) and results
 * of any other type (labelled cloud) for a single callback. Each result given to accept updates
 * that side's condition and the received count. getMatchRule then picks the strategy's rule set by
 * callback name, and accept copies the matched rule's decision, waiting object and waiting time
 * into the fields. Once the decision is hiai or cloud, later results are refused. report sends a
 * record only for onResult, and toString prints whichever condition form the callback fills.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.converter.ConditionConverter;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.factory.DecisionStrategyFactory;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.AbstractBaseRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.OnResultRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.AbstractBaseStrategy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.DecisionStrategy;

import java.util.Optional;

/**
 * 决策状态器
 */
public class DecisionStatus {
    public static final String TAG = "DecisionStatus";

    /**
     * Passed as the default value to NumberUtil.parseLong when converting a matched rule's
     * waiting-time string.
     */
    public static final long DEFAULT_TIMEOUT = 2000;

    public String callbackName;

    /**
     * Becomes "select" once two or more results have arrived; before that it is "hiai" or "cloud",
     * taken from the first result's side, and it is passed to the rule match.
     */
    public String type;

    /**
     * Replaced in the constructor for onResult and onUpdateVoiceContext; for other callbacks it
     * stays a default instance.
     */
    public OnResultRule.LastTurnCondition lastTurnCondition = new OnResultRule.LastTurnCondition();

    // 决策结果，来自于策略规则
    public String decision;

    /**
     * In report, true gives decision type "oppositeOnError", which takes precedence over the
     * timeout flag.
     */
    public boolean isCorrect;

    // 是否等待超时
    public boolean isTimeout;

    /**
     * Copied from the matched rule in accept; it keeps its last value when no rule matches.
     */
    public String waitingObj;

    public long waitingTime;

    // 已收到结果的数量
    public int count;

    /**
     * Filled only for onResult and onUpdateVoiceContext; other callbacks store a plain condition
     * id in hiaiCommonCondition instead.
     */
    public ConditionFact hiaiRespCondition = new ConditionFact();

    public ConditionFact cloudRespCondition = new ConditionFact();

    /**
     * getMatchRule reads the per-callback rule sets from this strategy.
     */
    public DecisionStrategy strategy = DecisionStrategyFactory.createDefaultStrategy();

    /**
     * Condition id used by callbacks other than onResult and onUpdateVoiceContext; stays empty
     * until a type-1 result arrives.
     */
    public String hiaiCommonCondition = "";

    public String cloudCommonCondition = "";

    /**
     * Stores System.currentTimeMillis as a decimal string when the result arrives, for result
     * callbacks only; otherwise it stays null and is reported as null.
     */
    public String hiaiResultTime;

    public String cloudResultTime;

    /**
     * One record per status; each report call overwrites its fields before sending.
     */
    public OperationReportConstants.CoordinationDecisionInfoRecord coordinationDecisionInfoRecord
            = new OperationReportConstants.CoordinationDecisionInfoRecord();

    /**
     * The session is read only for the two result callbacks, to build the last-turn condition.
     */
    public DecisionStatus(String callbackName, Session session) {
        this.callbackName = callbackName;
        if (TextUtils.equals(callbackName, "onResult")
                || TextUtils.equals(callbackName, "onUpdateVoiceContext")) {
            lastTurnCondition = ConditionConverter.convertLastTurnCondition(session);
        }
    }

    /**
     * 获取规则
     *
     * @param status the status
     * @return the rule by status
     */
    public static Optional<AbstractBaseRule> getMatchRule(DecisionStatus status) {
        // A null or empty callback name yields no rule without touching the strategy.
        if (TextUtils.isEmpty(status.getCallbackName())) {
            KitLog.warn(TAG, "decisionStatus callbackName is empty.");
            return Optional.empty();
        }
        switch (status.getCallbackName()) {
            case "onResult":
            case "onUpdateVoiceContext":
                // onUpdateVoiceContext shares the onResult rule set.
                return status.getStrategy().getOnResult().match(status, status.getType());
            case "onSpeechEnd":
                return status.getStrategy().getOnSpeechEnd().match(status, status.getType());
            case "onEventResult":
                return status.getStrategy().getOnEventResult().match(status, status.getType());
            default:
                // Any other callback name matches nothing, so accept leaves the decision as it
                // was.
                return Optional.empty();
        }
    }

    /**
     * Example: a first result of type 1 sets count to 1 and type to "hiai"; a second result of
     * type 2 sets the cloud condition, count to 2 and type to "select".
     */
    private void refreshParam(RecognizeResultInfo resultInfo) {
        // Any recognize type other than 1 is handled as the cloud side.
        if (resultInfo.getRecognizeType() == 1) {
            if (TextUtils.equals(callbackName, "onResult")
                    || TextUtils.equals(callbackName, "onUpdateVoiceContext")) {
                this.hiaiRespCondition = ConditionConverter.convertConditionFact(resultInfo);
                hiaiResultTime = String.valueOf(System.currentTimeMillis());
            } else {
                this.hiaiCommonCondition = resultInfo.getConditionId();
            }
        } else {
            if (TextUtils.equals(callbackName, "onResult")
                    || TextUtils.equals(callbackName, "onUpdateVoiceContext")) {
                this.cloudRespCondition = ConditionConverter.convertConditionFact(resultInfo);
                cloudResultTime = String.valueOf(System.currentTimeMillis());
            } else {
                this.cloudCommonCondition = resultInfo.getConditionId();
            }
        }
        this.count += 1;
        // With two results the rules choose between both sides instead of judging a single side.
        if (count > 1) {
            this.type = "select";
        } else {
            this.type = (resultInfo.getRecognizeType() == 1)
                    ? "hiai" : "cloud";
        }
    }

    /**
     * 接收识别结果并进行规则匹配。已得出最终决策(hiai或cloud)时不再接收。
     *
     * @param resultInfo resultInfo
     * @return accept true:已接收并进行规则匹配决策，false:已有最终决策，不再接收
     */
    public boolean accept(RecognizeResultInfo resultInfo) {
        // A null or "waiting" decision still lets results in; only a final hiai or cloud choice
        // closes the status.
        if (TextUtils.equals(decision, "hiai")
                || TextUtils.equals(decision, "cloud")) {
            return false;
        }
        refreshParam(resultInfo);
        // If no rule matches, the result is still counted and true is returned, but the decision
        // and waiting fields keep their earlier values.
        getMatchRule(this).ifPresent(rule -> {
            setDecision(rule.getDecision())
                    .setWaitingObj(rule.getWaitingObj())
                    .setWaitingTime(NumberUtil.parseLong(rule.getWaitingTime(),
                            DEFAULT_TIMEOUT, TAG));
        });
        return true;
    }

    public DecisionStatus setDecision(String decision) {
        this.decision = decision;
        return this;
    }

    public DecisionStatus setWaitingObj(String obj) {
        this.waitingObj = obj;
        return this;
    }

    public DecisionStatus setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
        return this;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public String getCloudCommonCondition() {
        return cloudCommonCondition;
    }

    public ConditionFact getCloudRespCondition() {
        return cloudRespCondition;
    }

    public String getDecision() {
        return decision;
    }

    public String getHiaiCommonCondition() {
        return hiaiCommonCondition;
    }

    public ConditionFact getHiaiRespCondition() {
        return hiaiRespCondition;
    }

    public OnResultRule.LastTurnCondition getLastTurnCondition() {
        return lastTurnCondition;
    }

    public DecisionStrategy getStrategy() {
        return strategy;
    }

    public String getType() {
        return type;
    }

    public String getWaitingObj() {
        return waitingObj;
    }

    public long getWaitingTime() {
        return waitingTime;
    }

    public void setTimeout(boolean timeout) {
        this.isTimeout = timeout;
    }

    public void setCorrect(boolean correct) {
        this.isCorrect = correct;
    }

    /**
     * 上报决策数据
     *
     * @param voicekitMsg 数据
     */
    public void report(VoiceKitMessage voicekitMsg) {
        // A pending "waiting" decision is not reported, so a later call with a final decision can
        // report it.
        if (TextUtils.equals(decision, "waiting")) {
            return;
        }
        // Only onResult is reported; onUpdateVoiceContext and the other callbacks return here.
        if (!TextUtils.equals(callbackName, "onResult")
                || voicekitMsg == null) {
            return;
        }
        // The decision result is "0" for cloud and "1" for anything else, including a null
        // decision; for example, isCorrect and isTimeout both true still give "oppositeOnError".
        coordinationDecisionInfoRecord.setSession(voicekitMsg.getSession())
                .setDecisionResult(TextUtils.equals(decision, "cloud") ? "0" : "1")
                .setDecisionType(isCorrect ? "oppositeOnError" : isTimeout ? "timeout" : "normal")
                .setDecisionTime(String.valueOf(System.currentTimeMillis()))
                .setHiaiResultTime(hiaiResultTime)
                .setHiaiStatus(hiaiRespCondition.getCurrentDmResult())
                .setCloudResultTime(cloudResultTime)
                .setCloudStatus(cloudRespCondition.getCurrentDmResult())
                .setDomainId(voicekitMsg.getDomainId())
                .setSubDomainId(voicekitMsg.getSubDomainId())
                .setIntentId(voicekitMsg.getIntentId());
        OperationReportUtils.getInstance().reportCoordinationDecisionResult(
                coordinationDecisionInfoRecord);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String hiaiConditionId;
        String cloudConditionId;
        // Speech-end and event callbacks hold plain condition ids, while the other callbacks hold
        // ConditionFact objects.
        if (TextUtils.equals(callbackName, "onSpeechEnd")
                || TextUtils.equals(callbackName, "onEventResult")) {
            hiaiConditionId = hiaiCommonCondition;
            cloudConditionId = cloudCommonCondition;
        } else {
            hiaiConditionId = hiaiRespCondition.toString();
            cloudConditionId = cloudRespCondition.toString();
        }

        builder.append("decisionStatus: [")
                .append("callbackName=").append(callbackName);
        // The last-turn condition is printed only for the callbacks that built it from the
        // session.
        if (TextUtils.equals(callbackName, "onResult")
                || TextUtils.equals(callbackName, "onUpdateVoiceContext")) {
            builder.append(", lastTurnCondition=").append(lastTurnCondition.toString());
        }
        builder.append(", hiaiConditionId=").append(hiaiConditionId)
                .append(", cloudConditionId=").append(cloudConditionId)
                .append(", decision=").append(decision)
                .append("]");
        return builder.toString();
    }

    /**
     * The type Condition fact.
     */
    public static class ConditionFact {
        /**
         * currentNluResult - 本轮NLU结果
         */
        public String currentNluResult = "";

        /**
         * currentDmResult - 本轮DM结果
         */
        public String currentDmResult = "";

        public String getCurrentDmResult() {
            return currentDmResult;
        }

        public String getCurrentNluResult() {
            return currentNluResult;
        }

        public ConditionFact setCurrentDmResult(String cureentDmResult) {
            this.currentDmResult = cureentDmResult;
            return this;
        }

        public ConditionFact setCurrentNluResult(String currentNluResult) {
            this.currentNluResult = currentNluResult;
            return this;
        }

        @Override
        public String toString() {
            // Both fields default to empty strings, so a side with no result prints empty values
            // rather than null.
            return "{" + "currentNluResult: " + currentNluResult + ", currentDmResult: "
                    + currentDmResult + "}";
        }
    }
}
