/*
 * Lists the device's local image folders, each row showing the folder name, its file count and a
 * thumbnail, and opens LocalAlbumDetailActivity for the folder that is tapped. onCreate checks
 * privacy and permissions, builds the views and the loading spinner, prepares the shared
 * LocalImageHelper and the thumbnail loader, and then asks the helper to load folders
 * asynchronously. The load callback collects and sorts the folder names by descending file count,
 * hands them to FolderAdapter and hides the spinner. FolderAdapter reaches the thumbnail loader
 * through the static getImageLoader. A message-bus listener, registered in onCreate and
 * unregistered in onDestroy, closes the screen on CLOSE_ALBUM_ACTIVITY.
 */
package com.huawei.vassistant.platform.ui.feedback.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.feedback.util.ImageAsyncLoader;
import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper;
import com.huawei.vassistant.platform.ui.feedback.util.LocalImageHelper.LocalFile;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAlbumActivity extends ToolBarBaseActivity {
    private static final int FOLDER_NAME_SIZE = 2;
    private static final int NEXT_INDEX = 1;
    private static final String TAG = "LocalAlbum";
    private static final int DEFAULT_COUNT = 0;
    /**
     * Selection limit forwarded to the detail screen; initIntentData overwrites it from the
     * launching intent, again defaulting to 9.
     */
    private int showMaxImgNum = 9;
    private ListView albumListView;
    private int localAlbumSize;
    private LocalImageHelper helper;
    /**
     * Folder name to its files; starts empty and is replaced by the map delivered to the initImage
     * callback.
     */
    private Map<String, List<LocalFile>> folderList;
    /**
     * Keys of folderList in display order; the adapter holds this same list object, so sorting it
     * in place reorders the rows.
     */
    private List<String> folderNames;
    private FolderAdapter folderAdapter;
    private ImageView progressImg;
    private int imageType;
    private ImageAsyncLoader imageLoader;
    private static final String LOCAL_FOLDER_NAME = "local_folder_name";
    private LinearLayout rootLayout;
    private static final int DEFAULT_FOLDER_SIZE = 16;
    private static final int DEFAULT_PICTURE_SIZE = 9;

    /**
     * Lets another unit close this screen through the VOICE_UI message bus.
     */
    private VaEventListener listener = message -> {
        if (message.getEvent() == PhoneEvent.CLOSE_ALBUM_ACTIVITY) {
            VaLog.debug(TAG, "CLOSE_ALBUM_ACTIVITY");
            finish();
        }
    };

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.feedback_select_album;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check fails the activity finishes before views, helper or listener are set up,
        // which is why onDestroy null-checks helper.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.local_album_local);
        initView();
        // Must follow initView, which assigns helper and localAlbumSize; the default bitmap it
        // prepares is then given to the thumbnail loader.
        helper.loadDefaultImage(localAlbumSize);
        imageLoader = new ImageAsyncLoader(this, helper.getDefaultBitmap());
        initFile();
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, listener);
    }

    public void onDestroy() {
        super.onDestroy();
        // helper is still null here if onCreate returned early after the permission check.
        if (helper != null) {
            helper.setIsImgRunning(false);
            helper.setIsVideoRunning(false);
        }
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, listener);
    }

    /**
     * Opens the detail screen for the folder at a list position, ignoring rapid repeat taps.
     */
    private void gotoLocalAlbumDetail(int position) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "isFastClick");
            return;
        }

        // Also rejects the footer row added in initView: with 3 folders the footer reports
        // position 3, which fails position >= 3.
        if (folderNames == null || position < 0 || position >= folderNames.size()) {
            VaLog.error(TAG, "gotoLocalAlbumDetail error.");
            return;
        }
        // These extra keys match the ones read in initIntentData, so the detail screen receives
        // the same limit and type.
        Intent intent = new Intent(this, LocalAlbumDetailActivity.class);
        intent.putExtra(LOCAL_FOLDER_NAME, folderNames.get(position));
        intent.putExtra("showMaxImgNum", showMaxImgNum);
        intent.putExtra("imageType", imageType);
        startActivity(intent);
    }

    /**
     * Reads the intent extras, attaches an adapter over empty collections so the list is valid
     * while loading, and then starts the asynchronous folder scan.
     */
    private void initFile() {
        initIntentData();
        folderList = new HashMap<String, List<LocalFile>>(DEFAULT_FOLDER_SIZE);
        folderNames = new ArrayList<String>(DEFAULT_FOLDER_SIZE);
        if (folderAdapter == null) {
            folderAdapter = new FolderAdapter(this, folderList, folderNames);
        }
        albumListView.setAdapter(folderAdapter);
        albumListView.setOnItemClickListener((parent, view, position, id) -> gotoLocalAlbumDetail(position));

        // On a null or empty result the spinner is stopped and the empty list is shown.
        helper.initImage(map -> runOnUiThread(() -> {
            if (map == null || map.isEmpty()) {
                refreshFolderAdapter();
                return;
            }
            // folderList is replaced, but folderNames stays the same list object, so the adapter
            // is handed both again through setFolders.
            folderList = map;
            initFolderNames(map);
            sortFolderByFileSize();
            folderAdapter.setFolders(map, folderNames);
            refreshFolderAdapter();
        }));
    }

    /**
     * Appends each map key to folderNames in the map's iteration order; sortFolderByFileSize fixes
     * the final order afterwards.
     */
    private void initFolderNames(Map<String, List<LocalFile>> map) {
        for (Map.Entry<String, List<LocalFile>> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            String folderName = entry.getKey();
            if (folderNames != null) {
                folderNames.add(folderName);
            }
        }
    }

    /**
     * A null intent keeps the field defaults (9 and 0); missing extras fall back to 9 and 0 as
     * well.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        showMaxImgNum = SecureIntentUtil.safeGetIntExtra(intent, "showMaxImgNum", DEFAULT_PICTURE_SIZE);
        imageType = SecureIntentUtil.safeGetIntExtra(intent, "imageType", 0);
    }

    private void initView() {
        setWindowAttributes();
        albumListView = (ListView) findViewById(R.id.local_album_list);
        // An empty selectable footer with its divider disabled; its row position is one past the
        // last folder.
        albumListView.addFooterView(new View(this), null, true);
        albumListView.setFooterDividersEnabled(false);
        rootLayout = (LinearLayout) findViewById(R.id.album_root);
        helper = LocalImageHelper.getInstance(this);
        // Pixel size taken from a dimension resource and passed to loadDefaultImage in onCreate.
        localAlbumSize = (int) getResources().getDimension(R.dimen.size_100);
        progressImg = (ImageView) findViewById(R.id.progress_bar);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        progressImg.startAnimation(animation);
    }

    /**
     * Stops the spinner, hides the container holding it, and redraws the list on the UI thread;
     * used both for loaded and for empty results.
     */
    private void refreshFolderAdapter() {
        runOnUiThread(() -> {
            progressImg.clearAnimation();
            // Only the parent is hidden, and only when it is a View.
            if (progressImg.getParent() instanceof View) {
                ((View) progressImg.getParent()).setVisibility(View.GONE);
            }
            folderAdapter.notifyDataSetChanged();
            albumListView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The folderName, folderInfo and localFiles fields are scratch state for the row currently
     * being bound, shared between getView and getValidFileIndex, not per-row data.
     */
    public class FolderAdapter extends BaseAdapter {

        private Map<String, List<LocalFile>> folderList;

        private List<String> folderNames;

        private Context context;

        private String folderName;

        private LocalFile folderInfo;

        private List<LocalFile> localFiles;

        /**
         * Falls back to its own empty collections if either argument is null.
         */
        public FolderAdapter(Context context, Map<String, List<LocalFile>> folderList, List<String> folderNames) {
            if (folderList == null || folderNames == null) {
                this.folderList = new HashMap<String, List<LocalFile>>(16);
                this.folderNames = new ArrayList<String>(DEFAULT_PICTURE_SIZE);
            } else {
                this.folderList = folderList;
                this.folderNames = folderNames;
            }
            this.context = context;
        }

        /**
         * Trace for files [a missing, b missing, c]: folderInfo starts at a; at index 1 a is
         * missing, so folderInfo becomes b and the result 1; at index 2 b is missing, so it
         * becomes c and the result 2; the loop then ends without checking c.
         */
        private int getValidFileIndex() {
            int validFileIndex = DEFAULT_COUNT;
            if (localFiles == null || folderInfo == null || folderInfo.getPath() == null) {
                return DEFAULT_COUNT;
            }
            // Walks forward until an existing file is found; falls back to the last index
            for (int index = NEXT_INDEX; index < localFiles.size(); index++) {
                File file = new File(folderInfo.getPath());
                if (file.exists()) {
                    break;
                }
                folderInfo = localFiles.get(index);
                validFileIndex = index;
            }
            return validFileIndex;
        }

        @Override
        public int getCount() {
            return (folderNames == null) ? DEFAULT_COUNT : folderNames.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are unused; row clicks are resolved by position alone in
            // gotoLocalAlbumDetail.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A recycled view without a tag is treated like no view and inflated anew.
            if (convertView == null || convertView.getTag() == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_albumfoler, null);
                vh.folderIcon = (ImageView) convertView.findViewById(R.id.imageView);
                vh.folderName = (TextView) convertView.findViewById(R.id.textview);

                // set the view holder
                convertView.setTag(vh);
            } else {
                // A view tagged with something other than a ViewHolder is returned unchanged.
                if (!(convertView.getTag() instanceof ViewHolder)) {
                    return convertView;
                }
                vh = (ViewHolder) convertView.getTag();
            }

            // Positions outside the folder list return the view without binding new content.
            if (folderList == null || folderNames == null || position < 0 || position >= folderNames.size()) {
                return convertView;
            }
            folderName = folderNames.get(position);
            localFiles = folderList.get(folderName);
            if (localFiles == null) {
                return convertView;
            }
            // Formats the count for the current locale, e.g. 1234 shows as "1,234" in English.
            NumberFormat format = NumberFormat.getInstance();
            String pictures = format.format(localFiles.size());
            // 根据系统语言进行展示相册的UI
            if (IaUtils.isRtlLayout()) {
                // Wrapping the name keeps the bracketed count on its own side when the name's text
                // direction differs from the layout.
                vh.folderName.setText(BidiFormatter.getInstance(true).unicodeWrap(folderName) + "(" + pictures + ")");
            } else {
                vh.folderName.setText(folderName + "(" + pictures + ")");
            }

            if (!localFiles.isEmpty()) {
                // Seeds the search with the first file; getValidFileIndex may advance folderInfo
                // to a later file.
                folderInfo = localFiles.get(DEFAULT_COUNT);
                int validFileIndex = getValidFileIndex();
                // Loads the thumbnail for the chosen index through the activity's shared loader.
                LocalAlbumActivity.getImageLoader(LocalAlbumActivity.this)
                        .loadThumbnail(localFiles, validFileIndex, vh.folderIcon);
            } else {
                // folderInfo is an adapter field, so it is cleared here rather than keeping what an
                // earlier row left in it.
                folderInfo = null;
                if (folderInfo == null || TextUtils.isEmpty(folderInfo.getThumbnailUri())) {
                    VaLog.error(TAG, "locFile is null");
                    vh.folderIcon.setImageResource(R.drawable.dangkr_no_picture_small);
                } else {
                    GlideUtils.displayImageUrlWithPlaceholder(context, folderInfo.getThumbnailUri(),
                            R.drawable.dangkr_no_picture_small, vh.folderIcon);
                }
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView folderIcon;

            TextView folderName;
        }

        /**
         * Only swaps the references; callers must notify the adapter afterwards, as
         * refreshFolderAdapter does.
         */
        public void setFolders(Map<String, List<LocalFile>> folderList, List<String> folderNames) {
            this.folderList = folderList;
            this.folderNames = folderNames;
        }
    }

    /**
     * sortFolderByFileSize 通过目录下文件个数进行降序
     */
    private void sortFolderByFileSize() {
        // With fewer than two folders there is nothing to sort.
        if (folderNames != null && folderNames.size() >= FOLDER_NAME_SIZE && folderList != null) {
            // Example: A has 3 files and B has 10, so 10 compared with 3 is positive and B sorts
            // first; a name with no list counts as 0, and List.sort is stable, so equal counts
            // keep their earlier order.
            folderNames.sort((folder1, folder2) -> {
                List<LocalFile> localFiles = folderList.get(folder1);
                Integer folderSize1 = (localFiles == null) ? DEFAULT_COUNT : localFiles.size();
                List<LocalFile> fileList = folderList.get(folder2);
                Integer folderSize2 = (fileList == null) ? DEFAULT_COUNT : fileList.size();
                // 降序排列
                return folderSize2.compareTo(folderSize1);
            });
        }
    }

    /**
     * 获取imageLoader
     *
     * @param activity 环境
     * @return ImageAsyncLoader 获取downloader
     */
    public static ImageAsyncLoader getImageLoader(LocalAlbumActivity activity) {
        // Returns null until onCreate has created the loader.
        return activity.imageLoader;
    }
}
