package com.huawei.vassistant.readersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.ui.api.ReaderControlPresenter;
import com.huawei.vassistant.readersdk.ui.api.ReaderStatusListener;
import com.huawei.vassistant.readersdk.ui.model.ReaderViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 朗读面板: 从底部滑出，显示当前文章、进度条、播放控制、倍速和文章列表。
 * 收起动画结束后回调collapseDoneCallback，由ReaderPanelActivity关闭自己。
 */
public class ReaderPanelView extends FrameLayout implements ReaderStatusListener {
    private static final String TAG = "ReaderPanelView";

    private static final long ANIM_DURATION = 250L;

    private static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private final Activity activity;

    private ReaderControlPresenter readerControl;

    private final LinearLayout sheet;

    private final TextView titleView;

    private final SeekBar seekBar;

    private final ImageButton playButton;

    private final TextView speedView;

    private final ArrayAdapter<String> articleAdapter;

    private final List<ReadInfo> articles = new ArrayList<>();

    private Runnable collapseDoneCallback;

    private boolean isCollapsing;

    public ReaderPanelView(Context context, Activity activity, ReaderControlPresenter readerControl) {
        super(context);
        this.activity = activity;
        this.readerControl = readerControl;
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        setOnClickListener(view -> collapse());
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setClickable(true);
        titleView = new TextView(context);
        sheet.addView(titleView);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (ReaderPanelView.this.readerControl != null) {
                    ReaderPanelView.this.readerControl.seekTo(bar.getProgress());
                }
            }
        });
        sheet.addView(seekBar);
        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER);
        addControl(controls, android.R.drawable.ic_media_previous, ReaderControlPresenter::clickPrevious);
        addControl(controls, android.R.drawable.ic_media_rew, ReaderControlPresenter::clickSlow);
        playButton = addControl(controls, android.R.drawable.ic_media_play, ReaderControlPresenter::clickPausePlay);
        addControl(controls, android.R.drawable.ic_media_ff, ReaderControlPresenter::clickFast);
        addControl(controls, android.R.drawable.ic_media_next, ReaderControlPresenter::clickNext);
        speedView = new TextView(context);
        speedView.setOnClickListener(view -> switchSpeed());
        controls.addView(speedView);
        sheet.addView(controls);
        ListView articleList = new ListView(context);
        articleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        articleList.setAdapter(articleAdapter);
        articleList.setOnItemClickListener((parent, view, position, id) -> {
            if (this.readerControl != null && position < articles.size()) {
                this.readerControl.changeArticle(articles.get(position).getInfoId());
            }
        });
        sheet.addView(articleList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(sheet, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getResources().getDisplayMetrics().heightPixels * 2 / 3, Gravity.BOTTOM));
        if (readerControl != null) {
            updateStatus(readerControl.getReaderViewModel(), null);
        }
    }

    private ImageButton addControl(LinearLayout controls, int icon,
        java.util.function.Consumer<ReaderControlPresenter> action) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(view -> {
            if (readerControl != null) {
                action.accept(readerControl);
            }
        });
        controls.addView(button);
        return button;
    }

    private void switchSpeed() {
        if (readerControl == null || readerControl.getReaderViewModel() == null) {
            return;
        }
        float current = readerControl.getReaderViewModel().getSpeed();
        float next = SPEEDS[0];
        for (float speed : SPEEDS) {
            if (speed > current) {
                next = speed;
                break;
            }
        }
        readerControl.updateSpeed(next);
    }

    public void setCollpaseDoneCallback(Runnable callback) {
        this.collapseDoneCallback = callback;
    }

    /**
     * 从底部滑出
     */
    public void showPanel() {
        isCollapsing = false;
        sheet.setTranslationY(getResources().getDisplayMetrics().heightPixels);
        sheet.animate().translationY(0).setDuration(ANIM_DURATION).start();
    }

    /**
     * 滑回底部，结束后回调
     */
    public void collapse() {
        if (isCollapsing) {
            return;
        }
        isCollapsing = true;
        sheet.animate().translationY(sheet.getHeight()).setDuration(ANIM_DURATION).withEndAction(() -> {
            if (collapseDoneCallback != null) {
                collapseDoneCallback.run();
            }
        }).start();
    }

    public void handleBackPressed() {
        collapse();
    }

    /**
     * 不经动画直接关闭面板所在的界面
     */
    public void onHidePanel() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    public void releasePanel() {
        sheet.animate().cancel();
        collapseDoneCallback = null;
        readerControl = null;
    }

    public void onActivityDestroy() {
        AppLog.info(TAG, "onActivityDestroy");
        releasePanel();
    }

    public void onActivityNewIntent() {
        showPanel();
    }

    public void onActivityResume() {
        if (readerControl != null) {
            updateStatus(readerControl.getReaderViewModel(), null);
        }
    }

    public void updateProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void updateDuration(long duration) {
        AppLog.debug(TAG, "updateDuration {}", duration);
    }

    public void updateSpeed(float speed) {
        speedView.setText(String.format(Locale.ROOT, "%.2fx", speed));
    }

    @Override
    public void updateStatus(ReaderViewModel model, List<Integer> flags) {
        if (model == null) {
            return;
        }
        titleView.setText(model.getCurrentReadInfo().map(ReadInfo::getTitle).orElse(""));
        seekBar.setProgress(model.getProgress());
        playButton.setImageResource(model.isPlaying() ? android.R.drawable.ic_media_pause
            : android.R.drawable.ic_media_play);
        updateSpeed(model.getSpeed());
        articles.clear();
        if (model.getReadInfoList() != null) {
            articles.addAll(model.getReadInfoList());
        }
        articleAdapter.clear();
        articles.forEach(info -> articleAdapter.add(info.getTitle()));
    }
}
