/*
 * Builds and shows a share dialog for a user skill, with QQ, WeChat and message entries plus a
 * checkbox that adds a generated share password. Clicking an entry checks that the target app is
 * installed, asks HiSkillService for a share link with the skill id and any password, and
 * dismisses the dialog. On success, the link is turned into share text through ProductService and
 * handed to ShareUtils. Both a missing app and an error code from the request go through
 * sendUrlErrorMessage to a main-looper handler, which picks an error dialog by code. With super
 * font size, each entry's height is doubled after its first layout.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.instruction.entry.BaseBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.entry.ShareUrlBean;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.HiSkillService;
import com.huawei.vassistant.voiceui.setting.instruction.hiskill.callback.HiSkillCallback;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

/**
 * skill share dialog
 *
 */
public class SkillShareDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String tag = "SkillShareDialog";

    /**
     * Uppercase A to Z, indexed with nextInt(26) when building a password.
     */
    public static final String[] letters = new String[]{"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};
    public Context context;
    /**
     * Set by the checkbox: a new password when checked, empty when unchecked, and null until first
     * toggled. requestShareUrl sends it only when it is non-empty.
     */
    public String sharePassword;
    public MySkillBean shareBean;
    public AlertDialog alertDialog;
    public View qqWrapper, wechatWrapper, msgWrapper;
    /**
     * Bound to the main looper, so error dialogs are created on the main thread whichever thread
     * posts the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A what of 11 marks an error to display; the error code itself travels in arg1.
                case 11:
                    showErrorDialog(msg.arg1);
                    break;
                default:
                    VaLog.info(tag, "unknown msg");
            }
        }
    };

    /**
     * SkillShareDialog
     *
     * @param context context
     * @param bean bean
     */
    public SkillShareDialog(Context context, MySkillBean bean) {
        this.context = context;
        shareBean = bean;
        initDialog();
    }

    public final void setupLayoutListeners() {
        // Only super font size layouts get their entries resized.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            qqWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself first makes the doubling run once, on the first layout pass,
                    // when the view's height is known.
                    qqWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustLayoutHeight(qqWrapper);
                }
            });
            wechatWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    wechatWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustLayoutHeight(wechatWrapper);
                }
            });
            msgWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    msgWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustLayoutHeight(msgWrapper);
                }
            });
        }
    }

    /**
     * Builds a six-character code of digits and uppercase letters that always holds at least one
     * of each. Five characters are drawn first, each a digit or a letter by coin flip. The sixth
     * supplies whichever kind is missing, or is random when both kinds already appear.
     */
    public final String generateSharePassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(0);
        boolean isDigit = false;
        boolean isChar = false;
        for (int i = 0; i < 5; i++) {
            if (randomBoolean()) {
                builder.append(random.nextInt(10));
                isDigit = true;
            } else {
                builder.append(letters[random.nextInt(26)]);
                isChar = true;
            }
        }
        // For example, drawing ABCDE sets no digit flag, so a digit is appended, giving something
        // like ABCDE3. Drawing A7KQZ has both kinds, so the sixth character is random.
        if (!isDigit) {
            builder.append(random.nextInt(10));
        } else if (!isChar) {
            builder.append(letters[random.nextInt(26)]);
        } else {
            if (randomBoolean()) {
                builder.append(random.nextInt(10));
            } else {
                builder.append(letters[random.nextInt(26)]);
            }
        }
        return builder.toString();
    }

    public final void initDialog() {
        View shareView = createShareView();
        bindViews(shareView);
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setTitle(R.string.dialog_share_title).setCancelable(true);
        builder.setNegativeButton(R.string.skill_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                PopUpWindowReportUtil.reportButtonResult("7", "3", "1");
            }
        });
        builder.setTitle(R.string.dialog_share_title);
        alertDialog = builder.create();
        alertDialog.setView(shareView);
        // The window flags are set after create, because the dialog's window is only used once the
        // dialog object exists.
        setWindowFlags();
    }

    public final View createShareView() {
        View shareView;
        // Super font size uses the landscape layout on large screens or in landscape, and the
        // portrait one otherwise. Normal font size always uses the standard layout.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            if (IaUtils.isLargeScreenDevice()) {
                shareView = LayoutInflater.from(context).inflate(R.layout.dialog_skill_share_layout_super_text_size_land, null);
            } else {
                if (IaUtils.isLandscape()) {
                    VaLog.info(tag, "isLandscape");
                    shareView = LayoutInflater.from(context).inflate(R.layout.dialog_skill_share_layout_super_text_size_land, null);
                } else {
                    shareView = LayoutInflater.from(context).inflate(R.layout.dialog_skill_share_layout_super_text_size, null);
                }
            }
        } else {
            shareView = LayoutInflater.from(context).inflate(R.layout.dialog_skill_share_layout, null);
        }
        return shareView;
    }

    public final void bindViews(View view) {
        qqWrapper = view.findViewById(R.id.qq_wrapper);
        wechatWrapper = view.findViewById(R.id.wechat_wrapper);
        msgWrapper = view.findViewById(R.id.msg_wrapper);

        // Added before the dialog is shown, so the listeners catch the first layout of each entry.
        setupLayoutListeners();

        qqWrapper.setOnClickListener(this);
        wechatWrapper.setOnClickListener(this);

        // Gray out the message entry and leave it unclickable when the package isn't installed.
        if (!IaUtils.isPackageInstalled(PackageNameConst.MMS_PACKAGE)) {
            // The grayed entry gets no click listener at all, so onClick never sees msg_wrapper in
            // that case.
            msgWrapper.setAlpha(0.3f);
        } else {
            msgWrapper.setOnClickListener(this);
        }
        CheckBox encryptCheckBox = view.findViewById(R.id.encrypt_checkbox);
        // Toggling the box creates or clears sharePassword through onCheckedChanged.
        encryptCheckBox.setOnCheckedChangeListener(this);
    }

    public final boolean randomBoolean() {
        SecureRandom random = new SecureRandom();
        // nextInt(2) yields 0 or 1 with equal odds, giving a fair coin flip.
        return random.nextInt(2) == 0;
    }

    public boolean isShowing() {
        if (alertDialog != null) {
            return alertDialog.isShowing();
        }
        return false;
    }

    public final void setWindowFlags() {
        if (alertDialog != null) {
            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            // Assigning rather than OR-ing replaces any existing window flags with
            // layout-in-screen plus fullscreen.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN;
            alertDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Returns false only when QQ (type 1) or WeChat (type 2) is missing, after queuing error 10 or
     * 11. Messages (type 3) and unknown types pass.
     */
    public final boolean isShareTypeReady(int type) {
        if (type == 1) {
            if (!IaUtils.isPackageInstalled("com.tencent.mobileqq")) {
                sendUrlErrorMessage(10);
                return false;
            }
        } else if (type == 2) {
            if (!IaUtils.isPackageInstalled("com.tencent.mm")) {
                sendUrlErrorMessage(11);
                return false;
            }
        } else if (type == 3) {
            VaLog.info(tag, "share to message");
        } else {
            VaLog.info(tag, "not support type");
            return true;
        }
        return true;
    }

    /**
     * 105 and 10500 to 10504 show the server exception message, 801009 the network message, and 10
     * and 11 the install-QQ and install-WeChat prompts. Any other code also falls back to the
     * server exception message.
     */
    public final void showErrorDialog(int errorCode) {
        if (context != null) {
            try {
                if (errorCode == 105
                        || errorCode == 10500
                        || errorCode == 10502
                        || errorCode == 10503) {
                    new SkillReceiveErrorDialog(context, R.string.dialog_receive_skill_server_exception).show();
                } else if (errorCode == 10504) {
                    new SkillReceiveErrorDialog(context, R.string.dialog_receive_skill_server_exception).show();
                } else if (errorCode == 801009) {
                    new SkillReceiveErrorDialog(context, R.string.dialog_receive_skill_network_exception).show();
                } else if (errorCode == 10) {
                    new SkillReceiveErrorDialog(context, R.string.dialog_share_install_qq).show();
                } else if (errorCode == 11) {
                    new SkillReceiveErrorDialog(context, R.string.dialog_share_install_wechat).show();
                } else {
                    new SkillReceiveErrorDialog(context, R.string.dialog_receive_skill_server_exception).show();
                }
            } catch (NumberFormatException e) {
                VaLog.error(tag, "Error parsing errorCode ");
            }
        }
    }

    public final void sendUrlErrorMessage(int errorCode) {
        VaLog.info(tag, "deal url error");
        Message msg = handler.obtainMessage();
        msg.arg1 = errorCode; // 10: QQ not installed, 11: WeChat not installed, else a server error code
        msg.what = 11;
        handler.sendMessage(msg);
    }

    public final void adjustLayoutHeight(View targetView) {
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        // Doubles the measured height, so 120 px becomes 240 px. It depends on running after
        // layout, when getHeight has a real value.
        layoutParams.height = targetView.getHeight() * 2;
        targetView.setLayoutParams(layoutParams);
    }

    public void dismiss3() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public final void requestShareUrl(final int type) {
        Map<String, String> data = new ArrayMap<>(0);
        // The skill id is always sent; the password key is added only for a non-empty password.
        data.put("skillId", shareBean.getSkillId());
        if (!TextUtils.isEmpty(sharePassword)) {
            data.put("sharePassword", sharePassword);
        }
        HiSkillService hiSkillService = new HiSkillService();
        hiSkillService.requestWithParams(new HiSkillCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                VaLog.info(tag, "link request success");
                BaseBean baseBean = new BaseBean(jsonObject);
                // Success needs error code "0" and a payload. Otherwise the code string is
                // converted with NumberUtil.parseInt and routed to the error dialog.
                if ("0".equals(baseBean.getErrorCode()) && baseBean.getPayLoad() != null) {
                    ShareUrlBean shareUrlBean = new ShareUrlBean(baseBean.getPayLoad());
                    shareToApp(type, shareUrlBean.getUrl());
                } else {
                    sendUrlErrorMessage(NumberUtil.parseInt(baseBean.getErrorCode()));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                VaLog.error(tag, "request url error");
                // Transport errors pass their code straight to the same error path as server
                // codes.
                sendUrlErrorMessage(errorCode);
            }
        }, 4, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VaLog.info(tag, "onCheckedChanged {}", isChecked);
        // A fresh password is generated on every check, so unchecking and checking again changes
        // it.
        if (isChecked) {
            sharePassword = generateSharePassword();
            PopUpWindowReportUtil.reportButtonResult("9", "1", "1");
        } else {
            sharePassword = "";
            PopUpWindowReportUtil.reportButtonResult("9", "2", "1");
        }
    }

    @Override
    public void onClick(View view) {
        String type;
        int id = view.getId();
        // The request is made only when the target app is installed, but the report and dismissal
        // below run either way.
        if (id == R.id.qq_wrapper) {
            if (isShareTypeReady(1)) {
                requestShareUrl(1);
            }
            type = "qq";
            PopUpWindowReportUtil.reportButtonResult("5", "3", "1");
        } else if (id == R.id.wechat_wrapper) {
            if (isShareTypeReady(2)) {
                requestShareUrl(2);
            }
            type = "we chat";
            PopUpWindowReportUtil.reportButtonResult("6", "3", "1");
        } else if (id == R.id.msg_wrapper) {
            if (isShareTypeReady(3)) {
                requestShareUrl(3);
            }
            type = "msg";
            PopUpWindowReportUtil.reportButtonResult("8", "3", "1");
        } else {
            type = "error";
            PopUpWindowReportUtil.reportButtonResult("5", "3", "2");
            PopUpWindowReportUtil.reportButtonResult("6", "3", "2");
            PopUpWindowReportUtil.reportButtonResult("8", "3", "2");
        }
        VaLog.info(tag, "shareType = {}", type);
        // The dialog is dismissed on every click, including when the app is missing, so any error
        // dialog appears on its own.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public final void shareToApp(int type, String url) {
        String label = "";
        // The label is the first skill invoke phrase, or empty when the bean has none.
        if (shareBean != null && shareBean.getSkillInvoke() != null && shareBean.getSkillInvoke().size() > 0) {
            label = shareBean.getSkillInvoke().get(0);
        }
        ProductService productService = VoiceRouter.get(ProductService.class);
        // The password is passed as it is: a generated code, empty after unchecking, or null if
        // the box was never toggled.
        String shareContext = productService.getSkillShareLink(sharePassword, label, url);
        ShareUtils.getInstance().shareText(context, type, shareContext);
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }
}
