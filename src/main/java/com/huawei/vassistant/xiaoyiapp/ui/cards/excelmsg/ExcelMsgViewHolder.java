/*
 * Binds a table file card and drives its download, open, save and share actions. updateCardData
 * reads the card's template data, finds the local file from the entry's history, takes ExcelId
 * from the template data or from the JSON in jsParameters, and fills the name, size and time views
 * with defaults written back into the data. When no local file exists, the content is dimmed and
 * startDownload asks ImageProcessPresenter to fetch it from the cloud, while showStatusView
 * switches between the progress bar and the network error view. The fields set while binding
 * (filePath, downloading, loadStatus, fileName, excelId) are what the click, save and share
 * handlers read later, so those handlers depend on updateCardData having run first.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.excelmsg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.pagedetect.PageDetectCardParamsBean;
import com.huawei.vassistant.xiaoyiapp.filesearch.FileSearchUtil;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenterImpl;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表格模板卡片的管理类
 *
 */
public class ExcelMsgViewHolder extends BaseViewHolder {
    private static final String TAG = "ExcelMsgViewHolder";

    /**
     * Builds default file names from the current time as a 14-digit year-to-second stamp. These
     * formatters are shared by every holder.
     */
    public static final SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public static final SimpleDateFormat displayTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public View cardContainer;

    public View errorNetworkView;

    public View progressBar;

    public ImageView thumbnailView;

    public TextView cardNameView;

    public TextView sizeView;

    public TextView createTimeView;

    public String fileName;

    public String fileSize;

    public String createTime;

    /**
     * Holds the text "true" while a download is under way; bindFileData reloads it from the card's
     * first data entry, so it can also be null or any stored text.
     */
    public String downloading;

    public String filePath;

    /**
     * Sent to the download request as its share URL.
     */
    public String excelId;

    /**
     * Epoch-millisecond text taken from create_time or the entry's creation time. It goes to the
     * download request through setCardId.
     */
    public String createTimeValue;

    /**
     * Taken from is_load_success. The value "fail" makes a rebind show the network error view, and
     * it is also passed to the exposure report.
     */
    public String loadStatus;

    /**
     * The card's own data map, so the values put into it here stay on the card for later binds.
     */
    public Map<String, String> templateDataMap;

    public ImageProcessPresenter imageProcessPresenter = new ImageProcessPresenterImpl(context);

    /**
     * Views must be looked up before the listeners are bound, because bindClickListeners calls
     * methods on cardContainer and errorNetworkView.
     */
    public ExcelMsgViewHolder(@NonNull View itemView, int pageSourceType) {
        super(itemView, pageSourceType);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        if (this.itemView == null) {
            VaLog.info(TAG, "view is null");
            return;
        }
        cardContainer = itemView.findViewById(R.id.excel_card_container);
        errorNetworkView = itemView.findViewById(R.id.error_network);
        progressBar = itemView.findViewById(R.id.excel_progressbar);
        cardNameView = itemView.findViewById(R.id.excel_card_name);
        sizeView = itemView.findViewById(R.id.excel_size);
        createTimeView = itemView.findViewById(R.id.excel_create_time);
        thumbnailView = itemView.findViewById(R.id.excel_thumbnail);
    }

    public final void bindClickListeners() {
        cardContainer.setOnClickListener(this::onCardContainerClick);
        errorNetworkView.setOnClickListener(this::onErrorNetworkClick);
    }

    /**
     * 文档卡片点击
     *
     * @param view view
     */
    public final void onCardContainerClick(View view) {
        // Taps less than 400 ms apart are ignored.
        if (IaUtils.isFastClick(400, TAG)) {
            return;
        }
        if ("true".equals(downloading)) {
            VaLog.info(TAG, "isDownloading");
            ToastUtil.showToast(context.getResources().getString(R.string.downloading), Toast.LENGTH_SHORT);
            return;
        }
        // An existing local file opens with the Excel MIME type and is reported. Otherwise a
        // download starts with retry count 2.
        if (FileUtil.fileExists(filePath)) {
            VaLog.info(TAG, "file exists");
            FileUtil.openFile(context, filePath, "application/vnd.ms-excel");
            reportOpenEvent(cardEntry);
        } else {
            VaLog.info(TAG, "start download");
            startDownload(2);
        }
    }

    /**
     * 恢复重新下载
     *
     * @param view view
     */
    public final void onErrorNetworkClick(View view) {
        if (IaUtils.isFastClick(400, TAG)) {
            return;
        }
        // checkNetworkAvailable also shows the error view when it returns false, so this toast
        // appears over that view.
        if (!checkNetworkAvailable()) {
            ToastUtil.showToast(context.getResources().getString(R.string.poor_network_download_toast),
                Toast.LENGTH_SHORT);
            return;
        }
        // Hides both indicators first. A new download (retry count 4) starts only when the file is
        // still missing.
        showStatusView(null);
        if (!FileUtil.fileExists(filePath)) {
            startDownload(4);
        }
    }

    public final void adjustTextSize(View view, int id) {
        // Views that are not TextView are left as they are. The size comes from the dimension
        // resource with a factor of 1.5.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            SuperFontSizeUtil.scaleTextSizeFromRes(textView, id, 1.5f);
        }
    }

    /**
     * 上报行为事件
     *
     * @param enterModel enterModel
     */
    public final void reportOpenEvent(ViewEntry enterModel) {
        // The entry is only checked for null; every reported value is fixed for table cards.
        if (enterModel == null) {
            VaLog.info(TAG, "report viewEntry is null");
            return;
        }
        OperationPageReportUtils.reportConversationEventWithType(
            BusinessSession.getSessionId(), 1,
            3, "excel", null);
    }

    /**
     * Called with 0.4 while the file is only in the cloud and with 1.0 once it exists locally.
     */
    public final void setContentAlpha(float alpha) {
        cardContainer.setAlpha(alpha);
        thumbnailView.setAlpha(alpha);
        cardNameView.setAlpha(alpha);
        sizeView.setAlpha(alpha);
        createTimeView.setAlpha(alpha);
    }

    /**
     * 控制各种状态下界面的展示
     *
     * @param view progressBar errorNetworkView null
     */
    public final void showStatusView(View view) {
        // Each of the three cases is checked separately, and any other view changes nothing. For
        // null the progress bar becomes INVISIBLE, not GONE, so it keeps its layout space.
        if (view == progressBar) {
            progressBar.setVisibility(View.VISIBLE);
            errorNetworkView.setVisibility(View.GONE);
        }
        if (view == errorNetworkView) {
            progressBar.setVisibility(View.GONE);
            errorNetworkView.setVisibility(View.VISIBLE);
        }
        if (view == null) {
            progressBar.setVisibility(View.INVISIBLE);
            errorNetworkView.setVisibility(View.GONE);
        }
    }

    @Override
    public Map<String, String> buildHistoryOperateExtraInfo() {
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("FormType", "excel");
        return extraInfo;
    }

    @Override
    public View getCardView() {
        return cardContainer;
    }

    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        // With a local file the menu offers save (with the save_true text), delete and feedback,
        // and the share item is appended by ViewHolderUtil. Without one the menu is share, delete,
        // feedback.
        if (FileUtil.fileExists(filePath)) {
            PopupWindowItem[] itemList = {PopupWindowItem.SAVE.setItemTextId(R.string.save_true), PopupWindowItem.DELETE,
                PopupWindowItem.FEEDBACK};
            return ViewHolderUtil.appendShareItem(itemList);
        } else {
            return new PopupWindowItem[]{
                PopupWindowItem.SHARE,
                PopupWindowItem.DELETE,
                PopupWindowItem.FEEDBACK
            };
        }
    }

    @Override
    public void reportExposureTime() {
        super.reportExposureTime();
        ReportUtil.reportVisionCard(context, startExposureTimeStamp, "excel", loadStatus);
    }

    @Override
    public void save() {
        // The click is reported even when nothing ends up being saved.
        ReportUtil.reportClick("XIAOYI_CONVERSATION_INTERFACE",
            1, 24,
            "excel", "");
        // Does nothing unless both the local file and a name exist. The copy goes into the
        // download directory under the fixed prefix joined to fileName.
        if (FileUtil.fileExists(filePath) && fileName != null) {
            String savedFileName = "\u5c0f\u827a_\u8868\u683c\u63d0\u53d6_" + fileName;
            if (!FileUtil.isValidFileName(savedFileName)) {
                ToastUtil.showToastRes(R.string.saved_fail, Toast.LENGTH_SHORT);
                return;
            }
            File saveFile = new File(FileUtil.getDownloadDir(), savedFileName);
            // An existing file of the same name is never overwritten; a toast is shown instead.
            if (saveFile.isFile() && saveFile.exists()) {
                ToastUtil.showToastRes(R.string.file_already_exists, Toast.LENGTH_SHORT);
                return;
            }
            boolean ret = true;
            // The initial true is always replaced by the copy result or by false after an
            // IOException.
            try {
                ret = FileUtil.copyFile(filePath, saveFile.getCanonicalPath());
            } catch (IOException e) {
                VaLog.error(TAG, "save, IOException");
                ret = false;
            }
            if (ret) {
                String tip = AppConfig.getAppContext().getString(R.string.saved_path_success,
                    FileUtil.getDownloadDirName());
                ToastUtil.showToast(tip, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToastRes(R.string.saved_fail, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void setEnableCheckBox(boolean isEnable) {
        // Passes true to the base class whatever value is given, so this card's check box stays
        // enabled.
        super.setEnableCheckBox(true);
    }

    @Override
    public void share(boolean isShare) {
        // A false argument is left to the base class; only true shares the file.
        if (!isShare) {
            super.share(false);
            return;
        }
        VaLog.info(TAG, "share");
        // A missing local file ends the share without any message.
        if (!FileSearchUtil.checkFileExists(filePath)) {
            return;
        }
        // The file is shared through the app's content provider authority with the Excel MIME
        // type.
        ViewHolderUtil.shareFile(
            AppConfig.getAppContext(), this.filePath,
            "application/vnd.ms-excel", "com.huawei.vassistant.provider");
    }

    public final boolean checkNetworkAvailable() {
        // Apart from returning the result, this shows the error view when there is no network,
        // which is why callers just return on false.
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            showStatusView(errorNetworkView);
            return false;
        }
        return true;
    }

    @Override
    public void updateCardData(ViewEntry entry) {
        if (entry == null || entry.getCard() == null) {
            VaLog.info(TAG, "view entry is null or card is null");
            return;
        }
        UiConversationCard card = entry.getCard();
        if (card.getTemplateData() == null) {
            VaLog.info(TAG, "card templateData is null");
            return;
        }
        // The fallback below is stored in this map, so later binds find create_time already set.
        templateDataMap = card.getTemplateData().getDataMap();
        createTimeValue = templateDataMap.get("create_time");
        if (createTimeValue == null) {
            // The entry's creation time is used only if its text is all digits; otherwise null is
            // stored.
            createTimeValue = NumberUtil.isDigits(String.valueOf(entry.getCreateTime()))
                ? String.valueOf(entry.getCreateTime()) : null;
            templateDataMap.put("create_time", createTimeValue);
        }
        // Only the first file in the entry's history list is used as the local copy.
        filePath = FileUtil.getFirstFilePath(entry.getHistoryFileList());
        excelId = card.getTemplateData().getValue("ExcelId");
        if(excelId == null){ // 需要从jsParameters参数中获取ExcelId
            excelId = getExcelIdFromParams(card);
            // The value found is written back. Because a failed lookup stores "" rather than null,
            // later binds do not parse jsParameters again.
            card.getTemplateData().setKeyValue("ExcelId",excelId);
        }
        // This must run before the checks below because it loads downloading and loadStatus from
        // the data list.
        bindFileData(card);
        if (!FileUtil.fileExists(filePath)) {
            setContentAlpha(0.4f);
            // A null downloading flag means no download was recorded for this card, so one starts
            // automatically with retry count -1. If a flag exists, only a stored "fail" shows the
            // error view; otherwise the indicators are left as they are.
            if (downloading == null) {
                startDownload(-1);
            } else {
                if (TextUtils.equals(loadStatus, "fail")) {
                    showStatusView(errorNetworkView);
                }
            }
        } else {
            showStatusView(null);
            setContentAlpha(1.0f);
        }
    }

    /**
     * 开始下载云端数据
     *
     * @param confirmDownloaded confirmDownloaded
     */
    public final void startDownload(int confirmDownloaded) {
        // Without network, nothing is marked as downloading and the error view stays, so a later
        // tap can retry.
        if (!checkNetworkAvailable()) {
            return;
        }
        // The flag is recorded both in the field and in the card's data map, so a tap during the
        // download gets the "downloading" toast.
        downloading = "true";
        if (templateDataMap != null) {
            templateDataMap.put("downloading", "true");
        }
        showStatusView(progressBar);
        DownloadCardInfoBean bean = new DownloadCardInfoBean(cardEntry.getCardId(), "ExcelCard");
        bean.setFileName(fileName);
        bean.setCreateTime(createTime);
        bean.setShareUrl(excelId);
        bean.setRetryCount(confirmDownloaded);
        bean.setCardId(createTimeValue);
        bean.setAutoDownload(true);
        bean.setEnabled(true);
        imageProcessPresenter.downloadFileFromCloud(bean, cardEntry.getAgentId());
    }

    /**
     * Parses the jsParameters JSON with Gson and follows cardParams.templateData.dataMap. It
     * returns "" when the parameter is missing or any level of that path is null, and returns the
     * map's value, possibly null, when the path is there.
     */
    public final String getExcelIdFromParams(UiConversationCard card) {
        String params = templateDataMap.get("jsParameters");
        if (params == null) {
            VaLog.error(TAG, "jsParameters parse error");
            return "";
        }
        PageDetectCardParamsBean excelParams = GsonUtils.fromJson(params, PageDetectCardParamsBean.class);
        if (excelParams != null
            && excelParams.cardParams != null
            && excelParams.cardParams.templateData != null
            && excelParams.cardParams.templateData.dataMap != null
        ) {
            return excelParams.cardParams.templateData.dataMap.get("ExcelId");
        }
        return "";
    }


    /**
     * 将dataList首项中的值绑定到卡片视图中
     *
     * @param card card
     */
    public final void bindFileData(UiConversationCard card) {
        List<Map<String, String>> dataList = card.getTemplateData().getDataList();
        // An empty or missing list is replaced with one holding a new map, and the list is read
        // again before its first entry is used.
        if (dataList == null || dataList.size() == 0) {
            VaLog.info(TAG, "dataList is null");
            Map<String, String> dataMap = new HashMap<>();
            card.getTemplateData().setDataList(dataMap);
            dataList = card.getTemplateData().getDataList();
        }
        Map<String, String> dataMapItem = dataList.get(0);
        loadStatus = dataMapItem.get("is_load_success");
        downloading = dataMapItem.get("downloading");
        long currentTime = System.currentTimeMillis();
        fileName = dataMapItem.get("fileName");
        createTime = dataMapItem.get("createTime");
        fileSize = dataMapItem.get("fileSize");
        // A missing name becomes the current time stamp plus ".xlsx", for example 14 digits
        // followed by ".xlsx". It is stored so the card summary and later binds see the same name.
        if (fileName == null) {
            fileName = fileNameDateFormat.format(currentTime) + ".xlsx";
            dataMapItem.put("fileName", fileName);
        }
        // The size line is hidden when no size is known, so no blank row is shown.
        if (fileSize == null) {
            this.sizeView.setVisibility(View.GONE);
        } else {
            this.sizeView.setVisibility(View.VISIBLE);
        }
        // A missing time becomes the localized prefix, a space and the current time as yyyy/MM/dd
        // HH:mm, stored back like the name.
        if (createTime == null) {
            createTime = context.getResources().getString(R.string.file_card_create_time_prefix) + " " + displayTimeFormat.format(currentTime);
            dataMapItem.put("createTime", createTime);
        }
        cardNameView.setText(fileName);
        sizeView.setText(fileSize);
        createTimeView.setText(createTime);
        // Each text view is scaled from its own EMUI dimension after its text is set.
        adjustTextSize(cardNameView, R.dimen.emui_text_size_body1);
        adjustTextSize(sizeView, R.dimen.emui_text_size_body3);
        adjustTextSize(createTimeView, R.dimen.emui_text_size_body3);
    }
}
