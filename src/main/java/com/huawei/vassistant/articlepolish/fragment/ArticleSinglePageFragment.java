/*
 * A streamed text page with a style picker, shared by concrete pages that supply their own
 * sub-type data and log tag. Text comes into a StreamTextViewEntry, which plays it out through its
 * stream controller. The controller calls streamTextConsumer, which feeds a MarkWonAdapterWrapper
 * in a one-item RecyclerView and keeps the list scrolled to the bottom. The fragment, the entry
 * and the adapter share state: the entry's "streamingText" and "isFinal" template values, and the
 * adapter's streaming flag. binding and skeletonTextView must be set (onCreateView, then
 * onViewCreated) before initView, resetState or the posted update blocks can run.
 */
package com.huawei.vassistant.articlepolish.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.article.databinding.FragmentArticleTypesetBinding;
import com.huawei.vassistant.articlepolish.ArticlePolishActivity;
import com.huawei.vassistant.articlepolish.adapter.SpinnerItemData;
import com.huawei.vassistant.articlepolish.adapter.StyleSpinnerAdapter;
import com.huawei.vassistant.articlepolish.fragment.data.SubTypeData;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;
import com.huawei.vassistant.voiceui.R;

import io.noties.markwon.ext.markdown.MarkWonAdapterWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * single page fragment
 */
public abstract class ArticleSinglePageFragment extends ArticleBaseFragment {
    /**
     * Passed as the first argument to skeletonTextView.startLoading, both when the view is first
     * set up and each time prepareInit runs.
     */
    private static final int SKELETON_STAGE = 3;

    /**
     * Start margin, in dp, put on the llTxt container in initView.
     */
    private static final int CONTENT_MARGIN_DP = 4;

    /**
     * Passed as the second argument to skeletonTextView.startLoading.
     */
    private static final int SKELETON_FRAGMENT = 3;

    /**
     * Delay in milliseconds before the optional scroll to the bottom that onTextFinalHandle
     * queues.
     */
    private static final long LAST_SCROLL_DELAY_TIME = 500L;

    /**
     * 是否为展示模式
     */
    protected boolean isDisplayMode = false;

    /**
     * Set in onCreateView. Methods that may run before the view exists or after it is gone return
     * early while this is null.
     */
    private FragmentArticleTypesetBinding binding;

    /**
     * The one adapter on streamRecycler. prepareInit reuses it across resets and points it at each
     * new StreamTextViewEntry.
     */
    private MarkWonAdapterWrapper markwonAdapterWrapper;

    /**
     * Looked up in onViewCreated before initView runs, because both initView and prepareInit call
     * startLoading on it.
     */
    private SkeletonTextView skeletonTextView;

    /**
     * Last state reported by the RecyclerView scroll listener. directScrollToBottom skips its jump
     * unless this is SCROLL_STATE_IDLE, so it does not fight a fling or drag.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Built lazily by createSpinnerAdapter. getSubType reads its selected position and falls back
     * to the first id while it is still null.
     */
    private StyleSpinnerAdapter styleSpinnerAdapter; // 修改样式Spinner适配器

    /**
     * 创建风格设置Spinner列表数据
     */
    @Override
    public List<SpinnerItemData> createSpinnerList() {
        // Builds one item per sub-type name. Icons come from the codes list and are set only where
        // that list is non-null and long enough to have an entry at the same index.
        List<SpinnerItemData> list = new ArrayList<>();
        List<String> subTypeList = getSubTypeData().getSubTypeNames();
        List<Integer> subTypeIconList = getSubTypeData().getSubTypeCodes();
        for (int i = 0; i < subTypeList.size(); i++) {
            SpinnerItemData data = new SpinnerItemData();
            data.setText(subTypeList.get(i));
            if (subTypeIconList != null && subTypeIconList.size() > i) {
                data.setIconRes(subTypeIconList.get(i));
            }
            list.add(data);
        }
        return list;
    }

    /**
     * 创建风格设置Spinner适配器
     */
    @Override
    public StyleSpinnerAdapter createSpinnerAdapter() {
        // The adapter is made once and then cached, so repeated calls keep the same selection
        // state.
        if (styleSpinnerAdapter == null) {
            styleSpinnerAdapter = new StyleSpinnerAdapter(AppConfig.getAppContext(), createSpinnerList());
            VaLog.d(getLogTag(), "createSpinnerAdapter");
        }
        return styleSpinnerAdapter;
    }

    /**
     * 子类获取对应subTypeData数据
     */
    @NonNull
    public abstract SubTypeData getSubTypeData();

    /**
     * 获取打印标签
     */
    public abstract String getLogTag();

    /**
     * Kept as one field instance, so each call to prepareInit registers the same consumer with the
     * new entry's stream controller.
     */
    private final Consumer<Pair<String, String>> streamTextConsumer =
        (stringPair) -> onStringUpdate(stringPair);

    /**
     * Returns the id of the selected style as a string. For example, with ids [1, 2] and selected
     * position 1 it returns "2". It returns "" when there is no data, the id list is empty or the
     * position is out of range. It returns the first id before the spinner adapter exists.
     */
    @Override
    public String getSubType() {
        if (getSubTypeData() == null) {
            return "";
        }
        List<Integer> subTypeList = getSubTypeData().getSubTypeIds();
        if (subTypeList.isEmpty()) {
            return "";
        }
        if (styleSpinnerAdapter == null) {
            return String.valueOf(subTypeList.get(0));
        }
        int selectPosition = styleSpinnerAdapter.getSelectedPosition();
        if (selectPosition < 0 || selectPosition >= subTypeList.size()) {
            return "";
        }
        return String.valueOf(subTypeList.get(selectPosition));
    }

    /**
     * Inflates the data-binding layout and keeps the binding, which later lifecycle steps depend
     * on.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        VaLog.d(getLogTag(), "onCreateView");
        binding = DataBindingUtil.inflate(inflater,
            com.huawei.vassistant.article.R.layout.fragment_article_typeset, container, false);
        return binding.getRoot();
    }

    /**
     * Stops any text still playing out and clears the adapter's streaming flag, so no more
     * consumer updates arrive after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(getLogTag(), "onDestroy");
        if (streamTextViewEntry != null) {
            streamTextViewEntry.getStreamShowController().stopStreamText();
        }
        if (markwonAdapterWrapper != null) {
            markwonAdapterWrapper.setStreaming(false);
        }
    }

    /**
     * Throttled: it returns if the last scroll was under 50 ms ago, if the user is touching the
     * list, or if the list is not idle. Only after these checks pass is lastScrollTime updated.
     */
    private void directScrollToBottom() {
        if (System.currentTimeMillis() - lastScrollTime < 50) {
            return;
        }
        if (binding.streamCardHolder.streamRecycler.isTouching()) {
            VaLog.i(getLogTag(), "isTouching");
            return;
        }

        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            VaLog.i(getLogTag(), "scrolling");
            return;
        }

        lastScrollTime = System.currentTimeMillis();
        VaLog.i(getLogTag(), "directScrollToBottom");
        RecyclerView.LayoutManager layoutManager = binding.streamCardHolder.streamRecycler.getLayoutManager();
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter =
            binding.streamCardHolder.streamRecycler.getAdapter();

        // Example: the last row is laid out with bottom 1200 and the content area is 900 high. The
        // offset is 1200, which is more than 900, so it calls scrollToPositionWithOffset(last,
        // -1200). If the last row is not laid out and lies below the last visible one, the offset
        // is forced to height + 1 so the scroll still happens.
        if (layoutManager instanceof LinearLayoutManager && adapter != null) {
            int offset = 0;
            int lastPosition = Math.max(0, adapter.getItemCount() - 1);
            int height = binding.contentFragment.getHeight();

            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            View lastView = manager.findViewByPosition(lastPosition);
            if (lastView != null) {
                offset = Math.max(lastView.getBottom(), lastView.getHeight());
            } else if (manager.findLastVisibleItemPosition() < lastPosition) {
                VaLog.d(getLogTag(), "directScrollToBottom lastItemNotVisible");
                offset = height + 1;
            }

            if (offset > height) {
                VaLog.i(getLogTag(), "scrollToPositionWithOffset [{}]:{}", lastPosition, -1 * offset);
                manager.scrollToPositionWithOffset(lastPosition, -1 * offset);
            }
            // The mask is always hidden after this jump. The scroll listener shows it again on the
            // next user scroll if more content lies below.
            toggleListBottomMask(true);
        }
    }

    /**
     * Called by the stream controller with each played-out chunk. Only the pair's second value is
     * shown. Once the entry is final and the controller has reached the end, streaming is turned
     * off and onStopBusiness finalises the text. The scroll to the bottom still runs afterwards.
     */
    private void onStringUpdate(Pair<String, String> data) {
        markwonAdapterWrapper.setStreaming(true);
        markwonAdapterWrapper.setText(data.second);
        if (streamTextViewEntry != null && streamTextViewEntry.isFinal()
            && streamTextViewEntry.getStreamShowController().isAtEnd()) {
            markwonAdapterWrapper.setStreaming(false);
            onStopBusiness();
        }
        directScrollToBottom();
    }

    /**
     * Adds a default LinearLayoutManager only if none is set, so directScrollToBottom's instanceof
     * check passes. It then hooks scroll state and mask updates before building the entry and
     * adapter.
     */
    @NonNull
    private MarkWonAdapterWrapper initRecyclerView() {
        if (binding.streamCardHolder.streamRecycler.getLayoutManager() == null) {
            binding.streamCardHolder.streamRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        binding.streamCardHolder.streamRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                toggleListBottomMask(false);
            }
        });
        return prepareInit();
    }

    /**
     * Must run after skeletonTextView is set. Nested touch handling on the list is turned off
     * here.
     */
    private void initView() {
        VaLog.d(getLogTag(), "initView:{}" + this);
        markwonAdapterWrapper = initRecyclerView();
        binding.streamCardHolder.streamRecycler.setNeedNestedTouchEventHandle(false);
        skeletonTextView.startLoading(SKELETON_STAGE, SKELETON_FRAGMENT, !IaUtils.isDarkTheme2(getContext()));
        if (binding.streamCardHolder.llTxt.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) binding.streamCardHolder.llTxt.getLayoutParams()).setMarginStart(
                IaUtils.dpToPx(getContext(), CONTENT_MARGIN_DP));
        }
    }

    /**
     * Creates a new StreamTextViewEntry with an empty card and template data, and registers the
     * consumer on it. Each call replaces the previous entry. An existing wrapper adapter is reused
     * and pointed at the new entry. Otherwise a new one is installed with item animations off.
     */
    private MarkWonAdapterWrapper prepareInit() {
        VaLog.d(getLogTag(), "prepareInit");
        streamTextViewEntry = new StreamTextViewEntry();
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateData(new UiConversationCard.TemplateData());
        streamTextViewEntry.setCard(uiConversationCard);
        streamTextViewEntry.setEnabled(true);
        streamTextViewEntry.getStreamShowController().setStreamTextConsumer(streamTextConsumer, 1);
        skeletonTextView.startLoading(SKELETON_STAGE, SKELETON_FRAGMENT, !IaUtils.isDarkTheme2(getContext()));
        if (binding.streamCardHolder.streamRecycler.getAdapter() instanceof MarkWonAdapterWrapper) {
            MarkWonAdapterWrapper adapter = (MarkWonAdapterWrapper) binding.streamCardHolder.streamRecycler.getAdapter();
            adapter.setViewEntry(streamTextViewEntry);
            return adapter;
        } else {
            MarkWonAdapterWrapper adapter = new MarkWonAdapterWrapper(1);
            binding.streamCardHolder.streamRecycler.setAdapter(adapter);
            binding.streamCardHolder.streamRecycler.setItemAnimator(null);
            adapter.setViewEntry(streamTextViewEntry);
            return adapter;
        }
    }

    /**
     * 根据列表是否可继续滚动显示或隐藏底部渐变遮罩
     *
     * @param isHide 是否直接隐藏遮罩
     */
    private void toggleListBottomMask(boolean isHide) {
        // Assumes the host is an ArticlePolishActivity, and does nothing once the fragment is
        // detached. The gradient shows only when it is not forced hidden and the list can still
        // scroll down.
        ArticlePolishActivity activity = (ArticlePolishActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (!isHide && binding.streamCardHolder.streamRecycler.canScrollVertically(1)) {
            activity.getBinding().gradientView.setVisibility(View.VISIBLE);
        } else {
            activity.getBinding().gradientView.setVisibility(View.GONE);
        }
    }

    /**
     * The setup order matters: the skeleton view, then initView, then the display-mode check. In
     * display mode the skeleton is dismissed and no request is started. Otherwise reStartBusiness
     * runs. viewCallback is told last.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        skeletonTextView = view.findViewById(com.huawei.vassistant.article.R.id.skeletion_text_view);
        VaLog.d(getLogTag(), "onViewCreated");
        initView();
        // 是否处于展示模式
        isDisplayMode = Optional.ofNullable(getArguments())
            .map(bundle -> SecureIntentUtil
                .safeGetBooleanWithDefault(bundle, "isDisplayMode", false))
            .orElse(false);
        VaLog.d(getLogTag(), "isDisplayMode:{}", isDisplayMode);
        if (!isDisplayMode) {
            reStartBusiness();
        } else {
            skeletonTextView.finishLoading();
        }

        if (viewCallback != null) {
            viewCallback.onViewCreated();
        }
    }

    /**
     * Clears the adapter's text and items, stops playback and hides the three error views. It then
     * builds a fresh entry through prepareInit, which also restarts the skeleton. The view steps
     * run only while a binding exists.
     */
    @Override
    public void resetState() {
        if (markwonAdapterWrapper != null) {
            markwonAdapterWrapper.setStreaming(false);
            markwonAdapterWrapper.setText("");
            markwonAdapterWrapper.clearItems();
        }
        if (streamTextViewEntry != null) {
            streamTextViewEntry.getStreamShowController().stopStreamText();
        }
        if (binding != null) {
            binding.icImage.setVisibility(View.GONE);
            binding.textFragment.setVisibility(View.GONE);
            binding.netErrorFragment.setVisibility(View.GONE);
            prepareInit();
        }
    }

    /**
     * Posted to the root view, so it runs on the main thread after earlier posted updates. It
     * marks the entry final with whatever text has been played so far and shows that text in full,
     * even if the stream had not finished.
     */
    @Override
    public void onStopBusiness() {
        if (binding != null) {
            binding.getRoot().post(() -> {
                skeletonTextView.finishLoading();
                if (streamTextViewEntry == null) {
                    return;
                }
                streamTextViewEntry.getStreamShowController().stopStreamText();
                streamTextViewEntry.updateTemplateData("isFinal",
                    Boolean.TRUE.toString());
                String showStr = streamTextViewEntry.getStreamShowController().getDisplayedText();
                streamTextViewEntry.updateTemplateData("streamingText", showStr);
                markwonAdapterWrapper.showFullText(showStr);
                VaLog.i(getLogTag(), "onStopBusiness update currentString:{}", showStr);
                if (viewCallback != null) {
                    viewCallback.onStreamAnimEnd();
                }
            });
        }
    }

    /**
     * Posted updates are dropped once the entry is final. This keeps late chunks from overwriting
     * a finished or stopped result. The string "20" is passed through as given to startStreamText.
     */
    @Override
    public void onTextUpdate(boolean isFinal, String text) {
        if (binding != null) {
            binding.getRoot().post(() -> {
                if (streamTextViewEntry.isFinal()) {
                    VaLog.i(getLogTag(), "onTextUpdate but entry is final!");
                    return;
                }
                VaLog.i(getLogTag(), "onTextUpdate:{},{}", isFinal, text);
                skeletonTextView.finishLoading();
                markwonAdapterWrapper.setStreaming(!isFinal);
                streamTextViewEntry.updateTemplateData("streamingText", text);
                streamTextViewEntry.updateTemplateData("isFinal",
                    String.valueOf(isFinal));
                streamTextViewEntry.getStreamShowController().startStreamText(text, "20");
            });
        }
    }

    /**
     * Shows a whole text at once (such as a history record), as a final result without streaming.
     */
    @Override
    public void showFullString(String fullString) {
        // The skeleton is dismissed here. The text is then set through onTextFinalHandle with no
        // scroll.
        if (binding != null) {
            binding.getRoot().post(skeletonTextView::finishLoading);
        }
        onTextFinalHandle(fullString, false);
    }

    /**
     * final后文字处理回调
     *
     * @param text 最终文本
     * @param isScrollToBottom 是否滚动到底部
     */
    @Override
    public void onTextFinalHandle(String text, boolean isScrollToBottom) {
        // The text update and the delayed scroll are queued separately. The scroll runs
        // LAST_SCROLL_DELAY_TIME ms later and does nothing unless isScrollToBottom is true.
        if (binding != null) {
            binding.getRoot().post(() -> {
                VaLog.i(getLogTag(), "onTextFinalHandle:{}", text);
                streamTextViewEntry.updateTemplateData("streamingText", text);
                streamTextViewEntry.updateTemplateData("isFinal",
                    Boolean.TRUE.toString());
                markwonAdapterWrapper.showFullText(text);
            });
            // 延时后再滚动到底部
            binding.getRoot().postDelayed(() -> {
                if (isScrollToBottom) {
                    VaLog.d(getLogTag(), "delay ScrollToBottom");
                    directScrollToBottom();
                }
            }, LAST_SCROLL_DELAY_TIME);
        }
    }

    /**
     * The toast and error views appear only when no text has streamed yet or
     * markwonAdapterWrapper.isStreaming() is true. onStopBusiness always runs, even without a binding check
     * passing.
     */
    @Override
    public void onError(int errorCode, String msg) {
        // With no binding it returns before doing anything.
        VaLog.e(getLogTag(), "onError:{}", errorCode);
        if (binding == null) {
            return;
        }
        // The toast and error views are shown only if no origin text has been recorded yet or the
        // adapter is still streaming.
        if (markwonAdapterWrapper != null
            && (TextUtils.isEmpty(this.getDisplayOriginText()) || markwonAdapterWrapper.isStreaming())) {
            binding.streamCardHolder.streamRecycler.post(() -> {
                String errorText;
                // Codes 12006, 12007, 12005 and 12008 each map to their own tip string. Any other
                // code chooses between a default tip and a no-network tip based on network
                // availability. The error icon and text appear only when no text is on screen. The
                // no-network case also shows netErrorFragment.
                switch (errorCode) {
                    case 12006:
                        errorText = AppConfig.getAppContext()
                            .getString(com.huawei.vassistant.article.R.string.article_error_tips_too_short);
                        break;
                    case 12007:
                        errorText = AppConfig.getAppContext()
                            .getString(com.huawei.vassistant.article.R.string.article_error_tips_too_long);
                        break;
                    case 12005:
                        errorText = AppConfig.getAppContext()
                            .getString(com.huawei.vassistant.article.R.string.article_error_tips_risk_control);
                        break;
                    case 12008:
                        errorText = AppConfig.getAppContext()
                            .getString(com.huawei.vassistant.article.R.string.article_error_tips_too_much_time);
                        break;
                    default:
                        if (VaNetWorkUtil.queryNetworkAvailable()) {
                            errorText = AppConfig.getAppContext().getString(
                                com.huawei.vassistant.article.R.string.article_error_tips_default);
                            if (this.getDisplayText().isEmpty()) {
                                binding.icImage.setImageResource(
                                    com.huawei.vassistant.article.R.drawable.ic_config_greeting_data_exception);
                                binding.textFragment.setText(com.huawei.vassistant.article.R.string.request_timeout);
                                binding.icImage.setVisibility(View.VISIBLE);
                                binding.textFragment.setVisibility(View.VISIBLE);
                            }
                        } else {
                            errorText = AppConfig.getAppContext().getString(
                                com.huawei.vassistant.article.R.string.article_error_tips_no_network);
                            if (this.getDisplayText().isEmpty()) {
                                binding.icImage.setImageResource(
                                    com.huawei.vassistant.article.R.drawable.ic_error_network);
                                binding.textFragment.setText(com.huawei.vassistant.article.R.string.network_error);
                                binding.icImage.setVisibility(View.VISIBLE);
                                binding.textFragment.setVisibility(View.VISIBLE);
                                binding.netErrorFragment.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                ToastUtil.showEmuiToastText(errorText, 2000);
            });
        }
        // Runs after the error UI is queued whether or not that UI was shown, so the skeleton
        // closes and the entry is marked final.
        onStopBusiness();
    }

    /**
     * 风格设置Spinner列表选中事件
     */
    @Override
    public void onSpinnerItemSelected(int position) {
        // Steps run in order: restart the request, clear the old result and entry, then let the
        // subclass handle the click.
        VaLog.d(getLogTag(), "onSpinnerItemSelected:{}", position);
        reStartBusiness();
        resetState();
        onSpinnerItemClick(position);
    }

    /**
     * 获取原始文本内容
     */
    @Override
    public String getDisplayOriginText() {
        // Reads the entry's "streamingText" template value, and gives "" when there is no entry.
        String text = Optional.ofNullable(streamTextViewEntry)
            .map(entry -> entry.getTemplateData().getValue("streamingText"))
            .orElse("");
        VaLog.i(getLogTag(), "getDisplayOriginText:{}", text);
        return text;
    }

    /**
     * 获取显示的文本内容
     *
     */
    @Override
    public String getDisplayText() {
        // Joins the markdown_tv text of the list children that are attached right now, so rows
        // scrolled out and recycled are not included. It gives "" with no binding.
        return Optional.ofNullable(binding)
            .map(dataBinding -> dataBinding.streamCardHolder)
            .map(holder -> holder.streamRecycler)
            .map(recyclerView -> {
                StringBuilder stringBuilder = new StringBuilder();
                int count = recyclerView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view == null) {
                        continue;
                    }
                    TextView textView = view.findViewById(R.id.markdown_tv);
                    if (textView == null) {
                        continue;
                    }
                    stringBuilder.append(textView.getText());
                }
                return stringBuilder.toString();
            })
            .orElse("");
    }
}
