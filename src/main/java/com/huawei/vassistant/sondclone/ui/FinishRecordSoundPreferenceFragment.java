/*
 * Drives the screen shown after a voice clone recording ends, where the user names the voice and
 * picks an avatar before the caller reads both back. onCreate reads the model, agent id and source
 * from the arguments, and onActivityCreated binds the preferences, builds the numbered name hint,
 * prepares the crop output Uri and fills the name and avatar. Avatar picks go either to a
 * profile-picture activity or to the gallery; a gallery pick then goes through a crop step, and
 * the image is decoded, downsampled and stored as base64. getVoiceName and getAvatarImageString
 * are the read-back points, and the second one falls back to the avatar currently shown in the
 * header.
 */
package com.huawei.vassistant.sondclone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ImageFormatUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.ui.preference.SoundCloneHeaderPreference;
import com.huawei.vassistant.sondclone.ui.util.CustomSoundDialogUtil;
import com.huawei.vassistant.sondclone.ui.util.InputUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Optional;

/**
 * Keeps its state in public fields so that the dialogs, the result callbacks and the code that
 * hosts the fragment all share the same name, avatar and output Uri.
 */
public class FinishRecordSoundPreferenceFragment extends BasePreferenceFragment {
    private static final String MODEL_INFO = "modelInfo";
    private static final String AGENT_ID = "agentId";
    private static final String FROM_MAIN = "from";
    private static final String TAG = "FinishRecordSoundPreferenceFragment";
    private static final String HEAD_IMAGE_REPORT = "headPortrait";
    private static final String HEAD_IMAGE_NAME = "FinishRecordSound.png";
    private static final int REQ_CODE_SELECT_PROFILE = 100;
    private static final int BUFFER_SIZE = 16384;
    /**
     * The avatar read is capped at 5 MiB (5 × 1024 × 1024 bytes); BUFFER_SIZE above is the 16 KiB
     * chunk used for each read.
     */
    private static final int MAX_AVATAR_LENGTH = 5242880;
    private static final int DECODE_WIDTH = 320;
    private static final int MSG_SCENE_AI_SOUND = 66133;
    /**
     * These report codes tell apart an image the user picked ("2") from a default avatar taken
     * from the header ("1"); both are sent under HEAD_IMAGE_REPORT.
     */
    private static final String SELECT_HEAD_IMAGE_STRING = "2";
    private static final String SELECT_HEAD_IMAGE_DEFAULT = "1";
    public SoundCloneHeaderPreference mHeaderPreference;
    public BasePreference mNamePreference;
    public ModelInfo modelInfo;
    public String agentId = "1";
    public String fromSource = "xiaoyi";
    /**
     * This stays null until onActivityCreated fills it; that null check lets a rebuilt view keep a
     * name the user already entered.
     */
    public String voiceName;
    public String hintText;
    public Preference mCloneSettingPreference;
    public AlertDialog avatarDialog;
    /**
     * The crop activity writes its result here, and handleCropResult reads it back from here, so
     * it must be set before any crop starts.
     */
    public Uri avatarUri;
    /**
     * Holds the chosen avatar as base64. An empty value means no image has been chosen yet, and
     * getAvatarImageString then builds one from the header.
     */
    public String avatarImage;
    public Button confirmButton;

    public ActivityResultLauncher<Intent> pickImageLauncher;
    public ActivityResultLauncher<Intent> cropImageLauncher;

    public FinishRecordSoundPreferenceFragment() {
        // The activity-result API only accepts registration before the fragment reaches STARTED,
        // so both launchers are registered in the constructor.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onPickImageResult);
        cropImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onCropImageResult);
    }

    private void onPickImageResult(ActivityResult result) {
        handlePickedImage(result.getResultCode(), result.getData());
    }

    private void onCropImageResult(ActivityResult result) {
        handleCropResult(result.getResultCode(), result.getData());
    }

    /**
     * Each value is stored only when present, so a null model or an empty id or source leaves the
     * key out, and onCreate then keeps the field defaults "1" and "xiaoyi". The model crosses the
     * Bundle as JSON.
     */
    public static FinishRecordSoundPreferenceFragment newInstance(ModelInfo modelInfo, String agentId, String source) {
        FinishRecordSoundPreferenceFragment fragment = new FinishRecordSoundPreferenceFragment();
        Bundle bundle = new Bundle();
        if (modelInfo != null) {
            bundle.putString(MODEL_INFO, GsonUtils.toJson(modelInfo));
        }
        if (!TextUtils.isEmpty(agentId)) {
            bundle.putString(AGENT_ID, agentId);
        }
        if (!TextUtils.isEmpty(source)) {
            bundle.putString(FROM_MAIN, source);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * getVoiceName
     *
     * @return the current voice name
     */
    public String getVoiceName() {
        return voiceName;
    }

    private void bindPreferences() {
        mCloneSettingPreference = findPreference("sound_clone_setting");
        // 获取“声音名称”Preference并设置点击监听器
        Preference namePref = findPreference("key_voice_name");
        // The instanceof checks leave the fields null when the XML uses another preference type;
        // later code checks for null before using them.
        if (namePref instanceof BasePreference) {
            mNamePreference = (BasePreference) namePref;
            mNamePreference.setOnPreferenceClickListener(new MultiClickListener() {
                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    VaLog.d(TAG, "CLICK NAME");
                    showNameInputDialog();
                    return true;
                }
            });
        }

        // 获取头像Preference
        Preference headPref = findPreference("ai_subtitle_header");
        if (headPref instanceof SoundCloneHeaderPreference) {
            mHeaderPreference = (SoundCloneHeaderPreference) headPref;
            mHeaderPreference.setClickListener(new SoundCloneHeaderPreference.ClickListener() {
                @Override
                public boolean onAvatarClick(RoundImageView avatar, ImageView addIcon) {
                    VaLog.i(TAG, "click add avatar");
                    showAvatarPickerDialog(getContext());
                    return true;
                }
            });
        }
    }

    @Override
    public int getMyLayoutId() {
        if (VaUtils.isPhoneLandscape(getContext())) {
            return R.layout.fragment_sound_clone_land;
        } else {
            return R.layout.fragment_sound_clone;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: updateModelUi needs the bound preferences, and resetVoiceName copies
        // hintText, so the hint must be built first.
        bindPreferences();
        updateNameHint();
        // Resolved here so that the crop output target exists before the user can open the picker.
        avatarUri = getAvatarUri();
        // The view is built again after a configuration change; the name already set is kept.
        if (voiceName == null) {
            updateModelUi();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.i(TAG, "onCreate ...... ");

        // When there is no model, modelInfo stays null. Later code treats that as a new voice: the
        // name falls back to the hint, and getAvatarImageString builds an avatar.
        modelInfo =
            GsonUtils.fromJsonSanitized(SecureIntentUtil.safeGetStringFromBundle(getArguments(), MODEL_INFO), ModelInfo.class);
        String agentIdString = SecureIntentUtil.safeGetStringFromBundle(getArguments(), AGENT_ID);
        if (!TextUtils.isEmpty(agentIdString)) {
            agentId = agentIdString;
        }
        String fromSourceString = SecureIntentUtil.safeGetStringFromBundle(getArguments(), FROM_MAIN);
        if (!TextUtils.isEmpty(fromSourceString)) {
            fromSource = fromSourceString;
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (VaUtils.isPhoneLandscape(getContext())) {
            setPreferencesFromResource(R.xml.sound_clone_preference_land, rootKey);
        } else {
            setPreferencesFromResource(R.xml.sound_clone_preference, rootKey);
        }
    }

    /**
     * When a model exists, its name and remote avatar are shown. When there is none, the summary
     * shows the numbered hint. The header is hidden in both of those cases if it is bound, whether
     * or not an avatar URL is present.
     */
    public final void updateModelUi() {
        if (modelInfo == null) {
            resetVoiceName();
            return;
        }

        String name = modelInfo.getModelName();
        this.voiceName = name;
        if (mNamePreference != null) {
            mNamePreference.setSummary(name);
        }

        if (modelInfo.getAvatarInfo() != null && !TextUtils.isEmpty(modelInfo.getAvatarInfo().getAvatarUrl()) &&
                mHeaderPreference != null) {
            // The image loads asynchronously. Only a BitmapDrawable result is applied, and the
            // null check runs again because the header may be gone by the time the image arrives.
            GlideUtils.loadImageIntoTarget(getContext(), modelInfo.getAvatarInfo().getAvatarUrl(),
                    new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                            @Nullable Transition<? super Drawable> transition) {
                            if (mHeaderPreference != null && resource instanceof BitmapDrawable) {
                                mHeaderPreference.setAvatarBitmap(((BitmapDrawable) resource).getBitmap());
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }

        if (mHeaderPreference != null) {
            mHeaderPreference.hideHeader();
        }
    }

    /**
     * Builds a suggested name from the please_input string followed by a number. The number starts
     * at 1 and goes up by one for each cached sound whose task state is 1, 2 or 4. For example,
     * two such entries and one in state 3 give the number 3.
     */
    public final void updateNameHint() {
        AgentSoundModel model = new AgentSoundModel();
        List<AgentTtsSoundInfo> myAgentSoundList = model.getCachedMySoundData(agentId, fromSource);
        int recorderCount = 1;
        if (myAgentSoundList != null && myAgentSoundList.size() > 0) {
            for (AgentTtsSoundInfo info : myAgentSoundList) {
                if (info.getTaskState() == 1
                    || info.getTaskState() == 2
                    || info.getTaskState() == 4) {
                    recorderCount ++;
                }
            }
            VaLog.i(TAG, "hasRecordCount:{}", recorderCount);
        }
        // The string comes from the application context, so this works even while the fragment is
        // not attached.
        hintText = new StringBuilder()
            .append(AppConfig.getAppContext().getString(R.string.please_input))
            .append(recorderCount)
            .toString();
    }

    public final void resetVoiceName() {
        this.voiceName = hintText;
        if (mNamePreference != null) {
            mNamePreference.setSummary(voiceName);
        }
    }

    /**
     * Pre-fills the field with the current name and shows the hint behind it. The Positive button
     * is fetched only after show(), because AlertDialog creates its buttons when it is shown.
     */
    public final void showNameInputDialog() {
        View dialogLayout = View.inflate(getContext(), R.layout.sound_clone_name_input, null);
        AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.voice_name);
        HwErrorTipTextLayout tipTextLayout = dialogLayout.findViewById(R.id.tv_rules);
        EditText nameEditText = dialogLayout.findViewById(R.id.name);
        if (!TextUtils.isEmpty(voiceName)) {
            nameEditText.setText(voiceName);
        }
        nameEditText.setHint(hintText);
        InputUtil.addNameInputWatcher(nameEditText, tipTextLayout, confirmButton);
        AlertDialog dialog = builder.setView(dialogLayout)
            .setPositiveButton(R.string.profile_confirm,
                (dialogInterface, which) -> saveVoiceName(nameEditText, dialogInterface, which))
            .setNegativeButton(R.string.button_cancel,
                (dialogInterface, which) -> FinishRecordSoundPreferenceFragment.dismissDialog(dialogInterface, which))
            .create();
        CustomSoundDialogUtil.applyDialogStyle(getContext(), dialog);
        if (dialog != null) {
            dialog.show();
            confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * The input is trimmed before it is checked. A name that is blank or contains characters
     * flagged by ProfileUtil is dropped without any message, and the dialog closes either way.
     */
    public final void saveVoiceName(EditText nameEditText, DialogInterface dialogInterface, int which) {
        String nameInputStr = nameEditText.getText().toString().trim();
        if (nameInputStr.length() > 0 && !ProfileUtil.hasSpecialChars(nameInputStr)) {
            if (mNamePreference != null) {
                mNamePreference.setSummary(nameEditText.getText());
                // Stores the untrimmed text, so leading and trailing spaces that passed the
                // trimmed check are kept in voiceName.
                this.voiceName = nameEditText.getText().toString();
            }
        }
        dialogInterface.dismiss();
    }

    /**
     * Both choices close this dialog after launching their own screen; the default-avatar choice
     * returns its result through the activity with REQ_CODE_SELECT_PROFILE, not through either
     * launcher here.
     */
    public final void showAvatarPickerDialog(Context context) {
        View dialogLayout = View.inflate(context, R.layout.profile_picture_setting_dialog, null);
        AlertDialog.Builder builder = new AlertDialogBuilder(context,
                R.style.VaTheme_Dialog_Alert);
        LinearLayout defaultAvatar = dialogLayout.findViewById(R.id.select_the_default_avatar_layout);
        LinearLayout openAlbum = dialogLayout.findViewById(R.id.open_album_layout);

        Intent intent = new Intent(context, FinishRecordSelectProfilePictureActivity.class);
        defaultAvatar.setOnClickListener(view -> openProfileSelector(intent, view));
        openAlbum.setOnClickListener(view -> openAlbum(view));
        builder.setTitle(R.string.avatar_selection)
                .setNegativeButton(R.string.alert_dialog_cancel,
                        (dialogInterface, which) ->
                                FinishRecordSoundPreferenceFragment.dismissAlertDialog(dialogInterface, which));
        avatarDialog = builder.setView(dialogLayout).create();
        CustomSoundDialogUtil.applyDialogStyle(context, avatarDialog);
        avatarDialog.setCanceledOnTouchOutside(false);
        if (avatarDialog != null) {
            avatarDialog.show();
        }
    }

    public final void openProfileSelector(Intent intent, View view) {
        ActivityUtil.startActivityForResultWithAnimation(getActivity(), intent,
                REQ_CODE_SELECT_PROFILE);
        avatarDialog.dismiss();
    }

    public final void openAlbum(View view) {
        openImagePicker();
        avatarDialog.dismiss();
    }

    /**
     * Restricts ACTION_PICK to one gallery package and to image types in external MediaStore
     * images; the result arrives in handlePickedImage.
     */
    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setPackage(PackageNameConst.GALLERY_PACKAGE);
        pickImageLauncher.launch(intent);
    }

    /**
     * A null Intent is logged and ignored even when the result is OK, because without it there is
     * no picked Uri to crop.
     */
    public final void handlePickedImage(int resultCode, @Nullable Intent data) {
        if (data == null) {
            VaLog.e(TAG, "data is null");
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            startCropImage(data.getData());
        }
    }

    /**
     * The image is read from avatarUri, not from the returned Intent, because the crop intent asks
     * for its output at that Uri through EXTRA_OUTPUT.
     */
    public final void handleCropResult(int resultCode, @Nullable Intent data) {
        if (data == null) {
            VaLog.e(TAG, "data is null");
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            loadAvatarFromUri(avatarUri);
        }
    }

    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public static void dismissAlertDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * setAgentInfo
     *
     * @param agentId agentId
     * @param source from source
     */
    public void setAgentInfo(String agentId, String source) {
        this.agentId = agentId;
        this.fromSource = source;
    }

    /**
     * 设置默认头像
     *
     * @param resId resId
     */
    public void setDefaultAvatar(int resId) {
        if (mHeaderPreference != null) {
            mHeaderPreference.setAvatarBitmap(BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(),
                resId));
        }
        Bitmap bitmap = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), resId);
        String base64Image = ImageFormatUtil.toBase64(bitmap);
        avatarImage = base64Image;
    }

    /**
     * Sends the gallery crop action a square output of min_height150 pixels. It asks for a file
     * written to avatarUri instead of inline data, because return-data is false.
     */
    public final void startCropImage(Uri srcUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.setPackage(PackageNameConst.GALLERY_PACKAGE);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 9998);
        intent.putExtra("aspectY", 9999);
        // outputX outputY 是裁剪图片宽高
        int cropSize = (int) getResources().getDimension(R.dimen.min_height150);
        intent.putExtra("outputX", cropSize);
        intent.putExtra("outputY", cropSize);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", false);
        try {
            cropImageLauncher.launch(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            VaLog.e(TAG, "startPhotoZoom throws Exception");
            loadAvatarFromUri(srcUri);
        }
    }

    /**
     * Copies the stream in 16 KiB reads into a growing byte array. The running total stops the
     * copy once it reaches MAX_AVATAR_LENGTH. After an IOException, whatever was copied so far is
     * returned.
     */
    public final byte[] readStreamToBytes(InputStream inputStream) {
        byte[] avatarBuffer = new byte[BUFFER_SIZE];
        if (inputStream == null) {
            return avatarBuffer;
        }
        int bytes = 0;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int legth = inputStream.read(avatarBuffer, 0, BUFFER_SIZE);
            bytes = legth;
            while (legth != -1) {
                outputStream.write(avatarBuffer, 0, legth);
                legth = inputStream.read(avatarBuffer, 0, avatarBuffer.length);
                bytes += legth;
                if (bytes >= MAX_AVATAR_LENGTH) {
                    VaLog.e(TAG, "readStream out of max length");
                    return avatarBuffer;
                }
            }
            outputStream.flush();
            return outputStream.toByteArray();
        } catch (IOException e) {
            VaLog.e(TAG, "buffer is exception");
            return outputStream.toByteArray();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e1) {
                VaLog.e(TAG, "buffer close exception");
            }
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions; the second decodes a
     * power-of-two downsample aimed at about 320 pixels, in RGB_565 at 2 bytes per pixel, which
     * keeps the avatar bitmap small.
     */
    public final void loadAvatarFromUri(Uri srcUri) {
        if (srcUri == null) {
            VaLog.d(TAG, "uri of path is null");
            return;
        }
        if (getContext() == null) {
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = getContext().getContentResolver().openInputStream(srcUri);
            byte[] arryByte = readStreamToBytes(inputStream);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(arryByte, 0, arryByte.length, options);
            // Calculate inSampleSize
            options.inJustDecodeBounds = false;
            // inJustDecodeBounds must be cleared before the second decode, or that decode would
            // return only bounds again and no bitmap.
            options.inSampleSize =
                    calculateSampleSize(options, DECODE_WIDTH, DECODE_WIDTH);
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // 向byte[]对象中解析一个图片
            Bitmap bitmap = BitmapFactory.decodeByteArray(arryByte, 0, arryByte.length, options);
            if (bitmap == null) {
                VaLog.d(TAG, "bitmap is null");
                return;
            }

            // Showing, storing and reporting the image all depend on the header being bound;
            // without it the decoded bitmap is discarded.
            if (mHeaderPreference != null) {
                mHeaderPreference.setAvatarBitmap(bitmap);
                String base64Image = ImageFormatUtil.toBase64(bitmap);
                avatarImage = base64Image;
                // 上报自选图片行为
                ReportUtils.reportCustom(MSG_SCENE_AI_SOUND, HEAD_IMAGE_REPORT,
                        SELECT_HEAD_IMAGE_STRING);
            }
        } catch (FileNotFoundException e) {
            VaLog.e(TAG, "openInputStream exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VaLog.e(TAG, "inputStream closing exception");
                }
            }
        }
    }

    /**
     * 获取头像图片
     */
    public String getAvatarImageString() {
        // While editing an existing model, an empty result means the avatar was not changed; it is
        // not a missing image.
        if (modelInfo != null && TextUtils.isEmpty(avatarImage)) {
            VaLog.d(TAG, "in update model and not change avatar");
            return "";
        }
        // For a new voice where nothing was picked, whatever the header is showing is taken as the
        // avatar and reported as the default choice. The result is cached in avatarImage, so the
        // report is sent only once.
        if (TextUtils.isEmpty(avatarImage) && mHeaderPreference.getAvatarView() != null) {
            Optional<Bitmap> bitMap = ImageFormatUtil.drawableToBitmap(mHeaderPreference.getAvatarView().getDrawable());
            if (bitMap.isPresent()) {
                String base64Image = ImageFormatUtil.toBase64(bitMap.get());
                avatarImage = base64Image;
                // 上报获取默认头像行为
                ReportUtils.reportCustom(MSG_SCENE_AI_SOUND, HEAD_IMAGE_REPORT,
                        SELECT_HEAD_IMAGE_DEFAULT);
            } else {
                avatarImage = "";
                VaLog.d(TAG, "bitmap is empty");
            }
        }
        VaLog.i(TAG, "image string:{}", avatarImage);
        return avatarImage;
    }

    /**
     * Starts at 2 and keeps doubling while both the height and the width still exceed the target,
     * so it stops as soon as either side fits. For example, 1280×960 against 320: at 2 the sizes
     * are 640×480, both still larger; at 4 the height is 240, so the result is 4, which decodes to
     * 320×240.
     */
    public final int calculateSampleSize(BitmapFactory.Options options,
                                    int reqWidth,
                                    int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize;

        if (height <= reqHeight && width <= reqWidth) {
            inSampleSize = 1;
        } else {
            inSampleSize = 2;
            while ((height / inSampleSize) > reqHeight
                    && (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        VaLog.i(TAG, "sacle size:{}", inSampleSize);
        return inSampleSize;
    }

    /**
     * Fills the target with a transparent square PNG the size of the crop output, so the Uri
     * points at valid image data before the crop writes into it.
     */
    public final void writeBlankBitmap(ContentResolver resolver, Uri uri) {
        if (resolver == null || uri == null) {
            return;
        }
        try (OutputStream outputStream = resolver.openOutputStream(uri)) {
            if (outputStream != null) {
                int cropSize = (int) getResources().getDimension(R.dimen.min_height150);
                Bitmap bitmap = Bitmap.createBitmap(cropSize, cropSize, Bitmap.Config.ARGB_8888);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                VaLog.d(TAG, "create bitmap success");
            }
        } catch (IOException exception) {
            VaLog.e(TAG, "create bitmap exception");
        }
    }

    /**
     * On API levels above Q, a MediaStore image named HEAD_IMAGE_NAME is reused if present and
     * inserted if not, then reset to a blank PNG. On older levels a file Uri in the external cache
     * directory is used. Failures return an empty Uri, not null.
     */
    public final Uri getAvatarUri() {
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            VaLog.i(TAG, "uri with MediaStore");
            if (getContext() == null) {
                VaLog.e(TAG, "context is null");
                return Uri.parse("");
            }
            ContentResolver contentResolver = getContext().getContentResolver();
            if (contentResolver == null) {
                VaLog.e(TAG, "getContentResolver is null");
                return Uri.parse("");
            }
            final String[] columns = {MediaStore.Images.Media._ID};
            try (Cursor cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Images.Media.DISPLAY_NAME + "=?",
                    new String[]{HEAD_IMAGE_NAME}, null)) {
                // Looking up the image by display name means repeated visits reuse one MediaStore
                // entry instead of inserting a new one each time.
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id);
                } else {
                    final String title = "FinishRecordSound";
                    final String description = "FinishRecordSound head";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, title);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME,
                            HEAD_IMAGE_NAME);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.DESCRIPTION, description);
                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // This runs for both the found entry and the new one, so any image left there from
                // an earlier session is overwritten.
                writeBlankBitmap(contentResolver, uri);
                return uri;
            } catch (SecurityException exception) {
                VaLog.e(TAG, "throws SecurityException no permission");
            } catch (SQLiteException exception) {
                VaLog.e(TAG, "throws SQLiteException no such column");
            } catch (IllegalStateException exception) {
                VaLog.e(TAG, "throws IllegalStateException");
            }
            return Uri.parse("");
        } else {
            // On these older API levels no file is created here; the Uri only names where the crop
            // output should go.
            if (getContext() == null) {
                VaLog.e(TAG, "context is null");
                return Uri.parse("");
            } else {
                File externalCacheDir = getContext().getExternalCacheDir();
                if (externalCacheDir != null && externalCacheDir.exists()) {
                    return Uri.parse("file:///" + getContext().getExternalCacheDir().getPath() + "/"
                            + HEAD_IMAGE_NAME);
                }
                return Uri.parse("");
            }
        }
    }
}
