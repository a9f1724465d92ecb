package com.huawei.vassistant.transcription.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.transcription.R;
import com.huawei.vassistant.transcription.SoundRecorderReceiver;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResult;
import com.huawei.vassistant.transcription.ui.transcriptionresultpanel.ResultPanelEventCallback;
import com.huawei.vassistant.transcription.ui.transcriptionresultpanel.TranscriptionResultPanelView;

/**
 * 录音机非实时转写结果页：加载已存的转写结果并回放录音
 */
public class NonRealtimeTranscriptionResultFragment extends Fragment implements DrawerContent {
    private NonRealtimeTranscriptionResultViewModel viewModel;

    private TranscriptionResultPanelView resultPanel;

    private DrawerContentStateCallback stateCallback;

    private SoundRecorderReceiver recorderReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transcription_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(NonRealtimeTranscriptionResultViewModel.class);
        resultPanel = view.findViewById(R.id.result_panel);
        resultPanel.setSourceFrom("sound_recorder_source");
        resultPanel.bindViewModel(this, viewModel);
        resultPanel.setResultPanelEventCallback(new ResultPanelEventCallback() {
            @Override
            public void onContentSelected(long contentId) {
                viewModel.seekToPosition(contentId);
            }

            @Override
            public void onCopyToNoteClick(TranscriptionResult content) {
                viewModel.copyToNote();
            }

            @Override
            public void onShowReplacementPreview() {
            }

            @Override
            public void onReplacementConfirmed() {
                viewModel.persistResult();
            }
        });
        // the kept result, once read, fills the panel's records (its speakers and texts)
        viewModel.getTranscriptionResultData().observe(getViewLifecycleOwner(), viewModel::loadHistory);
        recorderReceiver = new SoundRecorderReceiver(new SoundRecorderReceiver.ReceiverCallbacks() {
            @Override
            public void doActionAtPause() {
                viewModel.stopReplay();
            }

            @Override
            public void doActionAtPlay() {
                viewModel.startReplay();
            }

            @Override
            public void doActionAtDisappear(boolean isClick) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        recorderReceiver.register();
        viewModel.setSoundRecorderReceiver(recorderReceiver);
        Bundle args = getArguments();
        if (args != null) {
            String audioPath = args.getString("audioPath");
            viewModel.initPlayback(args.getString("replayUri"), args.getString("resultId"), args.getString("tagUri"),
                audioPath, args.getString("mutedSections"), args.getBoolean("isSpeakerOn", true));
            recorderReceiver.sendCreatedBroadcast(audioPath);
            long progress = args.getLong("audioProgress");
            if (progress > 0) {
                viewModel.seekToPosition(progress);
            }
        }
        if (stateCallback != null) {
            stateCallback.onContentViewCreated(view);
        }
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            viewModel.persistResult();
            viewModel.release();
        }
        if (recorderReceiver != null) {
            recorderReceiver.unregister();
        }
        if (resultPanel != null) {
            resultPanel.releaseResources();
        }
        super.onDestroyView();
    }

    @Override
    public String getTitleName() {
        return AppConfig.getAppContext().getString(R.string.transcription_title);
    }

    @Override
    public boolean onBackPressed() {
        return resultPanel != null && resultPanel.handleOutsideTouch();
    }

    @Override
    public void onSheetShown() {
    }

    @Override
    public void onOuterDataBack(Intent data) {
        String summary = data == null ? null : data.getStringExtra("aiContent");
        if (viewModel != null && !TextUtils.isEmpty(summary)) {
            viewModel.setAiSummary(summary);
        }
    }

    /**
     * 当前播放进度，重建页面时用于恢复
     *
     * @return 播放位置
     */
    public long getAudioProgress() {
        return viewModel == null ? 0L : viewModel.getPlayPosition();
    }

    /**
     * 关闭页面：先通知录音机页面关闭及当前播放状态
     */
    public void handleClose() {
        if (recorderReceiver != null) {
            recorderReceiver.sendDestroyBroadcast(viewModel != null && viewModel.isReplaying ? 1 : 0);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setDrawerContentStateCallback(DrawerContentStateCallback drawerContentStateCallback) {
        stateCallback = drawerContentStateCallback;
    }
}
