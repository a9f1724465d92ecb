/*
 * Drives an article-polishing sheet. It preprocesses the input text, starts model sessions, and
 * pushes streamed model results to the content view and the stop button. Image markdown in the
 * input is swapped for short numbered labels before the model sees it. Those labels are wrapped in
 * comment markers while streaming, and the original markup is restored once the stream animation
 * ends. Each run gets a session id; model callbacks carrying any other id are dropped, and an
 * error after a final result is ignored. init must run first, since it wires the view, bottom bar
 * and model callbacks.
 */
package com.huawei.vassistant.articlepolish;

import android.text.TextUtils;
import android.util.Pair;

import com.huawei.vassistant.article.R;
import com.huawei.vassistant.articlepolish.util.report.ArticleInfoUtils;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticlePresenter implements ArticleSheet.Presenter {
    private static final String TAG = "ArticlePresenter";

    private ArticleSheet.BottomView bottomView;
    private ArticleSheet.View contentView;
    private ArticleSheet.Model model;

    /**
     * Starts as INVALID until init succeeds; SUMMARY turns off image labels and hides bold markers
     * while streaming, and REVISE appends the AI notice during final handling.
     */
    private ArticleBusinessType businessType = ArticleBusinessType.INVALID;
    /**
     * Id of the latest run; model callbacks carrying any other id are ignored.
     */
    private String sessionId;
    /**
     * Set on a final result so that a later error for the same session is skipped; doBusiness
     * resets it to empty.
     */
    private String completedSessionId;
    /**
     * Lets finalHandleText restore labels and append the notice only once per session.
     */
    private String finalHandledSessionId;

    /**
     * True when the input, without image markup, newlines and spaces, has at least 200 characters.
     */
    private boolean needTextTips = false;
    private String inputText;
    /**
     * Matches markdown images such as ![alt](url); the lazy groups stop at the first ] and the
     * first ).
     */
    private final static Pattern imagePattern = Pattern.compile("!\\[(.*?)\\]\\((.*?)\\)",
        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Pairs of (label, original markup) in match order, filled by preHandleText and cleared by
     * init.
     */
    private final List<Pair<String, String>> imgLabelPairs = new ArrayList<>();

    private boolean viewCreated = false;
    /**
     * Holds at most one deferred action; a later showFullString call made before the view is
     * created replaces it.
     */
    private Runnable pendingAction;
    private boolean useImgLabel = true;

    /**
     * Logs only the length and the last character, e.g. "hello" gives "5>>o"; null text, or text
     * of two characters or fewer, logs "*".
     */
    private void logCallbackInfo(String funName, String id, String showText) {
        String lText = (showText != null && showText.length() > 2)
                ? (showText.length() + ">>" + showText.substring(showText.length() - 1)) : "*";
        VaLog.d(TAG, "tag:{}, sessionId:{}, lText:{}", funName, AnonymizeUtils.anonymizeByHalf(id), lText);
    }

    private void setViewCallBack() {
        contentView.setViewCallback(new ArticleSheet.ViewCallback() {
            @Override
            public void onViewCreated() {
                VaLog.d(TAG, "contentView onViewCreated");
                // Runs the deferred showFullString once the view exists, then clears it so it
                // cannot run twice.
                viewCreated = true;
                Optional.ofNullable(pendingAction).ifPresent(runnable -> {
                    runnable.run();
                    pendingAction = null;
                });
            }

            @Override
            public void startBusiness() {
                VaLog.d(TAG, "contentView startBusiness");
                // Each start uses a fresh random session id, so results from an earlier run no
                // longer match.
                ArticlePresenter.this.doBusiness(UUID.randomUUID().toString(), inputText);
            }

            @Override
            public void onStreamAnimEnd() {
                VaLog.d(TAG, "contentView onStreamAnimEnd");
                bottomView.setStopButtonVisible(false);
                // Final handling waits for the streaming animation to end, then swaps label
                // markers back to the original image markup.
                contentView.onTextFinalHandle(finalHandleText(contentView.getDisplayOriginText()), true);
            }
        });
    }

    private void setModelCallback(ArticleSheet.Model model) {
        model.setCallback(new ArticleSheet.ModelCallback() {
            @Override
            public void onPartialResult(String sessionId, String text) {
                logCallbackInfo("onPartialResult", sessionId, text);
                VaLog.detail(TAG, "onPartialResult:{},{}", sessionId, text);
                if ("!".equals(text)) { // 单独感叹号帧不显示，等待下一帧
                    VaLog.i(TAG, "onPartialResult only !, wait next result");
                    return;
                }
                // Partial results are shown only for the current session, with labels wrapped
                // before display.
                if (TextUtils.equals(sessionId, ArticlePresenter.this.sessionId)) {
                    contentView.onTextUpdate(false, replaceImgLabelsForShow(text));
                } else {
                    VaLog.detail(TAG, "invalid session PartialResult");
                }
            }

            @Override
            public void onError(String sessionId, int errorCode, String msg) {
                logCallbackInfo("onError", sessionId, msg);
                VaLog.detail(TAG, "onError:{},{},{}", sessionId, errorCode, msg);
                if (TextUtils.equals(sessionId, ArticlePresenter.this.sessionId)) {
                    // Without this check, an error after the final result would still reach
                    // contentView.onError and release resources a second time.
                    if (TextUtils.equals(sessionId, completedSessionId)) {
                        VaLog.i(TAG, "current session already completed, ignore error");
                        return;
                    }
                    contentView.onError(errorCode, msg);
                    bottomView.setStopButtonVisible(false);
                    releaseResources();
                } else {
                    VaLog.detail(TAG, "invalid session onError");
                }
            }

            @Override
            public void onFinalResult(String sessionId, String text) {
                logCallbackInfo("onFinalResult", sessionId, text);
                VaLog.detail(TAG, "onFinalResult:{},{}", sessionId, text);
                if (TextUtils.equals(sessionId, ArticlePresenter.this.sessionId)) {
                    // Marks the session complete; onError checks this to ignore late errors.
                    ArticlePresenter.this.completedSessionId = sessionId;
                    contentView.onTextUpdate(true, replaceImgLabelsForShow(text));
                    releaseResources();
                } else {
                    VaLog.detail(TAG, "invalid session FinalResult");
                }
            }
        });
    }

    private void bindModelCallback() {
        // Does nothing when the factory produced no model.
        Optional.ofNullable(model).ifPresent(this::setModelCallback);
    }

    private void releaseResources() {
        VoiceSession.setArticlePolishRunning(false);
        // The voice kit is released only when the main voice process is not in the foreground; the
        // running flag is cleared either way.
        if (!DmVaUtils.isHiVoiceMainProcessTop()) {
            VaLog.d(TAG, "try release net resource");
            AppAdapter.getInstance().releaseVoiceKitDefault();
        }
    }

    public void clickBottom(BottomButton button) {
        bottomView.click(button);
    }

    private void onBottomButtonClicked(BottomButton button) {
        VaLog.d(TAG, "onClicked:{}", button);
    }

    @Override
    public boolean init(ArticleBusinessType businessType, SenderType senderType, ArticleSheet.View contentView,
        ArticleSheet.BottomView bottomView, String inputText) {
        // Returns false without changing any state when a required argument is null; senderType is
        // not checked here.
        if (businessType == null || contentView == null || bottomView == null) {
            return false;
        }
        VaLog.d(TAG, "init:{},{},{},{}", businessType, senderType, contentView, bottomView);

        this.imgLabelPairs.clear();
        // Summaries drop image markup entirely instead of labelling it, because their label text
        // becomes empty.
        this.useImgLabel = businessType != ArticleBusinessType.SUMMARY;
        // preHandleText reads useImgLabel and appends to imgLabelPairs, so the clear and the flag
        // must come first.
        this.inputText = preHandleText(inputText);
        this.contentView = contentView;
        this.bottomView = bottomView;

        Optional.ofNullable(this.bottomView).ifPresent(bottomView1 -> {
            bottomView1.setCallback(this::onBottomButtonClicked);
        });

        setViewCallBack(); // 设置View层回调

        this.businessType = businessType;
        // If the factory returns empty, any model from an earlier init is kept.
        ArticleBusinessFactory.createModel(businessType, senderType).ifPresent(this::setModel);
        bindModelCallback(); // 设置Model层回调
        return true;
    }

    private void showFullStringNow(String inputText) {
        // A running model is stopped first, which also hides the stop button and notifies the
        // view.
        if (Optional.ofNullable(model).map(ArticleSheet.Model::isRunning).orElse(false)) {
            stopCurrentBusiness();
        }
        contentView.showFullString(inputText);
    }

    public void showFullString(String inputText) {
        Runnable action = () -> {
            showFullStringNow(inputText);
        };
        // Before onViewCreated, the action is stored and later run from that callback.
        if (viewCreated) {
            action.run();
        } else {
            pendingAction = action;
        }
    }

    private boolean checkInputEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            // Shows the too-short message for 2000 ms; returning true makes the caller stop
            // instead of starting.
            ToastUtil.showEmuiToastByResId(R.string.article_error_tips_too_short,
                2000);
            return true;
        }
        return false;
    }

    private void setModel(ArticleSheet.Model model) {
        this.model = model;
    }

    private void startModelBusiness(String sessionId, String inputText, ArticleSheet.Model model) {
        // The stop button becomes visible before the request is sent, and the running flag is set
        // after it; releaseResources clears the flag on a final result or an error.
        bottomView.setStopButtonVisible(true);
        model.doBusiness(sessionId, inputText, contentView.getSubType());
        VoiceSession.setArticlePolishRunning(true);
    }

    private void stopModelBusiness(String sessionId, ArticleSheet.Model model) {
        bottomView.setStopButtonVisible(false);
        contentView.onStopBusiness();
        model.stopBusiness(sessionId);
    }

    public void doBusiness(String sessionId, String inputText) {
        VaLog.detail(TAG, "doBusiness:{}-> {}", sessionId, inputText);
        // The id is stored before the empty check so that stopBusiness below and later callbacks
        // refer to this run; clearing completedSessionId lets errors for the new session reach the
        // view.
        this.sessionId = sessionId;
        this.completedSessionId = "";
        if (checkInputEmpty(inputText)) {
            stopBusiness(sessionId);
            return;
        }

        String finalSessionId = sessionId;
        String finalInputText = inputText;
        // Without a model, nothing is started.
        Optional.ofNullable(model).ifPresent(iModel -> {
            startModelBusiness(finalSessionId, finalInputText, iModel);
        });
    }

    public void stopBusiness(String sessionId) {
        VaLog.detail(TAG, "stopBusiness:{}", sessionId);
        Optional.ofNullable(model).ifPresent(iModel -> {
            stopModelBusiness(sessionId, iModel);
        });
    }

    public void stopCurrentBusiness() {
        stopBusiness(this.sessionId);
    }

    @Override
    public boolean isNeedTextTips() {
        return needTextTips;
    }

    public void refresh() {
        VaLog.d(TAG, "refresh");
        // Clears the view, then reruns the same preprocessed input under a new session id.
        contentView.resetState();
        doBusiness(UUID.randomUUID().toString(), inputText);
    }

    private String preHandleText(String text) {
        VaLog.detail(TAG, "preHandleText-> {}", text);
        // Null or empty text is returned as is and leaves needTextTips unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String newText = text;

        // Strips image markup, newlines and spaces only to measure the plain-text length for
        // needTextTips; this result is not returned.
        String onlyTextHandle = newText.replaceAll("!\\[(.*?)\\]\\((.*?)\\)", "")
                .replaceAll("\\n", "")
                .replaceAll(" ", "");
        VaLog.detail(TAG, "only text length:{}", onlyTextHandle.length());
        needTextTips = onlyTextHandle.length() >= 200;

        Matcher matcher = imagePattern.matcher(newText);

        int find = 0;
        // Example: "a ![x](u) b ![x](u)" yields the pairs (![id1], ![x](u)) and (![id2], ![x](u)),
        // and the loop below turns the text into "a ![id1] b ![id2]".
        while (matcher.find()) {
            find++;
            String matchText = matcher.group();
            VaLog.detail(TAG, "preHandleText matcher.groupCount:{}, match:{}", matcher.groupCount(),
                matchText);
            String textInfo = matchText.substring(matchText.indexOf('(') + 1,
                matchText.indexOf(')'));
            String imgLabelText = useImgLabel ? ("![id" + find + "]") : "";
            Pair<String, String> imgLabelPair = new Pair<>(imgLabelText, matchText);
            imgLabelPairs.add(imgLabelPair);
        }
        VaLog.d(TAG, "preHandleText imgLabelPairs:{}", imgLabelPairs.size());

        // Each pair replaces only the first remaining copy, so repeated markup gets its own label.
        for (Pair<String, String> pair : imgLabelPairs) {
            // Quoting keeps brackets, parentheses and $ in the markup from being read as regex
            // syntax.
            newText = newText.replaceFirst(Pattern.quote(pair.second), Matcher.quoteReplacement(pair.first));
        }
        return newText;
    }

    @Override
    public String removeAiTipsInFullString(String originText) {
        if (TextUtils.isEmpty(originText)) {
            return originText;
        }
        // The notice is removed only when it ends the text: its 16 characters, including the two
        // leading newlines, must reach exactly to the end.
        int index = originText.lastIndexOf("\n\n【由小艺AI生成，仅供参考】");
        if (index >= 0) {
            if (index + 16 == originText.length()) {
                VaLog.d(TAG, "removeAiTipsInFullString");
                return originText.substring(0, index);
            }
        }

        return originText;
    }

    private String finalHandleText(String text) {
        // Once labels are restored for a session, later calls return the text untouched.
        if (TextUtils.equals(finalHandledSessionId, sessionId)) {
            return text;
        }
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (businessType == ArticleBusinessType.SUMMARY) {
            VaLog.d(TAG, "show bold");
            // Undoes the bold hiding applied by replaceImgLabelsForShow.
            text = text.replace(String.format("<!--%s-->", "**"), "**");
        }
        // Summaries have no labels, so they return here without setting finalHandledSessionId.
        if (!useImgLabel) {
            return text;
        }

        VaLog.d(TAG, "do finalHandleText");
        finalHandledSessionId = sessionId;
        VaLog.detail(TAG, "finalHandleText imgLabelPairs {}, begin:{}", imgLabelPairs.size(), text);

        for (int i = 0; i < imgLabelPairs.size(); i++) {
            String replacedLabel = String.format("<!--%s-->", imgLabelPairs.get(i).first);
            String originLabel = imgLabelPairs.get(i).second;
            VaLog.detail(TAG, "replacedLabel:{},originLabel:{}", replacedLabel, originLabel);
            // A label the model kept, e.g. <!--![id1]--> shown for ![id1], is swapped back to its
            // original markup; a label the model dropped has its markup appended on a new line, so
            // no image is lost.
            if (text.indexOf(replacedLabel) >= 0) {
                VaLog.detail(TAG, "finalHandleText doReplace:{}", originLabel);
                text = text.replace(replacedLabel, originLabel);
            } else {
                text = text + "\n" + originLabel;
                VaLog.detail(TAG, "finalHandleText doAppend:{}", originLabel);
            }
        }

        if (businessType == ArticleBusinessType.REVISE) {
            VaLog.d(TAG, "add ai tips");
            // removeAiTipsInFullString strips exactly this suffix.
            text = text + "\n\n【由小艺AI生成，仅供参考】";
        }
        VaLog.detail(TAG, "finalHandleText end:{}", text);

        // 保存当前润色结果
        ArticleInfoUtils.saveInfoAsync("display", text);
        return text;
    }

    private String replaceImgLabelsForShow(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String newText = text;
        // Hides ** by wrapping it in a comment marker; finalHandleText restores it.
        if (businessType == ArticleBusinessType.SUMMARY) {
            VaLog.d(TAG, "hide bold");
            newText = newText.replace("**", String.format("<!--%s-->", "**"));
        }

        for (int i = 0; i < imgLabelPairs.size(); i++) {
            String label = imgLabelPairs.get(i).first;
            String replacedLabel = label;
            String showLabel = String.format("<!--%s-->", label);
            VaLog.detail(TAG, "replacedLabel:{},showLabel:{}", replacedLabel, showLabel);

            // Empty labels, as in summaries, are skipped; each ![idN] present becomes
            // <!--![idN]-->, which finalHandleText later matches.
            if (!TextUtils.isEmpty(replacedLabel) && newText.indexOf(replacedLabel) >= 0) {
                VaLog.d(TAG, "handlePartialTextReplace doReplace to:{}", showLabel);
                newText = newText.replace(replacedLabel, showLabel);
            }
        }
        return newText;
    }

}
