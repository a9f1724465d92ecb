/*
 * Routes content that the user shares, pastes or types into a document summary flow, and fetches
 * shared web links itself. Clipboard data is sorted into plain text, HTML text or a single
 * document URI. Text goes straight to SummaryEventUtil, while URIs and downloadable documents go
 * to DocProcessService. A URL request runs on a background pool: it announces the link, waits up
 * to one second for reloadOptimizedUrl to supply a replacement, opens an HttpURLConnection and
 * dispatches on the response content type. Volatile fields hold the single in-flight connection
 * and a timeout timer, so cancelSummary or the timer can disconnect it while the worker thread is
 * blocked.
 */
package com.huawei.vassistant.xiaoyiapp.summary;

import android.content.ClipData;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DocConstants;
import com.huawei.vassistant.phonebase.util.HttpUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.summary.DocProcessService;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.summary.util.DocParseUtil;
import com.huawei.vassistant.xiaoyiapp.summary.util.SummaryEventUtil;
import com.huawei.vassistant.xiaoyiapp.util.DocAccessUtil;
import com.huawei.vassistant.xiaoyiapp.util.SummaryReportUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档摘要服务实现类
 */
@Router(target = DocSummaryService.class)
public class DocSummaryServiceImpl implements DocSummaryService {
    private static final String TAG = "DocSummaryServiceImpl";

    /**
     * Character cap on clipboard text: collection stops appending once the buffer passes it, and
     * the export is cut to exactly this many characters.
     */
    private static final int MAX_TEXT_LEN = 2000;

    /**
     * Connect and read timeout in milliseconds (90 seconds), applied to every URL connection
     * opened here.
     */
    private static final int CONNECT_TIME = 90 * 1000;

    /**
     * Delay in milliseconds before the timeout task fires while the response headers are awaited.
     */
    private static final long TIMEOUT_DELAY = 10 * 1000;

    private static final long TIMEOUT_TASK_PERIOD = 1000;

    /**
     * The cap is counted in characters of the joined HTML lines, not bytes: 1,048,576.
     */
    private static final int MAX_HTML_FILE_LEN = 1024 * 1024;

    /**
     * Largest number of clipboard items accepted for a text summary; a clip with 11 or more items
     * is rejected with a toast.
     */
    private static final int MAX_QUESTION_TIMES = 10;

    /**
     * Set in openConnection and cleared once the headers are read or on disconnect, so
     * cancelSummary and the timeout task only reach the connection during that window.
     */
    private volatile HttpURLConnection connection;

    /**
     * Replacement link delivered by reloadOptimizedUrl; an empty value makes requestUrl fall back
     * to the shared link.
     */
    private volatile String optimizedUrl;

    private volatile TimerTask timeoutTask;

    private volatile Timer timeoutTimer;

    /**
     * Created anew for each URL request with a count of one, so only the first replacement link
     * per request is accepted.
     */
    private CountDownLatch optimizeLatch;

    /**
     * Together with connection, lets requestUrl refuse a second request while one is being
     * prepared or is awaiting headers.
     */
    private volatile boolean isUrlPending;

    /**
     * Cancels any earlier timer before arming a new one. After ten seconds the task shows a
     * no-network toast and disconnects the stored connection, and that run also cancels the timer
     * held in timeoutTimer.
     */
    private void startTimeoutTimer() {
        resetRequestState(false);
        // 获取响应超时则提示无网络并断开连接
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                ToastUtils.showToastRes(R.string.no_network_toast);
                resetRequestState(true);
            }
        };
        timeoutTimer = new Timer();
        timeoutTimer.schedule(timeoutTask, TIMEOUT_DELAY, TIMEOUT_TASK_PERIOD);
    }

    /**
     * Cancels and drops the timer; with isDisconnect true it first disconnects the stored
     * connection, which also posts the -16 loading state.
     */
    private void resetRequestState(boolean isDisconnect) {
        if (isDisconnect) {
            disconnectCurrentConnection();
        }
        Optional.ofNullable(timeoutTimer).ifPresent(Timer::cancel);
        timeoutTimer = null;
        timeoutTask = null;
    }

    @Override
    public void cancelSummary(String sessionId) {
        // Runs first, so a URL fetch blocked on its headers is cut off and the timer stopped even
        // when the session has no document bean.
        resetRequestState(true);
        DocProcessService processService = VoiceRouter.createService(DocProcessService.class);
        DocBean docBean = processService.currentDocBean(sessionId);
        if (docBean == null || docBean.isBroken()) {
            return;
        }
        VaLog.debug(TAG, "cancel summary");
        DocAccessUtil.disconnectConnection(docBean.getRealPath());
        processService.cancelSummary(sessionId);
    }

    @Override
    public void exitRefQaMode(String sessionId) {
        // Returns early when the mode is already 0, so repeated calls in one flow, such as
        // handleClipContent after processUri, post nothing twice.
        if (VoiceSession.getRefQaMode() == 0) {
            return;
        }

        // The stored mode is set to 0 before both messages go out: the REF_QA_MODE bean carries
        // the same 0, and a RefQaExit card follows.
        VoiceSession.setRefQaMode(0);
        RefQaModeBean refQaModeBean = new RefQaModeBean(0, false);
        VaMessageBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                new VaMessage(PhoneEvent.REF_QA_MODE, refQaModeBean).setAgentId(sessionId));
        DisplayCardPayload payload =
                DisplayCardBuilder.builder()
                        .setTemplateName("RefQaExit")
                        .build();
        VaBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                new VaMessage(VaEvent.CARD_DISPLAY, payload).setAgentId(sessionId));
    }

    @Override
    public boolean processClipData(ClipData clipData, String sessionId) {
        Set<String> mimeTypeSet = new HashSet<>();
        Set<Uri> uriSet = new HashSet<>();
        StringBuilder clipContent = new StringBuilder();
        collectClipData(clipData, mimeTypeSet, uriSet, clipContent);
        // No item produced text, HTML or a URI, so the clip is not handled.
        if (mimeTypeSet.isEmpty()) {
            return false;
        }
        // Mixed content is refused; for example, one plain text item plus one HTML item gives two
        // types.
        if (mimeTypeSet.size() > 1) {
            ToastUtils.showToastRes(R.string.toast_summary_unsupport_multi_type);
            return false;
        }
        String mimeType = mimeTypeSet.iterator().next();
        return handleClipContent(clipData, mimeType, uriSet, clipContent, sessionId);
    }

    @Override
    public void processUri(String mimeType, Uri pdfUri, String sessionId) {
        // A null URI or an active call stops the flow before QA mode is touched; otherwise the
        // document is handed to DocProcessService for upload.
        if (pdfUri == null) {
            VaLog.error(TAG, "processUri null pdfUri");
            return;
        }
        if (PhoneUtil.checkInCallError()) {
            return;
        }
        exitRefQaMode(sessionId);
        DocProcessService docProcessService = VoiceRouter.createService(DocProcessService.class);
        docProcessService.uploadToCloud(mimeType, pdfUri, sessionId);
    }

    @Override
    public boolean processText(String text, boolean isUserInput, String sessionId) {
        if (PhoneUtil.checkInCallError()) {
            return false;
        }
        List<String> urls = DocParseUtil.extractUrls(text);
        // Rejects text with no link, and typed input with more than one. Shared text with three
        // links passes and only the first is fetched, while typed text with two links fails.
        if (urls.isEmpty() || isUserInput && urls.size() > 1) {
            VaLog.error(TAG, "isUserInput:{}, url size:{}", isUserInput, urls.size());
            return false;
        }

        // Leaves QA mode on the caller's thread, then fetches on multiPool, so this method returns
        // true without waiting for the network.
        exitRefQaMode(sessionId);
        AppExecutors.multiPool.execute(() -> requestFirstUrl(urls, sessionId), "processSharedUrl");
        if (isUserInput) {
            SummaryReportUtils.startReportSession(4, "");
        }
        return true;
    }

    @Override
    public void processReparse(String reparseJson, String sessionId) {
        // Defaults to 1, so input that fails to parse as JSON still goes to
        // DocProcessService.reparse. A parsed object without a numeric reEnterInfoType gives
        // optInt's 0, which matches neither branch.
        int infoType = 1;
        try {
            JSONObject reparseJsonObject = new JSONObject(reparseJson);
            infoType = reparseJsonObject.optInt("reEnterInfoType");
            if (infoType == 2) {
                final String sharedUrl = reparseJsonObject.optString("link");
                AppExecutors.multiPool.execute(() -> requestLink(sharedUrl, sessionId),
                    "processUrl");
            }
        } catch (JSONException ex) {
            VaLog.error(TAG, "processReparse error");
        }
        VaLog.info(TAG, "processReparse infoType :{}", infoType);
        if (infoType == 1) {
            DocProcessService docProcessService = VoiceRouter.createService(DocProcessService.class);
            docProcessService.reparse(reparseJson, sessionId);
        }
    }

    @Override
    public void reloadOptimizedUrl(String relyUrl, String sessionId) {
        // Accepted only while a request is waiting: the latch must exist and must not yet be
        // counted down.
        if (!DocParseUtil.containsUrl(relyUrl)) {
            return;
        }
        if (optimizeLatch == null || optimizeLatch.getCount() <= 0) {
            return;
        }
        // The link is written before countDown so that the thread released from await reads it.
        optimizedUrl = relyUrl;
        optimizeLatch.countDown();
    }

    private boolean handleClipContent(ClipData clipData, String mimeType, Set<Uri> uriSet,
                                      StringBuilder clipContent, String sessionId) {
        // Both text types take this path. The item count covers the whole clip, including items
        // whose text was skipped during collection.
        if ("text/".equals(mimeType) || "text/html".equals(mimeType)) {
            if (clipData.getItemCount() > MAX_QUESTION_TIMES) {
                ToastUtils.showToastRes(R.string.toast_summary_text_over_limit);
                return false;
            }
            // Trims the overshoot left by collectClipData: at 1,900 characters an item of 500 is
            // still appended, giving 2,400 plus a separator, and only the first 2,000 are
            // exported.
            String contentExported = clipContent.substring(0,
                    Math.min(MAX_TEXT_LEN, clipContent.length()));
            SummaryEventUtil.notifyFileContent("text", contentExported, "");
            SummaryReportUtils.startReportSession(3, "");
        } else if (DocConstants.MimeType.DOC_TYPES.contains(mimeType)) {
            // Document types allow exactly one clipboard item.
            if (clipData.getItemCount() > 1) {
                ToastUtils.showToastRes(R.string.toast_summary_unsupport_multi_file);
                return false;
            }
            Iterator<Uri> uriIterator = uriSet.iterator();
            if (!uriIterator.hasNext()) {
                return false;
            }
            SummaryReportUtils.startReportSession(3, "");
            processUri(mimeType, uriIterator.next(), sessionId);
        } else {
            VaLog.warn(TAG, "ignore invalid mimeType:{}", mimeType);
            return false;
        }
        // Reached only by the text and document branches. For documents, processUri has normally
        // left QA mode already, and then this call returns early.
        exitRefQaMode(sessionId);
        return true;
    }

    private void collectClipData(ClipData clipData, Set<String> mimeTypeSet, Set<Uri> uriSet,
                                 StringBuilder clipContent) {
        // Each item is classified by its first non-empty field, in the order text, HTML, URI. The
        // type is recorded even when the text buffer is full, so every item counts toward the
        // single-type check.
        for (int index = 0; index < clipData.getItemCount(); ++index) {
            ClipData.Item item = clipData.getItemAt(index);
            if (!TextUtils.isEmpty(item.getText())) {
                mimeTypeSet.add("text/");
                // Checked before appending, so one item can carry the buffer past MAX_TEXT_LEN;
                // handleClipContent trims it.
                if (clipContent.length() > MAX_TEXT_LEN) {
                    continue;
                }
                clipContent.append(item.getText());
                clipContent.append(System.lineSeparator());
            } else if (!TextUtils.isEmpty(item.getHtmlText())) {
                mimeTypeSet.add("text/html");
                if (clipContent.length() > MAX_TEXT_LEN) {
                    continue;
                }
                clipContent.append(item.getHtmlText());
                clipContent.append(System.lineSeparator());
            } else if (item.getUri() != null) {
                // The resolver's type for the URI becomes the item's MIME type, so files of
                // different types make processClipData reject the clip.
                mimeTypeSet.add(AppConfig.getAppContext().getContentResolver()
                        .getType(item.getUri()));
                uriSet.add(item.getUri());
            } else {
                VaLog.warn(TAG, "ignore unknown content");
            }
        }
    }

    private void requestFirstUrl(List<String> urls, String sessionId) {
        requestUrl(urls.get(0), sessionId);
    }

    private void requestLink(String link, String sessionId) {
        requestUrl(link, sessionId);
    }

    private void requestUrl(String sharedUrl, String sessionId) {
        VaLog.debug(TAG, "requestUrl url:{}", sharedUrl);
        // The check and the claim happen under one lock, so two background requests cannot both
        // pass; the second sees isUrlPending or a stored connection and returns.
        synchronized (this) {
            if (isUrlPending || connection != null) {
                VaLog.debug(TAG, "connection is running");
                return;
            }
            isUrlPending = true;
        }
        // Clears any leftover replacement and creates the latch before the link is announced, so a
        // reply to this announcement can be accepted.
        optimizedUrl = "";
        optimizeLatch = new CountDownLatch(1);
        SummaryEventUtil.notifyUrlInfo(sharedUrl);
        // 等待 reloadOptimizedUrl 回传优化后的链接，超时则使用原链接
        try {
            // Waits at most one second; on timeout or interruption the shared link is used unless
            // a replacement has already arrived.
            boolean isOptimized = optimizeLatch.await(1000, TimeUnit.MILLISECONDS);
            VaLog.debug(TAG, "isOptimized:{}", isOptimized);
        } catch (InterruptedException ex) {
            VaLog.error(TAG, "requestUrl InterruptedException");
        }
        String realUrl = TextUtils.isEmpty(optimizedUrl) ? sharedUrl : optimizedUrl;
        openConnection(sessionId, realUrl, sharedUrl);
        // Clears a replacement that arrived after the wait, so the field holds no link between
        // requests.
        optimizedUrl = "";
    }

    private void openConnection(String sessionId, String realUrl, String sharedUrl) {
        SummaryReportUtils.setReportUrl(realUrl);
        Optional<HttpURLConnection> connectionOptional = HttpUtils.getConnection(realUrl);
        // No connection could be made: both guards are cleared so later requests can run, and
        // empty HTML content is reported under the shared link.
        if (!connectionOptional.isPresent()) {
            connection = null;
            isUrlPending = false;
            SummaryEventUtil.notifyFileContent("html", "", sharedUrl);
            return;
        }

        connectionOptional.ifPresent(conn -> {
            conn.setConnectTimeout(CONNECT_TIME);
            conn.setReadTimeout(CONNECT_TIME);
            // The connection is stored before isUrlPending is cleared, so requestUrl's guard stays
            // closed until handleContentType drops the reference after the headers arrive.
            connection = conn;
            isUrlPending = false;
            dispatchContent(conn, sessionId, realUrl, sharedUrl);
        });
    }

    private void dispatchContent(HttpURLConnection conn, String sessionId, String realUrl,
                                 String sharedUrl) {
        // Blocks until the headers are read, under the ten-second timer.
        String contentType = handleContentType(conn);

        if (TextUtils.isEmpty(contentType)) {
            VaLog.error(TAG, "sharedUrl empty content");
            SummaryEventUtil.notifyFileContent("html", "", sharedUrl);
            final HttpURLConnection installedConn = conn;
            Optional.ofNullable(installedConn).ifPresent(HttpURLConnection::disconnect);
            return;
        }
        // HTML is matched as a substring, so a value such as text/html; charset=utf-8 qualifies,
        // while document types must match the whole header value.
        if (contentType.contains("text/html")) {
            readHtmlStream(sharedUrl, conn);
        } else if (DocConstants.MimeType.DOC_TYPES.contains(contentType)) {
            DocProcessService docProcessService = VoiceRouter.createService(
                    DocProcessService.class);
            // The open connection passes to DocProcessService, and this class does not disconnect
            // it.
            docProcessService.preDownload(conn, realUrl, sessionId);
        } else {
            // Any other type reports empty HTML content and closes the connection.
            SummaryEventUtil.notifyFileContent("html", "", sharedUrl);
            final HttpURLConnection installedConn = conn;
            Optional.of(installedConn).ifPresent(HttpURLConnection::disconnect);
        }
    }

    /**
     * Lines are joined without separators and decoded as UTF-8 whatever charset the header names.
     * The outer finally disconnects the connection in every outcome.
     */
    private void readHtmlStream(String sharedUrl, HttpURLConnection conn) {
        try {
            try (InputStream inputStream = conn.getInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
                                                            StandardCharsets.UTF_8))) {
                if (inputStream == null) {
                    VaLog.debug(TAG, "empty inputStream");
                    SummaryEventUtil.notifyFileContent("html", "", sharedUrl);
                    return;
                }

                String readLine;
                StringBuilder stringBuilder = new StringBuilder();
                while ((readLine = reader.readLine()) != null) {
                    // Checked before appending, so reading stops on the first line after the cap
                    // is passed. At 1,048,000 characters a 1,000-character line gives 1,049,000,
                    // the next loop breaks, and 1,048,576 characters are sent.
                    if (stringBuilder.length() > MAX_HTML_FILE_LEN) {
                        break;
                    }
                    stringBuilder.append(readLine);
                }
                String content = stringBuilder.substring(0, Math.min(MAX_HTML_FILE_LEN,
                        stringBuilder.length()));
                SummaryEventUtil.notifyFileContent("html", content, sharedUrl);
            } catch (IOException ioex) {
                // A read failure reports empty HTML content under the shared link, the same as an
                // empty stream.
                VaLog.error(TAG, "write IO exception");
                SummaryEventUtil.notifyFileContent("html", "", sharedUrl);
            }
        } finally {
            conn.disconnect();
        }
    }

    private String handleContentType(HttpURLConnection conn) {
        // Posts -15 before the blocking header read and -16 after it; the timer in between
        // disconnects the connection if the read takes longer than ten seconds.
        VaBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
            new VaMessage(PhoneEvent.SHOW_LOADING_STATE, Integer.valueOf(-15)));
        startTimeoutTimer();
        String contentType = conn.getContentType();
        VaLog.info(TAG, "contentType:{}, length:{}", contentType, conn.getContentLength());
        // Stops the timer without disconnecting, then drops the stored reference. From here on,
        // cancelSummary and the timer cannot reach this connection, and requestUrl accepts a new
        // request.
        resetRequestState(false);
        connection = null;
        VaBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
            new VaMessage(PhoneEvent.SHOW_LOADING_STATE, Integer.valueOf(-16)));
        return contentType;
    }

    private void disconnectCurrentConnection() {
        Optional.ofNullable(connection).ifPresent(this::disconnectUrlConnection);
    }

    /**
     * Disconnects, clears the stored reference and posts the same -16 loading state that
     * handleContentType posts after a normal header read.
     */
    private void disconnectUrlConnection(HttpURLConnection conn) {
        VaLog.debug(TAG, "disconnectUrlConnection");
        conn.disconnect();
        connection = null;
        VaBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
            new VaMessage(PhoneEvent.SHOW_LOADING_STATE, Integer.valueOf(-16)));
    }
}
