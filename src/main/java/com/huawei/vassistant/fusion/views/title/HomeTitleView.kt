/*
 * Shows a home-page column title. Tapping it speaks the column's broadcast text through the
 * assistant and animates the text while speech plays, and tapping it again during speech stops
 * both. doBindData keeps columnInfo in sync with repository LiveData, and every click handler
 * returns early until columnInfo is set. Speech start and complete events reach the view through a
 * message-bus listener that is registered on resume and unregistered on pause. onTtsStart animates
 * only after a tap has set isNeedAnimated, and onAnimationEnd clears that flag again. A "more"
 * icon opens a like/dislike popup whose Lottie animations report the rating when they end, and
 * game and skill columns show a red dot based on click times and the app version stored in shared
 * preferences.
 */
package com.huawei.vassistant.fusion.views.title

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.basicviewweibo.EvaluateReporter
import com.huawei.hiassistant.platform.base.util.NetworkUtil
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaEvent
import com.huawei.vassistant.base.messagebus.api.VaEventListener
import com.huawei.vassistant.base.storage.MemoryCache
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BasicDialogViewAnimatorUtil
import com.huawei.vassistant.fusion.basic.util.HagReportUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.ThemeUtil
import com.huawei.vassistant.fusion.basic.util.setAdaptiveTextSize
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnInfo
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageRepository
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicShowReportData
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import com.huawei.vassistant.fusion.viewapi.app.FusionEvent
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity
import com.huawei.vassistant.router.Router
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 首页标题：点击播报标题话术，支持点赞/点踩评价
 */
@Keep
@Router(path = "View.Path.BASIC_TITLE_HOME_VIEW")
class HomeTitleView(private val columnId: String) : BasicViewProvider(columnId),
    BasicDialogViewAnimatorUtil.AnimatorState, KoinComponent {

    /**
     * Title label. It is the click target and the view the shared animator recolors during speech.
     */
    private lateinit var textView: TextView
    /**
     * Set just before a tap starts speech and cleared by a stop tap or by onAnimationEnd.
     * onTtsStart animates the title only while this is true.
     */
    private var isNeedAnimated = false
    /**
     * Assigned in startTts. reportTitleClick reads it, and the stop path reaches that call only
     * after isNeedAnimated was set, which happens right before startTts runs.
     */
    private lateinit var speakText: String

    private lateinit var redDotIv: ImageView
    /**
     * Set by setRedDotStatus together with the red dot's visibility. While true, a tap records the
     * click time through saveClickTimes.
     */
    private var isNeedSpecialTts = false
    /**
     * Lets SCROLL_TO_POSITION be posted at most once per instance, on the first emission whose
     * column matches the last viewed one.
     */
    private var isCanUpdateScrollPos = true
    /**
     * Latest column data from the repository. It stays null until the first non-null emission, and
     * the title, more-icon and evaluate handlers ignore clicks while it is null.
     */
    private var columnInfo: MainPageColumnInfo? = null

    /**
     * Built by notifyVisible(true) for plain-text columns and finished by reportTitleShow when the
     * view becomes hidden.
     */
    private lateinit var basicShowReportData: BasicShowReportData
    private lateinit var titleMore : ImageView
    private lateinit var titleRootView : View

    /**
     * Created lazily so that register and unregister get the same instance. Only TTS start and
     * complete events are handled, and other event types fall through the when.
     */
    private val vaEventListener : VaEventListener by lazy {
        VaEventListener { message : VaMessage? ->
            when(message?.event?.type()) {
                VaEvent.ON_TTS_START.type() -> onTtsStart()
                VaEvent.ON_TTS_COMPLETE.type() -> onTtsComplete()
            } }
    }

    /**
     * Resolved from Koin on first use, which is the first doBindData call.
     */
    private val mainPageRepository : MainPageRepository by lazy {
        get<MainPageRepository>()
    }

    /**
     * Inflates the layout, caches the subviews and installs the click handlers. The text width is
     * capped at the screen width divided by 3, then times 2, in integer arithmetic: 1080 px gives
     * 720 px, and 1000 px gives 333 × 2 = 666 px.
     */
    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "createView")
        val view = LayoutInflater.from(context).inflate(R.layout.dialogview, parent, false)
        titleRootView = view
        textView = view.findViewById(R.id.guiding_text)!!
        redDotIv = view.findViewById(R.id.dot_iv)!!
        titleMore = view.findViewById(R.id.ic_title_more)!!
        //显示全部文本的最大宽度为屏幕的2/3
        textView.setMaxWidth(ScreenUtil.getScreenWidth(context) / 3 * 2)

        // Title tap. Fast repeats and taps before data arrives are dropped. The click id is
        // generated before any reporting, so both reports of this tap share it.
        textView.setOnClickListener {
            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "click too quick")
                return@setOnClickListener
            }
            if (columnInfo == null) {
                VaLog.i(TAG, "click but not bind data")
                return@setOnClickListener
            }
            // 拿到clickId
            CommonReportCache.generateClickId()
            // With no network the tap does nothing beyond generating the click id: no speech and
            // no click-time record.
            if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
                if (isNeedSpecialTts) {
                    saveClickTimes()
                } else {
                    VaLog.debug(TAG, "no need save")
                }
                // 正在播报时再次点击，停止播报并取消动画
                if (isNeedAnimated && AppUtil.getAssistant()?.isSpeaking == true) {
                    // Stop path. Speech stops, the shared speaking flag is cleared, the stop is
                    // reported and any running animation is cancelled. The return keeps this tap
                    // from starting speech again.
                    AppUtil.getAssistant()?.stopSpeak()
                    MemoryCache.put("isTitleTtsSpeaking", false)
                    reportTitleClick("3")
                    if (BasicDialogViewAnimatorUtil.isAnimatorRunning()) {
                        BasicDialogViewAnimatorUtil.cancelAnimator()
                        VaLog.debug(TAG, "cancel animator")
                    }
                    isNeedAnimated = false
                    return@setOnClickListener
                }
                // The flag must be true before speech is requested, so that the ON_TTS_START event
                // it causes reaches startAnimator.
                isNeedAnimated = true
                startTts()
            }
        }
        // The more icon uses the same debounce and data guards as the title, then opens the rating
        // bubble anchored to itself.
        titleMore.setOnClickListener {
            if (AppUtil.isFastClick()) {
                VaLog.debug(TAG, "click titleMore too quick")
                return@setOnClickListener
            }
            if (columnInfo == null) {
                VaLog.i(TAG, "click titleMore but not bind data")
                return@setOnClickListener
            }
            showBubble(it)
        }
        return titleRootView
    }

    /**
     * Returns window coordinates for a popup anchored to anchorView. The content is measured with
     * UNSPECIFIED specs so its natural height is known before it is shown. x is always the
     * anchor's x minus xOff, and both callers pass 0.
     */
    private fun calculatePopWindowPos(anchorView: View, contentView: View, isNeedShowDown: Boolean,
                                      xOff: Int, yOff: Int): IntArray {
        val pos = IntArray(2)
        val anchorLoc = IntArray(2)

        //获取anchor view的坐标
        anchorView.getLocationInWindow(anchorLoc)

        //获取anchor view的高度
        val anchorHeight = anchorView.height

        //获取屏幕的高度
        val screenHeight = ScreenUtil.getScreenHeight(context)

        //计算contentView的高度
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        val popupHeight = contentView.measuredHeight

        //判断需要向上弹出还是向下弹出显示
        val isNeedShowUp = screenHeight - anchorLoc[1] - anchorHeight < popupHeight
        // The popup opens upward when the space below the anchor is smaller than the popup height,
        // unless isNeedShowDown forces it downward. Example: screen 2000, anchor y 1800 with
        // height 100, popup 300 and yOff −12 px. The space below is 100, which is less than 300,
        // so y = 1800 − 300 + 12 = 1512. Forced downward, y = 1800 + 100 − 12 = 1888.
        if (isNeedShowUp && !isNeedShowDown) {
            pos[0] = anchorLoc[0] - xOff
            pos[1] = anchorLoc[1] - popupHeight - yOff
        } else {
            pos[0] = anchorLoc[0] - xOff
            pos[1] = anchorLoc[1] + anchorHeight + yOff
        }
        return pos
    }

    /**
     * Observes this column's LiveData with the view lifecycle owner, so updates stop when that
     * owner is destroyed. Each non-null emission records global ids, may trigger a single scroll,
     * then either shows and refreshes the title or hides it.
     */
    override fun doBindData() {
        VaLog.d(TAG, columnId + " bindData() called")
        val liveData = mainPageRepository.queryDataWithId(columnId)
        liveData.observe(viewLifeCycleOwner, Observer {
            if (it == null) {
                VaLog.i(TAG, "onChanged: Drop invalid data")
                return@Observer
            }
            VaLog.debug(TAG, "onChanged {}", it)
            // columnIdentifier全局记录
            if (!TextUtils.isEmpty(it.columnIdentifier) && !TextUtils.isEmpty(it.columnId)) {
                // Keeps a global identifier-to-columnId mapping in MemoryCache, written only when
                // both values are non-empty.
                MemoryCache.put(it.columnIdentifier, it.columnId)
            }
            // 与上次浏览的栏目一致时，使列表回到最后一次展示位置
            if (TextUtils.equals(it.columnId, MemoryCache.get("lastViewColumnId", ""))) {
                VaLog.debug(TAG, "catch the last view")
                // 只滚动一次
                if (isCanUpdateScrollPos) {
                    VaMessageBus.post(FusionUnitName.FUSION, VaMessage(FusionEvent.SCROLL_TO_POSITION))
                }
                // Cleared after the first match, so later emissions for the same column do not
                // scroll the list again.
                isCanUpdateScrollPos = false
            }
            if ("VISIBLE" == it.columnNameVisible) {
                // 标题正在播报且播报内容有变化时，不更新
                if (columnInfo != null && it.titleBroadcast != columnInfo?.titleBroadcast
                    && BasicDialogViewAnimatorUtil.isAnimatorRunning()) {
                    // While an animation is running in the shared animator util, a changed
                    // broadcast text is ignored. columnInfo keeps the old data, so the change is
                    // applied only by a later emission after the animation ends.
                    VaLog.debug(TAG, "Title is broadcasting, update cancel")
                    return@Observer
                }
                columnInfo = it
                textView.text = it.titleText
                // Plain-text columns get no bottom margin, a hidden more icon and a visible
                // parent. Other columns get the card middle margin. The margin changes only when
                // the root has MarginLayoutParams.
                val layoutParams = titleRootView.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    if (columnInfo?.localContentType == "View.Path.CATEGORY_PLAIN_TEXT_VIEW") {
                        parentProvider?.setVisible(true)
                        layoutParams.bottomMargin = 0
                        titleMore.visibility = View.GONE
                    }else {
                        val bottomMargin = context.resources
                            .getDimensionPixelOffset(R.dimen.emui_dimens_card_middle)
                        layoutParams.bottomMargin = bottomMargin
                    }
                }
                // Red-dot rules are evaluated only when online. Offline, the dot is simply hidden.
                if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
                    setRedDotStatus()
                } else {
                    redDotIv.visibility = View.GONE
                }
                // The parent's top spacing follows the column's configured topMargin in both the
                // visible and the hidden branch.
                parentProvider?.setTopSpaceHeight(topMargin)
                setVisible(true)
            } else {
                VaLog.d(TAG, "hideView")
                // Hidden columns still store their data, so later visibility reports and guards
                // see the current column.
                columnInfo = it
                parentProvider?.setTopSpaceHeight(topMargin)
                setVisible(false)
            }
        })
    }

    /**
     * Builds the rating bubble. Setting it focusable and outside-touchable makes a tap outside
     * dismiss it. It is forced below the anchor, pulled 4 dp closer by the negative yOff, and
     * shown only for a live Activity context. initPopupView still wires the views even when the
     * bubble is not shown.
     */
    private fun showBubble(view: View) {
        val contentView = LayoutInflater.from(AppConfig.getAppContext())
            .inflate(R.layout.title_pop_up_layout, null)
        val popWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        val pos = calculatePopWindowPos(view, contentView, true, 0,
            -ScreenUtil.dpToPx(context, VIEW_Y_OFF))
        if (isActivityStateValid()) {
            popWindow.showAtLocation(view, Gravity.NO_GRAVITY, pos[0], pos[1])
        }
        initPopupView(contentView, popWindow, view)
    }

    /**
     * Picks light or dark Lottie assets by theme. A tap only plays an animation, and each
     * animation's end listener dismisses the bubble and does that choice's reporting.
     */
    private fun initPopupView(contentView: View, popWindow: PopupWindow, view: View) {
        val evaluateLikeView = contentView.findViewById<LottieAnimationView>(
            R.id.evaluate_like_view)!!
        val evaluateStepView = contentView.findViewById<LottieAnimationView>(
            R.id.evaluate_step_view)!!

        // 夜间模式下：evaluate_like_view & evaluate_step_view 替换成新的动画
        if (ThemeUtil.isDarkTheme(context)) {
            evaluateLikeView.setAnimation("finish/evaluate_like_dark.json")
            evaluateStepView.setAnimation("finish/evaluate_step_dark.json")
        } else {
            evaluateLikeView.setAnimation("finish/evaluate_like.json")
            evaluateStepView.setAnimation("finish/evaluate_step.json")
        }

        evaluateLikeView.setOnClickListener { evaluateClick(evaluateLikeView) }
        // When the like animation ends, the bubble closes, a thank-you toast shows, and a like is
        // reported. A missing extInfo is sent as an empty string.
        evaluateLikeView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                popWindow.dismiss()
                Toast.makeText(context, R.string.evaluate_like_tip,
                    Toast.LENGTH_SHORT)
                    .show()
                val evaluateReporter = EvaluateReporter()
                evaluateReporter.reportMotion("1")
                val extInfo = columnInfo?.extInfo ?: ""
                HagReportUtil.sendReportEvaluate("like",
                    "LIKE", extInfo, "")
            }
        })
        evaluateStepView.setOnClickListener { evaluateClick(evaluateStepView) }
        // When the dislike animation ends, the bubble closes, the motion is reported and the
        // reason menu opens on the same anchor. A BadTokenException is caught and logged when the
        // window can no longer host the menu.
        evaluateStepView.addAnimatorListener(object : AnimatorListenerAdapter() {
            @RequiresApi(api = Build.VERSION_CODES.Q)
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                popWindow.dismiss()
                val evaluateReporter = EvaluateReporter()
                evaluateReporter.reportMotion("2")
                try {
                    showPopupMenu(view)
                } catch (e: WindowManager.BadTokenException) {
                    VaLog.error(TAG, "showPopupMenu fail")
                }
            }
        })
    }

    /**
     * Dislike reason menu. Atomic holders give the click lambdas a shared mutable reason and
     * report flag. Reason items set the reason and dismiss the menu, the feedback item turns
     * reporting off, and the dislike report itself is sent by the dismiss listener. Unlike the
     * bubble, this menu may open upward.
     */
    private fun showPopupMenu(view: View) {
        val reportData4dislike = AtomicReference("")
        val isNeedReport4dislike = AtomicBoolean(true)
        val contentView = LayoutInflater.from(AppConfig.getAppContext())
            .inflate(R.layout.evaluate_menu_layout, null)
        val menuNotCorrelation = contentView.findViewById<TextView>(R.id.menu_not_correlation)!!
        val menuPoorContent = contentView.findViewById<TextView>(R.id.menu_poor_content)!!
        val menuOther = contentView.findViewById<TextView>(R.id.menu_other)!!
        val menuToFeedback = contentView.findViewById<TextView>(R.id.menu_to_feedback)!!
        //设置字体大小,不要改成sp，否则变大之后屏幕放不下
        menuNotCorrelation.setAdaptiveTextSize(R.dimen.emui_text_size_body1, 1.75f)
        menuPoorContent.setAdaptiveTextSize(R.dimen.emui_text_size_body1, 1.75f)
        menuOther.setAdaptiveTextSize(R.dimen.emui_text_size_body1, 1.75f)
        menuToFeedback.setAdaptiveTextSize(R.dimen.emui_text_size_body1, 1.75f)
        val popWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        val pos = calculatePopWindowPos(view, contentView, false, 0,
            -ScreenUtil.dpToPx(context, VIEW_Y_OFF))
        if (isActivityStateValid()) {
            popWindow.showAtLocation(view, Gravity.NO_GRAVITY, pos[0], pos[1])
        }
        val menuNotCorrelationLayout = contentView.findViewById<LinearLayout>(
                R.id.menu_not_correlation_layout)!!
        val menuPoorContentLayout = contentView.findViewById<LinearLayout>(
                R.id.menu_poor_content_layout)!!
        val menuOtherLayout = contentView.findViewById<LinearLayout>(
                R.id.menu_other_layout)!!
        val menuToFeedbackLayout = contentView.findViewById<LinearLayout>(
                R.id.menu_to_feedback_layout)!!
        menuNotCorrelationLayout.setOnClickListener { v: View? ->
            reportData4dislike.set(context.getString(R.string.evaluate_menu_not_correlation))
            popWindow.dismiss()
        }
        menuPoorContentLayout.setOnClickListener { v: View? ->
            reportData4dislike.set(context.getString(R.string.evaluate_menu_poor_content))
            popWindow.dismiss()
        }
        menuOtherLayout.setOnClickListener { v: View? ->
            reportData4dislike.set(context.getString(R.string.evaluate_menu_other))
            popWindow.dismiss()
        }
        menuToFeedbackLayout.setOnClickListener { v: View? ->
            isNeedReport4dislike.set(false)
            toFeedBackActivity()
            popWindow.dismiss()
        }
        // Runs on every dismissal, including a tap outside, which reports a dislike with an empty
        // reason. The feedback item sets its flag before dismissing, so its dismissal sends no
        // report.
        popWindow.setOnDismissListener {
            reportEvaluate(reportData4dislike.get(), isNeedReport4dislike.get())
        }
    }

    /**
     * Popups are shown only when the context is an Activity that is not finishing.
     */
    private fun isActivityStateValid(): Boolean {
        return context is Activity && !(context as Activity).isFinishing
    }

    /**
     * Sends the dislike evaluation with the chosen reason and shows the tip toast. Both are
     * skipped when the feedback screen was chosen.
     */
    private fun reportEvaluate(reportData4dislike: String, isNeedReport4dislike: Boolean) {
        if (isNeedReport4dislike) {
            val extInfo = columnInfo?.extInfo ?: ""
            HagReportUtil.sendReportEvaluate("dislike",
                "DISLIKE", extInfo, reportData4dislike)
            Toast.makeText(context, R.string.evaluate_step_tip, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Shared by the like and dislike views despite the parameter name. It applies the debounce and
     * data guards, then only plays the animation, and reporting waits for that animation's end
     * listener.
     */
    private fun evaluateClick(evaluateLikeView: LottieAnimationView) {
        if (AppUtil.isFastClick()) {
            VaLog.debug(TAG, "click evaluateView too quick")
            return
        }
        if (columnInfo == null) {
            VaLog.i(TAG, "click evaluateView but not bind data")
            return
        }
        evaluateLikeView.playAnimation()
    }

    /**
     * Only plain-text columns are tracked. Becoming visible starts a new show record with the
     * current time and an end time of 0, and becoming hidden completes and sends it.
     */
    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        if (isVisible) {
            if (columnInfo?.localContentType == "View.Path.CATEGORY_PLAIN_TEXT_VIEW") {
                val extInfo = columnInfo?.extInfo ?: ""
                val contextInfo = contextInfo
                val session = ReportUtil.getSessionByTag("HomeFragment")
                val currentTimeMillis = System.currentTimeMillis()
                basicShowReportData = BasicShowReportData(extInfo,
                    "guiding_text", "HomeFragment", "",
                    contextInfo, session, currentTimeMillis,
                    0L, 100)
            }
        } else {
            if (columnInfo?.localContentType == "View.Path.CATEGORY_PLAIN_TEXT_VIEW") {
                reportTitleShow()
            }
        }
    }

    /**
     * Stamps the end time on the record created by the last visible notification, then sends it.
     */
    private fun reportTitleShow() {
        basicShowReportData.endTs = System.currentTimeMillis()
        CommonReporter.reportBasicShow(basicShowReportData)
    }

    /**
     * Animator callback. It restores the primary text color and clears isNeedAnimated, so later
     * speech does not animate until the title is tapped again.
     */
    override fun onAnimationEnd() {
        textView.setTextColor(context.getColor(R.color.emui_text_primary))
        isNeedAnimated = false
        VaLog.debug(TAG, "onAnimationEnd")
    }

    /**
     * Does nothing when there is no broadcast text. Otherwise it dims the text to the tertiary
     * color before starting the shared animation, and onAnimationEnd restores the color.
     */
    private fun startAnimator(textView: TextView) {
        VaLog.debug(TAG, "startAnimator ")
        if (TextUtils.isEmpty(columnInfo?.titleBroadcast)) {
            return
        }
        textView.setTextColor(context.getColor(R.color.emui_color_text_tertiary))
        BasicDialogViewAnimatorUtil.startAnimation(this, textView, context)
    }

    /**
     * 根据标题信息，进行主动播报
     */
    private fun startTts() {
        // Speaks an empty string when the column has no broadcast text. startAnimator checks the
        // same field and skips animating in that case.
        speakText = columnInfo?.titleBroadcast ?: ""
        VaLog.debug(TAG, "startTts:{}", speakText)
        AppUtil.getAssistant()?.textToSpeak(speakText, null)
        reportTitleClick("2")
    }

    /**
     * Sends two reports for one tap: a motion report carrying the spoken text and column id, and a
     * basic click report. Its idInfo is the current time in milliseconds as a string, and its
     * clickId is the one generated at the start of the tap.
     */
    private fun reportTitleClick(motion : String) {
        CommonReporter
            .reportMotion(motion, "4", speakText, columnId, columnInfo?.extInfo?:"", "7")
        val extInfo = columnInfo?.extInfo ?: ""
        val contextInfo = contextInfo
        val session = ReportUtil.getSessionByTag("HomeFragment")
        val idInfo = System.currentTimeMillis().toString()
        val clickId = CommonReportCache.getClickId()
        CommonReporter.reportBasicClick(BasicClickReportData(extInfo,
            "guiding_text", "HomeFragment", "",
            contextInfo, session, "1", idInfo, clickId))
    }

    /**
     * Recomputed on each access as a JSON object with a single "columnIndex" property, taken from
     * the report cache's rank for this column.
     */
    private val contextInfo: String
        get() {
            val jsonObject = JsonObject()
            jsonObject.addProperty("columnIndex",
                CommonReportCache.getColumnRank("", columnId))
            return Gson().toJson(jsonObject)
        }

    /**
     * Records the current time under the game or skill key. It hides the dot and saves the current
     * version code, so isTimeCorrect compares against this version and stops clearing the times.
     */
    private fun saveClickTimes() {
        when (columnInfo?.localContentType) {
            GAME_PATH -> {
                SharedPreferencesUtil.saveLong(context, System.currentTimeMillis(),
                    GAME_TITLE)
            }
            SKILL_PATH -> {
                SharedPreferencesUtil.saveLong(context, System.currentTimeMillis(),
                    SKILL_TITLE)
            }
            else -> VaLog.debug(TAG, "not save")
        }
        redDotIv.visibility = View.GONE
        SharedPreferencesUtil.saveAppVersionCode(
            context, PackageUtil.getVersionCode(context,
                PACKAGE_NAME).toString(), APP_VERSION_CODE)
    }

    /**
     * Opens the feedback screen with the column's extInfo, title and id as extras. The data URI
     * selects the feedback page, and startActivitySafelyWithTask performs the launch.
     */
    private fun toFeedBackActivity() {
        val intent = Intent(context, FeedbackActivity::class.java)
            .apply {
            putExtra("adviceContent", "")
        }
        intent.putExtra("extInfo", columnInfo?.extInfo)
        intent.putExtra("columnTitle", columnInfo?.titleText)
        intent.putExtra("columnId", columnInfo?.columnId)
        intent.data =
            Uri.parse("huaweiVoice://com.huawei.vassistant/userFeedback?action=showPage&pageName=feedbackAdvice")
        context.startActivitySafelyWithTask(intent)
    }

    /**
     * Only game and skill columns can show the dot, and isNeedSpecialTts always follows the dot's
     * visibility.
     */
    private fun setRedDotStatus() {
        when (columnInfo?.localContentType) {
            GAME_PATH -> if (isTimeCorrect(GAME_TITLE)) {
                redDotIv.visibility = View.VISIBLE
                isNeedSpecialTts = true
            } else {
                redDotIv.visibility = View.GONE
                isNeedSpecialTts = false
            }
            SKILL_PATH -> if (isTimeCorrect(SKILL_TITLE)) {
                redDotIv.visibility = View.VISIBLE
                isNeedSpecialTts = true
            } else {
                redDotIv.visibility = View.GONE
                isNeedSpecialTts = false
            }
            else -> {
                redDotIv.visibility = View.GONE
                isNeedSpecialTts = false
            }
        }
    }

    /**
     * Returns true when the saved version is empty or differs from the installed one, and in that
     * case it also resets both click times to −1. With the same version it returns true for a
     * negative time or one at least 7 days old (604,800,000 ms). Example: a click 6 days ago gives
     * false, and one 8 days ago gives true.
     */
    private fun isTimeCorrect(title: String): Boolean {
        val saveAppVersion = SharedPreferencesUtil.getString2(context,
            APP_VERSION_CODE)
        val currentVersion = PackageUtil.getVersionCode(context, PACKAGE_NAME)
        VaLog.debug(TAG, "saveAppVersion:{}，currentVersion:{}", saveAppVersion, currentVersion)
        if (TextUtils.isEmpty(saveAppVersion) || !TextUtils.equals(saveAppVersion?.trim(),
                currentVersion.toString().trim())) {
            clearClickTimes()
            return true
        } else {
            val millis = SharedPreferencesUtil.getLong2(context, title)
            return if (millis < 0) {
                true
            } else System.currentTimeMillis() - millis >=
                ONE_SECOND_MIL * ONE_MIN_SECOND * ONE_HOUR_MIN * ONE_DAY_HOUR * SEVEN_DAY
        }
    }

    /**
     * −1 marks "no click since the version changed", which isTimeCorrect treats as showing the
     * dot.
     */
    private fun clearClickTimes() {
        VaLog.debug(TAG, "clearClickTimes")
        SharedPreferencesUtil.saveLong(context, -1, GAME_TITLE)
        SharedPreferencesUtil.saveLong(context, -1, SKILL_TITLE)
    }

    /**
     * Animates only when the speech was started by a tap here. It sets the shared speaking flag,
     * and it cancels any running animation so that startAnimator begins fresh.
     */
    private fun onTtsStart() {
        if (isNeedAnimated) {
            VaLog.d(TAG, "onTtsStart")
            MemoryCache.put("isTitleTtsSpeaking", true)
            if (BasicDialogViewAnimatorUtil.isAnimatorRunning()) {
                BasicDialogViewAnimatorUtil.cancelAnimator()
            }
            startAnimator(textView)
        }
    }

    /**
     * Clears the shared speaking flag for any completion. The animation itself ends through the
     * animator callback.
     */
    private fun onTtsComplete() {
        VaLog.d(TAG, "onTtsComplete")
        MemoryCache.put("isTitleTtsSpeaking", false)
    }

    override fun setViewLifecycleOwner(viewLifecycleOwner: LifecycleOwner) {
        super.setViewLifecycleOwner(viewLifecycleOwner)
        VaLog.d(TAG, "setViewLifecycleOwner:{}", columnId)
    }

    /**
     * Unregistering on pause means TTS events that arrive while paused do not reach this view.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        VaLog.d(TAG, "onPause:{}", columnId)
        VaMessageBus.unregister(FusionUnitName.FUSION, vaEventListener)
    }

    /**
     * Registers the same lazily created listener that onPause removes.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        VaLog.d(TAG, "ON_RESUME:{}", columnId)
        VaMessageBus.register(FusionUnitName.FUSION, vaEventListener)
    }

    /**
     * Matches the path in the Router annotation.
     */
    override fun path(): String {
        return "View.Path.BASIC_TITLE_HOME_VIEW"
    }

    // 根据配置的topMargin返回栏目顶部间距
    private val topMargin: Int
        get() {
            // "0dp" gives 0 and "12dp" gives the small dimension. Any other value, including a
            // null column or topMargin, gives the big dimension.
            if (columnInfo?.topMargin == "0dp") {
                return 0
            } else if (columnInfo?.topMargin == "12dp") {
                return context.resources.getDimensionPixelOffset(
                    R.dimen.column_topmargin_small)
            } else {
                return context.resources
                    .getDimensionPixelOffset(R.dimen.column_topmargin_big)
            }
        }

    /**
     * The seven-day window is ONE_SECOND_MIL × ONE_MIN_SECOND × ONE_HOUR_MIN × ONE_DAY_HOUR ×
     * SEVEN_DAY, which is 604,800,000 ms and fits in Int.
     */
    companion object {
        private const val THREE = 3
        private const val DOUBLE = 2
        private const val ONE_DAY_HOUR = 24
        private const val ONE_HOUR_MIN = 60
        private const val ONE_MIN_SECOND = 60
        private const val ONE_SECOND_MIL = 1000
        private const val SEVEN_DAY = 7
        private const val TAG = "HomeTitleView"
        private const val GAME_TITLE = "game_title"
        private const val SKILL_TITLE = "skill_title"
        private const val APP_VERSION_CODE = "appVersionCode"
        private const val PACKAGE_NAME = "com.huawei.vassistant"
        private const val VIEW_Y_OFF = 4f
        private const val GAME_PATH = "View.Path.CATEGORY_GAME_HOME_VIEW"
        private const val SKILL_PATH = "View.Path.CATEGORY_SKILL_HOME_VIEW"
    }
}
