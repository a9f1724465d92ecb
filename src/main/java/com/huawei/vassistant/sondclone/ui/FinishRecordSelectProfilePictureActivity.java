/*
 * Lets the user pick one of four preset avatar images after a recording and returns the choice to
 * the caller. onCreate inflates a layout chosen by device type and orientation, checks avatar 1 by
 * default, wires the click listeners and sizes the four image slots as equal squares. Each avatar
 * click goes through updateSelection, which shows and checks one checkbox, hides the rest and
 * records the drawable id in selectedImageResource. The submit button returns that id. On a
 * configuration change the views are rebuilt and the stored id restores the selection.
 */
package com.huawei.vassistant.sondclone.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.sondclone.R;

/**
 * 结束录制，选择默认头像界面。
 *
 */
public class FinishRecordSelectProfilePictureActivity extends SettingBaseActivity {
    public RoundImageView selectImage1;
    public RoundImageView selectImage2;
    public RoundImageView selectImage3;
    public RoundImageView selectImage4;
    public CheckBox checkBox1;
    public CheckBox checkBox2;
    public CheckBox checkBox3;
    public CheckBox checkBox4;
    public HwColumnLinearLayout selectButtonLayout;
    public HwButton submitButton;
    /**
     * Drawable id returned on submit; it starts at avatar 1 to match the checkbox that
     * selectDefaultAvatar checks, and it survives view re-inflation in onConfigurationChanged.
     */
    public int selectedImageResource = R.drawable.img_hivoice_avatar1;

    private void adjustButtonColumn() {
        // Only non-phone layouts align the submit column to the grid's dialog width; phone layouts
        // keep their declared size.
        if (!IaUtils.isPhoneScreenLayout()) {
            CustomSoundColumnSystem columnSystem = new CustomSoundColumnSystem(this);
            columnSystem.adjustSubmitButton(selectButtonLayout);
        }
    }

    private void initViews() {
        // Tablet landscape uses the pad layout, and a portrait aspect ratio or a tablet in
        // portrait uses the fold-expand layout; every other case uses the default layout.
        // initLayout repeats this same test to pick its slot divisor, so the two tests must change
        // together.
        if (IaUtils.isTabletDevice() && IaUtils.isLandscapeOf(this)) {
            setContentView(R.layout.activity_select_forfile_picture_pad);
        } else if (IaUtils.isPortraitAspectRatio() || (IaUtils.isTabletDevice() && !IaUtils.isLandscapeOf(this))) {
            setContentView(R.layout.activity_select_forfile_picture_fold_expand);
        } else {
            setContentView(R.layout.activity_select_forfile_picture);
        }
        // consolidate view initialization
        selectImage1 = findViewById(R.id.select_image1);
        selectImage2 = findViewById(R.id.select_image2);
        selectImage3 = findViewById(R.id.select_image3);
        selectImage4 = findViewById(R.id.select_image4);

        checkBox1 = findViewById(R.id.check_box1);
        checkBox2 = findViewById(R.id.check_box2);
        checkBox3 = findViewById(R.id.check_box3);
        checkBox4 = findViewById(R.id.check_box4);

        selectButtonLayout = findViewById(R.id.select_forfile_button);
        submitButton = findViewById(R.id.submit_btn);

        adjustButtonColumn();
    }

    private void initLayout() {
        int screenWidth = IaUtils.getScreenWidth();
        // The cast requires FrameLayout params on the avatar images, and the one params object is
        // shared by all four images, so they always get the same size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectImage1.getLayoutParams();
        int avatarSlotWidth;
        // Slot width is the screen width minus a dp margin, divided by the slot count; e.g. if
        // 48dp converts to 144px, a 1080px default layout gives (1080 - 144) / 2 = 468px per
        // square.
        if (IaUtils.isTabletDevice() && IaUtils.isLandscapeOf(this)) {
            avatarSlotWidth = (screenWidth - IaUtils.dpToPx(this, 144.0f)) / 6;
        } else if (IaUtils.isPortraitAspectRatio() || (IaUtils.isTabletDevice() && !IaUtils.isLandscapeOf(this))) {
            avatarSlotWidth = (screenWidth - IaUtils.dpToPx(this, 84.0f)) / 4;
        } else {
            avatarSlotWidth = (screenWidth - IaUtils.dpToPx(this, 48.0f)) / 2;
        }
        params.width = avatarSlotWidth;
        params.height = avatarSlotWidth;
        selectImage1.setLayoutParams(params);
        selectImage2.setLayoutParams(params);
        selectImage3.setLayoutParams(params);
        selectImage4.setLayoutParams(params);
    }

    public final void selectAvatar1(View view) {
        updateSelection(checkBox1, R.drawable.img_hivoice_avatar1, checkBox2, checkBox3, checkBox4);
    }

    public final void selectAvatar2(View view) {
        updateSelection(checkBox2, R.drawable.img_hivoice_avatar2, checkBox1, checkBox3, checkBox4);
    }

    public final void selectAvatar3(View view) {
        updateSelection(checkBox3, R.drawable.img_hivoice_avatar3, checkBox2, checkBox1, checkBox4);
    }

    public final void selectAvatar4(View view) {
        updateSelection(checkBox4, R.drawable.img_hivoice_avatar4, checkBox2, checkBox3, checkBox1);
    }

    public final void submitSelection(View view) {
        Intent intent = new Intent();
        //传递用户选择的头像资源ID
        intent.putExtra("imageResource", selectedImageResource);
        // The caller receives result code 200 and the chosen drawable id under the extra
        // imageResource.
        setResult(200, intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, since every later step reads the views it finds.
        initViews();
        selectDefaultAvatar();
        bindClickListeners();
        initLayout();
        initActionBarTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public final void initActionBarTitle() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.select_the_default_avatar);
        }
    }

    /**
     * Checks avatar 1 and hides the other checkboxes but leaves selectedImageResource unchanged;
     * onConfigurationChanged relies on this to restore a different choice afterwards.
     */
    public final void selectDefaultAvatar() {
        checkBox1.setChecked(true);
        checkBox2.setVisibility(View.GONE);
        checkBox3.setVisibility(View.GONE);
        checkBox4.setVisibility(View.GONE);
    }

    public final void bindClickListeners() {
        //为每个ImageView设置监听器
        selectImage1.setOnClickListener(this::selectAvatar1);
        selectImage2.setOnClickListener(this::selectAvatar2);
        selectImage3.setOnClickListener(this::selectAvatar3);
        selectImage4.setOnClickListener(this::selectAvatar4);
        submitButton.setOnClickListener(this::submitSelection);
    }


    public final void updateSelection(CheckBox checkBox, int imageResource, CheckBox... otherCheckBoxes) {

        // One checkbox stays visible and checked; the callers in this class always pass the other
        // three as the varargs.
        checkBox.setChecked(true);
        checkBox.setVisibility(View.VISIBLE);
        for (CheckBox otherCheckBox : otherCheckBoxes) {
            otherCheckBox.setChecked(false);
            otherCheckBox.setVisibility(View.GONE);
        }
        selectedImageResource = imageResource;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //重新初始化各个 View
        initViews();
        initLayout();
        selectDefaultAvatar();
        if (selectedImageResource == R.drawable.img_hivoice_avatar2) {
            selectAvatar2(null);
        } else if (selectedImageResource == R.drawable.img_hivoice_avatar3) {
            selectAvatar3(null);
        } else if (selectedImageResource == R.drawable.img_hivoice_avatar4) {
            selectAvatar4(null);
        }
        bindClickListeners();
        initActionBarTitle();
    }

}
