/*
 * Shows the files of one local album folder in a grid so the user can tick pictures or videos,
 * with a full-screen pager or video player for previewing a single item. The intent supplies the
 * folder name, the maximum count and a type tag; initData then loads the folder's files from
 * LocalImageHelper and takes the checked list the helper returns. Every checkbox, whether in the
 * grid or in the preview, reports to onCheckedChanged, which enforces the count and total-size
 * limits for the current type and records each addition both in checkedFiles and in
 * checkedFilesThisTime. A finish button sets the helper's result flag and isFinishClick so that
 * the additions survive onStop. The album back button, or any stop without a finish click, strips
 * this session's additions from checkedFiles, and onResume adds them back.
 */
package com.huawei.vassistant.platform.ui.feedback.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.feedback.util.ImageAsyncLoader;
import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper;
import com.huawei.vassistant.platform.ui.feedback.view.AlbumViewPager;
import com.huawei.vassistant.platform.ui.feedback.view.MatrixImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 本地相册详情界面
 *
 */
public class LocalAlbumDetailActivity extends BaseActivity implements MatrixImageView.OnSingleTapListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private static final int EMPTY_INT = 0;

    private static final float ALPHA_OPAQUE = 1f;

    private static final float ALPHA_TRANSPARENT = 0.0f;

    private static final float SCALE_PERCENT_HUNDRED = 1.0f;

    private static final float SCALE_PERCENT_NINETY = 0.9f;

    private static final float ALPHA_PERCENT_TEN = 0.1f;

    private static final float COORDINATE_HALF = 2.0f;

    private static final long DURATION_SCALE = 300;

    private static final long DURATION_ALPHA = 200;

    private static final long ANIMATION_DURING_INT = 300;

    private static final int INVALID_INDEX = -1;

    private static final String LEFT_BRACKETS = "(";

    private static final String RIGHT_BRACKETS = ")";

    private static final String SLASH = "/";

    /**
     * Megabyte figure shown in the size-limit toast; 50 * 1024 * 1024 = 52428800, which equals
     * MAX_FILE_SIZE below.
     */
    private static final int MAX_SIZE = 50;

    // 选中文件总大小上限，单位字节
    private static final long MAX_FILE_SIZE = 52428800L;

    /**
     * Builds "0/0", the counter text shown when the pager has no adapter.
     */
    private static final String INIT_COUNT = EMPTY_INT + SLASH + EMPTY_INT;

    private static final String TAG = "LocalAlbumDetail";

    /**
     * Only index 0 gets its checkbox refreshed directly in showViewPager, because ViewPager sends
     * no page-selected event when the current item does not change, and a new pager starts at item
     * 0.
     */
    private static final int DEFAULT_INDEX = 0;

    private static final int PRO_INDEX = 1;

    /**
     * Intent extra key that holds the folder name passed to LocalImageHelper.getFolder.
     */
    private static final String LOCAL_FOLDER_NAME = "local_folder_name";

    private LocalImageHelper localImageHelper = LocalImageHelper.getInstance(this);

    /**
     * Selection list returned by the helper in initData; it can already hold files chosen earlier,
     * and every add, remove and count in this activity works on it.
     */
    private List<LocalImageHelper.LocalFile> checkedFiles;

    /**
     * Files added during this visit only, so they can be removed again in onStop or by the album
     * back button and restored in onResume; only removals in onCheckedChanged take entries out of
     * this list.
     */
    private List<LocalImageHelper.LocalFile> checkedFilesThisTime = new ArrayList<>(10);

    /**
     * Files of the shown folder; the grid adapter and the pager adapter both use this list, so a
     * grid position is also a pager index.
     */
    private List<LocalImageHelper.LocalFile> currentFiles = null;

    private TextView title;

    private TextView countView;

    private TextView finish;

    private TextView headerFinish;

    private CheckBox checkBox;

    private View pagerContainer;

    private AlbumViewPager viewpager;

    private ImageView detailBack;

    private ImageView bigImageBack;

    private GridView gridView;

    private LinearLayout rootLayout;

    private View headerBar;

    private String folderStr;

    /**
     * Default of 9, replaced by the "showMaxImgNum" intent extra when the folder is valid.
     */
    private int showMaxImgNum = 9;

    private int imageSize;

    private ImageAsyncLoader imageLoader;

    /**
     * Type tag from the intent. It is stamped on each newly checked file, and the count and size
     * limits only add up checked files that carry the same tag.
     */
    private int imageType;

    /**
     * Set only by a finish button; onStop reads it to decide whether this session's additions are
     * kept.
     */
    private boolean isFinishClick = false;

    private VideoView videoView;

    private FrameLayout player;

    private ImageView playerIcon;

    private MediaController mediaController;

    /**
     * Side result of isContainsFile, holding the last list entry it matched; setCheckBox reads it
     * right after calling isContainsFile.
     */
    private LocalImageHelper.LocalFile selectedFile;

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because initView sets imageSize and the views, which
        // initData then uses to load the default bitmap and fill the adapters, and initIntentData
        // must set folderStr before initData looks up the folder.
        super.onCreate(savedInstanceState);
        ActivityUtil.setFullScreenWindow(this);
        setContentView(R.layout.local_album_detail_local);
        initIntentData();
        initView();
        initListener();
        initData();
        VaLog.debug(TAG, " checkedItems=", checkedFiles.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called on the class itself, so it sets a flag that ImageAsyncLoader keeps for all its
        // thumbnail tasks, not only this activity's loader.
        ImageAsyncLoader.setCancelTask(true);
    }

    @Override
    public void onBackPressed() {
        // While a preview is open, back only returns to the grid; the activity is closed only from
        // the grid.
        if (pagerContainer.getVisibility() == View.VISIBLE) {
            hideViewPager();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 如果从全屏滑动页返回, 则只更新显示
        if (pagerContainer.getVisibility() == View.VISIBLE) {
            // Leaving the screen during a preview also stops video playback through hideViewPager,
            // so the grid is shown when the user returns.
            hideViewPager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只有选中了本次新增的文件时,返回到上一页才需要将列表添加一下
        if (!checkedFilesThisTime.isEmpty()) {
            // onStop may have removed this session's files from checkedFiles without clearing
            // checkedFilesThisTime, so they are put back here; the index check keeps a file from
            // being added twice.
            for (LocalImageHelper.LocalFile thisTimeFile : checkedFilesThisTime) {
                if (getIndexByFile(checkedFiles, thisTimeFile) == INVALID_INDEX) {
                    checkedFiles.add(thisTimeFile);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 点击checkbox，选图数量增加或者减少
        if (buttonView == null || !(buttonView.getTag() instanceof LocalImageHelper.LocalFile)) {
            return;
        }

        // The tag is the file set by setCheckBox in the grid or by initCurrentPageView in the
        // preview, so both checkboxes act on the file they show.
        LocalImageHelper.LocalFile localFile = (LocalImageHelper.LocalFile) buttonView.getTag();
        // Unchecking removes the file only when it is found in checkedFiles and its stored type
        // tag equals imageType; a file checked under another type stays selected.
        if (!isChecked) {
            int indexByFile = getIndexByFile(checkedFiles, localFile);
            boolean isRemoveChecked = indexByFile >= EMPTY_INT;
            boolean isListValid = isRemoveChecked && checkedFiles != null && checkedFiles.size() > indexByFile && checkedFiles.get(indexByFile) != null;
            boolean isType = isRemoveChecked && checkedFiles != null && imageType == checkedFiles.get(indexByFile).getImageType();
            if (isListValid && isType) {
                checkedFiles.remove(indexByFile);
                int thisTimeIndex = getIndexByFile(checkedFilesThisTime, localFile);
                if (thisTimeIndex != INVALID_INDEX) {
                    checkedFilesThisTime.remove(thisTimeIndex);
                }
                VaLog.debug(TAG, " remove mCheckedFiles={},indexByFile=", checkedFiles.size(), indexByFile);
            }
        } else {
            // Checking a file that is already selected does nothing, which happens when a recycled
            // or preview checkbox is set to match an existing selection.
            if (checkedFiles != null && !isContainsFile(checkedFiles, localFile)) {
                // 选择文件数量超限
                boolean isNumberEnough = getSelectedItemSizeByType() >= showMaxImgNum;

                // 判断总文件大小
                long totalSize = getSelectedFileSizeByType() + localFile.getFileLength();
                // The limit counts already-selected files of this type plus the new one, and
                // reaching the limit exactly is refused: 40 MB selected (41943040) plus a 10 MB
                // file (10485760) gives 52428800, which is rejected.
                boolean isTotalSizeExceeded = totalSize >= MAX_FILE_SIZE;

                // 如果无法再选，则根据不同的情况给出提示信息
                if (isNumberEnough || isTotalSizeExceeded) {
                    String stringInfo;
                    // When both limits are hit, the size message takes precedence over the count
                    // message.
                    if (isTotalSizeExceeded) {
                        stringInfo = String.format(Locale.ROOT, AppConfig.getAppContext().getResources()
                                .getString(R.string.feedback_max_file_size_hit), MAX_SIZE);
                    } else {
                        stringInfo = AppConfig.getAppContext().getResources().getQuantityString(R.plurals.feedback_max_pictures_hit, showMaxImgNum,
                                showMaxImgNum);
                    }

                    Toast.makeText(LocalAlbumDetailActivity.this, stringInfo, Toast.LENGTH_SHORT).show();
                    // Resetting the box calls this method again with false; the file was never
                    // added, so getIndexByFile returns -1 and nothing is removed.
                    buttonView.setChecked(false);
                    return;
                }
                // The tag is stamped before the file is added so the count and size helpers
                // include it at once.
                localFile.setImageType(imageType);
                checkedFiles.add(localFile);
                checkedFilesThisTime.add(localFile);
                VaLog.debug(TAG, " add checkedItemsList={}", checkedFiles.size());
            } else {
                VaLog.debug(TAG, "do nothing");
            }
        }
        // Runs after both add and remove so the finish buttons' "(n/max)" label follows each
        // change.
        changeFinishText();
    }

    @Override
    public void onClick(View view) {
        // The header-back check is a separate if statement, so after hideViewPager that click also
        // goes through the chain below and ends in the log branch.
        if (view == null) {
            return;
        }
        // 点击返回图片列表
        if (view.getId() == R.id.header_bar_photo_back) {
            hideViewPager();
        }
        if (view.getId() == R.id.video_show) {
            // Tapping the player area toggles playback and shows the play icon only while paused.
            if (videoView.isPlaying()) {
                playerIcon.setVisibility(View.VISIBLE);
                videoView.pause();
            } else {
                playerIcon.setVisibility(View.GONE);
                videoView.start();
            }
        } else if (view.getId() == R.id.album_finish || view.getId() == R.id.header_finish) {
            // A finish click posts the close event, marks the helper's result as OK and sets
            // isFinishClick so onStop keeps the new selections.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.CLOSE_ALBUM_ACTIVITY);
            LocalImageHelper.getInstance(this).setResultOk(true);
            isFinishClick = true;
            finish();
        } else if (view.getId() == R.id.album_back) {
            // The album back button drops this visit's additions before closing, the same as a
            // stop without finish.
            removeFileCheckedThisTime();
            finish();
        } else {
            VaLog.debug(TAG, "onClick else do nothing");
        }
    }

    private void initView() {
        detailBack = findViewById(R.id.album_back);
        rootLayout = findViewById(R.id.album_detail_root);
        // Thumbnail edge in pixels, later passed to loadDefaultImage for the placeholder bitmap.
        imageSize = (int) getResources().getDimension(R.dimen.size_100);
        title = findViewById(R.id.album_title);
        finish = findViewById(R.id.album_finish);
        headerFinish = findViewById(R.id.header_finish);
        gridView = findViewById(R.id.gridview);
        viewpager = findViewById(R.id.local_album_detail_viewpager);
        videoView = findViewById(R.id.video_play);
        player = findViewById(R.id.video_show);
        playerIcon = findViewById(R.id.video_play_icon);
        pagerContainer = findViewById(R.id.local_album_detail_pagerview);
        countView = findViewById(R.id.header_bar_photo_count);
        bigImageBack = findViewById(R.id.header_bar_photo_back);
        headerBar = findViewById(R.id.album_item_header_bar);
        checkBox = findViewById(R.id.checkbox);
        // A single controller is created here and reused for every video opened in showViewPager.
        mediaController = new MediaController(this);

        // The play icon has a mirrored version for right-to-left layouts; the grid rows make the
        // same choice.
        if (IaUtils.isRtlLayout()) {
            playerIcon.setImageResource(R.drawable.ic_play_icon_left);
        } else {
            playerIcon.setImageResource(R.drawable.ic_play_icon_right);
        }
    }

    private void initListener() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Swiping the pager updates the "n/total" counter and points the checkbox at the
                // new page's file.
                initCurrentPageView(index);
            }
        });
        viewpager.setOnSingleTapListener(this);

        checkBox.setOnCheckedChangeListener(this);
        bigImageBack.setOnClickListener(this);
        detailBack.setOnClickListener(this);
        finish.setOnClickListener(this);
        headerFinish.setOnClickListener(this);
        player.setOnClickListener(this);
        // The video view starts with the thumbnail as its background (set in showViewPager); once
        // the first video frame renders, the background is cleared so the video shows.
        videoView.setOnPreparedListener((mediaPlayer) -> {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });
        // When playback ends, the play icon is shown again so the next tap restarts the video.
        videoView.setOnCompletionListener((mediaPlayer) -> playerIcon.setVisibility(View.VISIBLE));
        initScrollListener();
    }

    private void initScrollListener() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The loader is created in initData, so scroll events that come before it exists
                // are ignored.
                if (view == null || imageLoader == null) {
                    return;
                }
                // 滚动停止时，加载图片
                if (scrollState == SCROLL_STATE_IDLE) {
                    // When scrolling stops, the loader receives the visible child count, the file
                    // list and the first and last visible positions.
                    imageLoader.setVisibleItemCount(view.getChildCount());
                    imageLoader.releaseBitmap(currentFiles);
                    imageLoader.setFirstPosition(view.getFirstVisiblePosition());
                    imageLoader.setLastPosition(view.getLastVisiblePosition());
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {// 滚动过程中，记录屏幕上首尾可见位置
                    // During a touch scroll, only the on-screen first and last positions are
                    // recorded.
                    imageLoader.setScreenTopPosition(view.getFirstVisiblePosition());
                    imageLoader.setScreenBottomPosition(view.getLastVisiblePosition());
                } else {
                    VaLog.debug(TAG, "do nothing");
                }
            }

            @Override
            public void onScroll(AbsListView view, int pos1, int pos2, int pos3) {

            }
        });
    }

    private void initIntentData() {
        Intent intent = getIntent();

        // Without an intent, only a toast is shown; the activity still runs initData with
        // folderStr null and the default limits.
        if (intent == null) {
            noPictureOrVideoProcess();
            return;
        }

        String tempFolderStr = SecureIntentUtil.getString(intent, LOCAL_FOLDER_NAME);
        LocalImageHelper helper = LocalImageHelper.getInstance(this);
        // An empty folder name or an uninitialized helper is handled like a missing intent.
        if (TextUtils.isEmpty(tempFolderStr) || !helper.isInitialization()) {
            noPictureOrVideoProcess();
            return;
        }
        folderStr = tempFolderStr;
        // Defaults are 9 files and type tag 0 when the extras are absent.
        showMaxImgNum = SecureIntentUtil.getInt(intent, "showMaxImgNum", 9);
        imageType = SecureIntentUtil.getInt(intent, "imageType", EMPTY_INT);
    }

    private void noPictureOrVideoProcess() {
        ToastUtil.showEmuiToastByResId(R.string.feedback_no_picture_or_video, Toast.LENGTH_SHORT);
    }

    private void initData() {
        // The placeholder bitmap is sized to imageSize and given to the loader for thumbnails that
        // are not loaded yet.
        localImageHelper.loadDefaultImage(imageSize);
        imageLoader = new ImageAsyncLoader(this, localImageHelper.getDefaultBitmap());

        List<LocalImageHelper.LocalFile> files = localImageHelper.getFolder(folderStr);
        // Adapters are set only for a non-empty folder; otherwise the grid stays empty and
        // currentFiles stays null.
        if (files != null && files.size() != 0) {
            initAlbumAdapter(files);
            // This runs before checkedFiles is assigned below, so at this point the buttons get
            // the plain finish text.
            refreshFinishView();
        }

        checkedFiles = localImageHelper.getCheckedItems();
        // The result flag is cleared on each open, so only a finish click in this visit sets it
        // again.
        LocalImageHelper.getInstance(this).setResultOk(false);
    }

    /**
     * 设置相册列表与大图浏览的适配器
     *
     * @param files 待展示的文件
     */
    private void initAlbumAdapter(List<LocalImageHelper.LocalFile> files) {
        // Both adapters get this same list, which keeps grid positions and pager indices aligned
        // for showViewPager.
        currentFiles = files;

        // LocalImageAdapter本质也是数据适配器
        LocalImageAdapter setupAdapter = new LocalImageAdapter(currentFiles);
        if (folderStr != null) {
            // folderStr is trimmed before display.
            title.setText(folderStr.trim());
        }

        // 设置Gridview的适配器
        gridView.setAdapter(setupAdapter);

        // 设置viewPager的适配器
        AlbumViewPager.LocalViewPagerAdapter adapter = new AlbumViewPager.LocalViewPagerAdapter(currentFiles);
        adapter.setViewPager(viewpager);
        viewpager.setAdapter(adapter);
    }

    /**
     * 设置选择数目
     *
     * @param index 下标编号
     */
    private void initCurrentPageView(int index) {
        if (viewpager.getAdapter() != null) {
            // The index is 0-based, so page 0 of 12 files shows "1/12".
            String currentIndexStr = (index + 1) + SLASH + viewpager.getAdapter().getCount();
            countView.setText(currentIndexStr);

            // The tag is set before setChecked, so a callback fired by the state change acts on
            // this page's file; because the checked state matches membership, that callback
            // neither adds nor removes anything.
            checkBox.setTag(currentFiles.get(index));
            boolean isChecked = isContainsFile(checkedFiles, currentFiles.get(index));
            checkBox.setChecked(isChecked);
        } else {
            countView.setText(INIT_COUNT);
        }
    }

    private void changeFinishText() {
        String finishStr = AppConfig.getAppContext().getResources().getString(R.string.setting_finish_va);
        // With no selection, this method only logs; refreshFinishView then writes the plain text.
        if ((checkedFiles == null || checkedFiles.isEmpty())) {
            VaLog.i(TAG, "mCheckedFiles= {}", checkedFiles);
        } else {
            finishStr = getSelectedFileTip(finishStr);
            finish.setText(finishStr);
            finish.setEnabled(true);
            headerFinish.setText(finishStr);
            headerFinish.setEnabled(true);
        }
        refreshFinishView();
    }

    private void refreshFinishView() {
        String finishStr = AppConfig.getAppContext().getResources().getString(R.string.setting_finish_va);
        if (checkedFiles == null || checkedFiles.isEmpty()) {
            finish.setText(finishStr);
            headerFinish.setText(finishStr);
        } else {
            finishStr = getSelectedFileTip(finishStr);
            finish.setText(finishStr);
            finish.setEnabled(true);
            headerFinish.setText(finishStr);
            headerFinish.setEnabled(true);
        }
    }

    private String getSelectedFileTip(String defaultValue) {
        String stringFile = "";
        if (checkedFiles != null) {
            // The label is the default text followed by "(count/max)", for example 3 checked files
            // of this type with a limit of 9 give "(3/9)"; only files of the current type are
            // counted.
            stringFile = defaultValue + LEFT_BRACKETS + getSelectedItemSizeByType() + SLASH + showMaxImgNum + RIGHT_BRACKETS;
        }
        return stringFile;
    }

    /**
     * 获取指定类型（图片/视频）的选中文件列表大小
     * 无选中文件时返回0
     *
     * @return 选中文件列表大小
     */
    private int getSelectedItemSizeByType() {
        int size = EMPTY_INT;
        if (checkedFiles == null || checkedFiles.isEmpty()) {
            return size;
        }
        for (LocalImageHelper.LocalFile checkedFile : checkedFiles) {
            if (checkedFile == null) {
                continue;
            }
            // Files checked under a different type tag are not counted, so each type has its own
            // limit.
            if (checkedFile.getImageType() == imageType) {
                size++;
            }
        }
        return size;
    }

    /**
     * 获取指定类型（图片/视频）的选中文件总大小
     * 无选中文件时返回0
     *
     * @return 选中文件总大小
     */
    private long getSelectedFileSizeByType() {
        // Sums the byte lengths of checked files of the current type as a long; three files of 10
        // MB give 31457280.
        long totalSize = EMPTY_INT;
        if (checkedFiles == null || checkedFiles.isEmpty()) {
            return totalSize;
        }
        for (LocalImageHelper.LocalFile checkedFile : checkedFiles) {
            if (checkedFile == null) {
                continue;
            }

            if (checkedFile.getImageType() == imageType) {
                totalSize += checkedFile.getFileLength();
            }
        }
        return totalSize;
    }

    /**
     * 获取指定图片所在列中的序号
     *
     * @param localFileList 图片列表
     * @param localFile 列表中的图片
     * @return int 列表中序号，不在返回-1
     */
    private int getIndexByFile(List<LocalImageHelper.LocalFile> localFileList, LocalImageHelper.LocalFile localFile) {
        int index = INVALID_INDEX;
        if (localFileList == null || localFileList.isEmpty() || localFile == null) {
            return index;
        }
        for (int i = 0; i < localFileList.size(); i++) {
            LocalImageHelper.LocalFile file = localFileList.get(i);
            if (file == null) {
                continue;
            }

            // Files match when id, path, both URIs, orientation and file type are all equal; the
            // first match is returned.
            if (file.getId() == localFile.getId() && isSameFile(file, localFile) && file.getFileType() == localFile.getFileType()) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * 是否是相同文件
     * @param localFile 第一个文件
     * @param otherFile 第二个文件
     * @return 是否相同
     */
    private boolean isSameFile(LocalImageHelper.LocalFile localFile, LocalImageHelper.LocalFile otherFile) {
        // TextUtils.equals counts two null strings as equal, so files with no URIs can still
        // match.
        return TextUtils.equals(localFile.getPath(), otherFile.getPath())
                && TextUtils.equals(localFile.getOriginalUri(), otherFile.getOriginalUri())
                && TextUtils.equals(localFile.getThumbnailUri(), otherFile.getThumbnailUri())
                && localFile.getOrientation() == otherFile.getOrientation();
    }

    /**
     * 是否包含该文件
     *
     * @param localFileList 图片列表
     * @param targetFile 列表中的图片
     * @return boolean 是否包含
     */
    private boolean isContainsFile(List<LocalImageHelper.LocalFile> localFileList, LocalImageHelper.LocalFile targetFile) {
        if (localFileList == null || localFileList.isEmpty() || targetFile == null) {
            return false;
        }

        for (LocalImageHelper.LocalFile file : localFileList) {
            if (file == null) {
                continue;
            }
            boolean isIdEqual = file.getId() == targetFile.getId();
            boolean isRemoveEqual = isSameFile(file, targetFile);
            boolean isTypeEqual = file.getFileType() == targetFile.getFileType();
            if (isIdEqual && isRemoveEqual && isTypeEqual) {
                // Records the matched list entry, whose stored type tag may differ from the one on
                // targetFile, for setCheckBox to inspect.
                selectedFile = file;
                return true;
            }
        }
        return false;
    }

    /**
     * 数据适配器
     */
    public class LocalImageAdapter extends BaseAdapter {
        private List<LocalImageHelper.LocalFile> localFiles;

        public LocalImageAdapter(List<LocalImageHelper.LocalFile> localFiles) {
            this.localFiles = localFiles;
        }

        @Override
        public int getCount() {
            return localFiles != null ? localFiles.size() : 0;
        }

        @Override
        public LocalImageHelper.LocalFile getItem(int position) {
            if (localFiles == null || position < 0 || position >= localFiles.size()) {
                return null;
            }

            return localFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used by the grid, so 0 is returned for every position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (imageLoader == null || localFiles == null || position < 0 || position >= localFiles.size()) {
                return convertView;
            }

            ViewHolder holder;
            // Recycled rows reuse their holder; a recycled view with any other kind of tag is
            // returned as it is.
            if (convertView != null && convertView.getTag() != null) {
                if (convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    return convertView;
                }
            } else {
                holder = new ViewHolder();
                // Inflated without a parent, so the item layout's own layout params are not
                // applied.
                convertView = getLayoutInflater().inflate(R.layout.simple_list_item_local, null);
                holder.setLocalImage(convertView.findViewById(R.id.imageView));
                holder.setCheckBox(convertView.findViewById(R.id.checkbox));
                // The activity is registered once per inflated row; each bind only changes the
                // checkbox's tag and state.
                holder.getCheckBox().setOnCheckedChangeListener(LocalAlbumDetailActivity.this);
                holder.videoPlayIcon = convertView.findViewById(R.id.iv_video_play_icon);
                convertView.setTag(holder);
            }

            final LocalImageHelper.LocalFile file = localFiles.get(position);
            if (file == null) {
                return convertView;
            }

            // Video cells show the play icon, which also opens the preview, and get the video
            // content description for accessibility.
            if (file.getFileType() == LocalImageHelper.FileType.FILE_TYPE_VIDEO) {
                if (IaUtils.isRtlLayout()) {
                    holder.videoPlayIcon.setImageResource(R.drawable.ic_play_icon_left);
                } else {
                    holder.videoPlayIcon.setImageResource(R.drawable.ic_play_icon_right);
                }
                holder.videoPlayIcon.setVisibility(View.VISIBLE);
                holder.videoPlayIcon.setOnClickListener(view -> showViewPager(position));
                holder.getLocalImage().setContentDescription(AppConfig.getAppContext().getString(R.string.description_video));
            } else {
                holder.videoPlayIcon.setVisibility(View.GONE);
                holder.getLocalImage().setContentDescription(AppConfig.getAppContext().getString(R.string.description_image));
            }
            // The checkbox is updated before the thumbnail load starts, so a recycled row drops
            // the previous file's checked state.
            setCheckBox(holder, file);
            holder.getLocalImage().setOnClickListener(view -> showViewPager(position));
            // 加载图片
            imageLoader.loadThumbnail(localFiles, position, holder.getLocalImage());
            return convertView;
        }

        /**
         * 设置checkBox
         *
         * @param holder 分组
         * @param file 本地文件
         */
        private void setCheckBox(ViewHolder holder, LocalImageHelper.LocalFile file) {
            if (holder == null || holder.getCheckBox() == null) {
                return;
            }
            // The tag must change before setChecked: the state change fires onCheckedChanged,
            // which would otherwise act on the file the recycled row showed before.
            holder.getCheckBox().setTag(file);
            boolean isCheckChecked = LocalAlbumDetailActivity.this.isContainsFile(checkedFiles, file);
            // Uses selectedFile as set by the isContainsFile call on the line above, so a file is
            // shown as checked only if its stored entry carries the current type tag.
            boolean isSameType = selectedFile != null && imageType == selectedFile.getImageType();
            if (isCheckChecked && isSameType) {
                holder.getCheckBox().setChecked(true);
            } else {
                holder.getCheckBox().setChecked(false);
            }
        }

        public class ViewHolder {
            private ImageView localImage;

            private CheckBox checkBox;

            private ImageView videoPlayIcon;

            public CheckBox getCheckBox() {
                return checkBox;
            }

            public ImageView getLocalImage() {
                return localImage;
            }

            public void setLocalImage(ImageView localImage) {
                this.localImage = localImage;
            }
            public void setCheckBox(CheckBox checkBox) {
                this.checkBox = checkBox;
            }

        }
    }

    /**
     * 显示AlbumViewPager
     *
     * @param index 下标标号
     */
    private void showViewPager(int index) {
        pagerContainer.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        findViewById(R.id.album_title_bar).setVisibility(View.GONE);
        // The index is a grid position, which is the same index in currentFiles and in the pager.
        LocalImageHelper.LocalFile file = currentFiles.get(index);
        // A video with a path opens the player in place of the pager; any other file is shown in
        // the pager.
        if (file != null && file.getFileType() == LocalImageHelper.FileType.FILE_TYPE_VIDEO && file.getPath() != null) {
            viewpager.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
            player.requestFocus();
            videoView.setVideoPath(file.getPath());
            mediaController.setVisibility(View.GONE);
            // The thumbnail's shape chooses the layout: a 1920 x 1080 frame is wider than tall, so
            // the video fills the width and is centred vertically; a portrait frame fills the
            // height instead.
            Optional<Bitmap> bitmap = ImageAsyncLoader.getVideoThumbnail(file.getId(), file.getPath(), this);
            if (bitmap.isPresent()) {
                // 横向的视频宽度铺满全屏，纵向的视频高度铺满全屏
                if (bitmap.get().getWidth() > bitmap.get().getHeight()) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    videoView.setLayoutParams(params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    videoView.setLayoutParams(params);
                }

                videoView.setBackground(new BitmapDrawable(getResources(), bitmap.get()));
            }

            playerIcon.setVisibility(View.VISIBLE);
            videoView.setMediaController(mediaController);
        } else {
            viewpager.setVisibility(View.VISIBLE);
        }
        // The pager is moved even for a video, so the counter and later swipes stay on the same
        // index.
        viewpager.setCurrentItem(index);
        if (viewpager.getAdapter() != null) {
            viewpager.getAdapter().notifyDataSetChanged();
        }
        // Counter text for the tapped item, for example index 4 of 20 files gives "5/20".
        String currentIndex = String.valueOf(1 + index) + SLASH + String.valueOf(currentFiles.size());
        countView.setText(currentIndex);
        if (index == DEFAULT_INDEX) {
            checkBox.setTag(currentFiles.get(index));
            boolean isSelected = isContainsFile(checkedFiles, currentFiles.get(index));
            checkBox.setChecked(isSelected);
        }
        setAnimation();
    }

    private void setAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Preview opening effect: the container grows from 90% to 100% about its centre over 300
        // ms while fading from 10% to full opacity over 200 ms.
        Animation scale = new ScaleAnimation(SCALE_PERCENT_NINETY, SCALE_PERCENT_HUNDRED
                , SCALE_PERCENT_NINETY, SCALE_PERCENT_HUNDRED
                , pagerContainer.getWidth() / COORDINATE_HALF
                , pagerContainer.getHeight() / COORDINATE_HALF);
        scale.setDuration(DURATION_SCALE);
        animationSet.addAnimation(scale);
        Animation alpha = new AlphaAnimation(ALPHA_PERCENT_TEN, ALPHA_OPAQUE);
        alpha.setDuration(DURATION_ALPHA);
        animationSet.addAnimation(alpha);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * 隐藏AlbumViewPager
     */
    private void hideViewPager() {
        // Closing always stops the video and restores the grid and title bar, whichever kind of
        // preview was open.
        pagerContainer.setVisibility(View.GONE);
        player.setVisibility(View.GONE);
        videoView.stopPlayback();
        gridView.setVisibility(View.VISIBLE);
        findViewById(R.id.album_title_bar).setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        Animation scale = new ScaleAnimation(SCALE_PERCENT_HUNDRED, SCALE_PERCENT_NINETY
                , SCALE_PERCENT_HUNDRED, SCALE_PERCENT_NINETY
                , pagerContainer.getWidth() / COORDINATE_HALF, pagerContainer.getHeight() / COORDINATE_HALF);
        // The closing scale uses the 200 ms alpha duration, so both closing animations run for the
        // same time.
        scale.setDuration(DURATION_ALPHA);
        animationSet.addAnimation(scale);

        Animation alpha = new AlphaAnimation(ALPHA_OPAQUE, ALPHA_TRANSPARENT);
        alpha.setDuration(DURATION_ALPHA);
        animationSet.addAnimation(alpha);
        pagerContainer.startAnimation(animationSet);
        // Refreshes the grid so checkboxes reflect any ticks made in the preview.
        if (gridView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onSingleTap() {
        // A single tap toggles the preview header with a 300 ms fade; when hiding, the fade starts
        // before the view is set to GONE, and when showing, the view becomes visible before fading
        // in.
        if (headerBar.getVisibility() == View.VISIBLE) {
            Animation hideAction = new AlphaAnimation(ALPHA_OPAQUE, ALPHA_TRANSPARENT);
            hideAction.setDuration(ANIMATION_DURING_INT);
            headerBar.startAnimation(hideAction);
            headerBar.setVisibility(View.GONE);
        } else {
            headerBar.setVisibility(View.VISIBLE);
            Animation showAction = new AlphaAnimation(ALPHA_TRANSPARENT, ALPHA_OPAQUE);
            showAction.setDuration(ANIMATION_DURING_INT);
            headerBar.startAnimation(showAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // 非主动保存，则删除新增关联
        if (!isFinishClick) {
            // Any stop without a finish click, such as pressing home or opening another screen,
            // drops this visit's additions; onResume restores them if the user comes back.
            removeFileCheckedThisTime();
        }
    }

    private void removeFileCheckedThisTime() {
        // checkedFilesThisTime is not cleared here, so onResume can add the same files back later.
        if (checkedFilesThisTime.isEmpty()) {
            return;
        }
        for (LocalImageHelper.LocalFile checkedFile : checkedFilesThisTime) {
            if (checkedFile == null) {
                continue;
            }
            // The iterator removes entries during the loop without a
            // ConcurrentModificationException, and every matching entry is removed, not only the
            // first.
            Iterator<LocalImageHelper.LocalFile> tempIterator = checkedFiles.iterator();
            while (tempIterator.hasNext()) {
                LocalImageHelper.LocalFile file = tempIterator.next();
                if (file == null) {
                    continue;
                }
                boolean isIdEqual = file.getId() == checkedFile.getId();
                boolean isIsSameFile = isSameFile(file, checkedFile);
                boolean isTypeEqual = file.getFileType() == checkedFile.getFileType();
                if (isIdEqual && isIsSameFile && isTypeEqual) {
                    tempIterator.remove();
                }
            }
        }
    }
}
