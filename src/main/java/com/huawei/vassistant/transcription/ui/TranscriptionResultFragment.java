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
import com.huawei.vassistant.transcription.ui.recyclerview.AiSummaryResult;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResult;
import com.huawei.vassistant.transcription.ui.transcriptionresultpanel.ResultPanelEventCallback;
import com.huawei.vassistant.transcription.ui.transcriptionresultpanel.TranscriptionResultPanelView;

/**
 * 备忘录实时转写结果页：按privacySession绑定转写代理，展示转写面板
 */
public class TranscriptionResultFragment extends Fragment implements DrawerContent {
    private TranscriptionViewModel viewModel;

    private TranscriptionResultPanelView resultPanel;

    private DrawerContentStateCallback stateCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transcription_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(TranscriptionViewModel.class);
        resultPanel = view.findViewById(R.id.result_panel);
        resultPanel.setSourceFrom("notepad_source");
        resultPanel.bindViewModel(this, viewModel);
        resultPanel.setResultPanelEventCallback(new ResultPanelEventCallback() {
            @Override
            public void onContentSelected(long contentId) {
                viewModel.seekPlayback(contentId);
            }

            @Override
            public void onCopyToNoteClick(TranscriptionResult content) {
                viewModel.saveResult(content, true);
                ((OnFragmentInteractionListener) requireActivity()).onSaveToNoteClick();
            }

            @Override
            public void onShowReplacementPreview() {
            }

            @Override
            public void onReplacementConfirmed() {
                viewModel.saveResult(viewModel.getTranscriptionResult(), false);
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            viewModel.initModel(args.getString("privacySession"));
        }
        if (stateCallback != null) {
            stateCallback.onContentViewCreated(view);
        }
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            viewModel.syncAgentState();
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
            viewModel.setAiSummaryResult(new AiSummaryResult(summary));
        }
    }

    /**
     * 灭屏或系统弹窗时停止回放
     */
    public void handleScreenOff() {
        if (viewModel != null) {
            viewModel.stopReplay();
        }
    }

    @Override
    public void setDrawerContentStateCallback(DrawerContentStateCallback drawerContentStateCallback) {
        stateCallback = drawerContentStateCallback;
    }
}
