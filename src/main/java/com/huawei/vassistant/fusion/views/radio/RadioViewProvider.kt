/*
 * Supplies a home-page radio card. It inflates a phone or pad layout, and on data binding connects
 * a presenter and view obtained from Koin to a shared play-list controller and the radio data
 * models. It also reports when the card is shown or hidden. Lifecycle callbacks set an initial
 * music state on create, refresh the view on resume, detach time-related views on pause, and
 * release the presenter when the activity is finishing. doCreateView must run before doBindData
 * and the visibility callbacks, because they read the lateinit containerView.
 */
package com.huawei.vassistant.fusion.views.radio

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.operationapi.reportapi.HomeVisibleChangeReporter
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.di.clipViewToRoundOutline
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.viewapi.view.provider.BasicViewProvider
import com.huawei.vassistant.fusion.views.radio.data.RadioDataFetcher
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupData
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupDataWhole
import com.huawei.vassistant.fusion.views.radio.data.model.NightMusicModel
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import com.huawei.vassistant.fusion.views.radio.player.Player
import com.huawei.vassistant.fusion.views.radio.simple.SimplePlayerContract
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import com.huawei.vassistant.router.Router
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

@Keep
@Router(path = "View.Path.BASIC_RADIO_VIEW")
class RadioViewProvider(val columnId: String) : BasicViewProvider(), KoinComponent {
    /**
     * Assigned only in doCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var containerView: ViewGroup

    /**
     * Resolved anew on each doBindData and set to null on destroy when the activity is finishing.
     */
    private var presenter: SimplePlayerContract.Presenter? = null

    /**
     * Replaced on each bind; the previous instance gets onActivityDestroy before it is swapped
     * out.
     */
    private var view: SimplePlayerContract.View? = null

    /**
     * Assigned only in the ON_CREATE handler.
     */
    private lateinit var hwMusicPlayer: Player

    private val visibleChangeReporter by lazy { get<HomeVisibleChangeReporter>() }

    private val radioReporter by lazy { RadioReporter(false) }

    companion object {
        private const val TAG = "RadioViewProvider"
        /**
         * Try count passed to updateViewWithCurrentPlayer on every resume.
         */
        private const val RESUME_CHECK_TRY_TIME = 6
    }

    override fun path():String {
        return "View.Path.BASIC_RADIO_VIEW"
    }

    /**
     * Only a total column count of exactly 4 returns true; any other count defers to the screen
     * checks in doCreateView.
     */
    private fun isColumnTotalCountPhone(): Boolean {
        val columnSystem = HwColumnSystem(context)
        return columnSystem.totalColumnCount == 4
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onActivityCreate() {
        VaLog.d(TAG, "onActivityCreate")
        // The player is resolved with the application context rather than the activity context.
        hwMusicPlayer = get(named("HwMusicPlayer")) {
            parametersOf(AppConfig.getAppContext())
        }
        Coroutines.getUiCoroutineScope().launch {
            // Only an idle state is overwritten, so a state already set elsewhere is kept; a null
            // from isCacheExist is handled like false.
            if (!HwMusicState.isStateIdle) {
                return@launch
            }
            if (hwMusicPlayer.isCacheExist() == true) {
                HwMusicState.setMusicState(4)
            } else {
                HwMusicState.setMusicState(1)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestory() {
        VaLog.d(TAG, "onDestory")
        // Removes the update callbacks that doBindData set, but only on NightMusicModel entries.
        for (groupData in RadioDataFetcher.dataModel.group) {
            if (groupData is NightMusicModel) {
                groupData.clearDataUpdateCallback()
            }
        }
        (context as? Activity)?.let {
            view?.onActivityDestroy()
            if (it.isFinishing) {
                VaLog.d(TAG, "isFinishing call release")
                // Captured in a local so that the launched release still reaches the presenter
                // after the field is cleared just below.
                val currentPresenter = presenter
                Coroutines.getUiCoroutineScope().launch {
                    currentPresenter?.release()
                }
                presenter = null
                HwMusicState.apply {
                    // Resets the state to 0 only while it is playing; other states survive the
                    // finish.
                    if (isStatePlaying) {
                        setMusicState(0)
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resumePlay() {
        val state = viewLifeCycleOwner?.lifecycle?.currentState
        VaLog.d(TAG, "resumePlay state is $state $presenter")
        view?.resumeTimeRelatedView()
        // Before the first bind there is no presenter, so only the view refresh above runs.
        presenter?.let { currentPresenter ->
            Coroutines.getUiCoroutineScope().launch {
                // With no running player the duration is null and the refresh goes ahead. A
                // duration of 0 skips it, and 30000 refreshes with 6 tries.
                val playingHost = currentPresenter.getRunningPlayer()
                val duration = playingHost?.getDuration()
                // Skip the refresh only when a running player reports no positive duration
                if (duration != null && duration <= 0L) {
                    return@launch
                }
                currentPresenter.updateViewWithCurrentPlayer(RESUME_CHECK_TRY_TIME)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun stopPlay() {
        val state = viewLifeCycleOwner?.lifecycle?.currentState
        VaLog.d(TAG, "stopPlay state is $state")
        // Pause reuses the view's destroy hook; resumePlay restores it through
        // resumeTimeRelatedView.
        view?.onActivityDestroy()
    }

    override fun doBindData() {
        VaLog.debug(TAG, "bindData")
        val data = RadioDataFetcher.dataModel
        notifyParentShow()
        val playListController: PlayListController = get()
        // The view receives this presenter and containerView, so presenter must be assigned first.
        presenter = get {
            parametersOf(context)
        }
        val source = get<SimplePlayerContract.View> {
            parametersOf(context, presenter, containerView)
        }
        view?.onActivityDestroy()
        view = source
        source.resumeTimeRelatedView()
        Coroutines.getUiCoroutineScope().launch {
            val isReady = playListController.isReadyToPlay()
            // When the controller is not ready, it is seeded with one empty group per model in the
            // same order, for example three models give three empty groups carrying their
            // groupType.
            if (!isReady) {
                val radioGroupData = data.group.map { model ->
                    RadioGroupData(emptyList(), model.groupType)
                }.toMutableList()
                playListController.init(RadioGroupDataWhole(radioGroupData))
            }
            // The presenter is told whether the play list was already ready before this bind.
            presenter?.attachView(source, isReady)
            data.group.forEach { model ->
                model.updateGroupRadioDataToPlayListController(context)
                // Each later data update from a model triggers another preload of the first radio.
                model.setDataUpdateCallback {
                    Coroutines.getUiCoroutineScope().launch {
                        presenter?.preLoadFstRadioForMainPage()
                    }
                }
            }
            presenter?.preLoadFstRadioForMainPage()
            // Read after every model has pushed its data, so both reporters start from the filled
            // list.
            val groupData = playListController.getData()
            radioReporter.initDataPageConfig(groupData, containerView)
            visibleChangeReporter.init(groupData)
        }
    }

    override fun doCreateView(context: Context, parent: ViewGroup?): View {
        VaLog.d(TAG, "createView with context = $context, parent = $parent")
        // Four columns always selects radio_view. Otherwise radio_view is used only for a phone
        // layout in portrait, and every other case gets radio_view_pad.
        val resource = if (isColumnTotalCountPhone()) {
            R.layout.radio_view
        } else {
            if (ScreenUtil.isPhoneLayout(context) && ScreenUtil.isPortrait(context)) {
                R.layout.radio_view
            } else {
                R.layout.radio_view_pad
            }
        }
        containerView = LayoutInflater.from(context).inflate(resource, parent, false) as ViewGroup
        val source = containerView.findViewById<View>(R.id.radio_view)!!
        // Deferred with post, so the rounded clip is applied on a later main-thread pass rather
        // than during inflation.
        source.post {
            source.clipViewToRoundOutline(
                context.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_card)
            )
        }
        return containerView
    }

    /**
     * Only showing is reported here; hiding is reported through notifyVisible.
     */
    override fun notifyColumnVisible(isVisible: Boolean) {
        if (isVisible) {
            visibleChangeReporter.onColumnShow(containerView, "RadioFM", "HomeFragment", "")
        }
    }

    override fun notifyVisible(isVisible: Boolean, isChangedByScroll: Boolean) {
        super.notifyVisible(isVisible, isChangedByScroll)
        VaLog.debug(TAG, "report visible: $isVisible isChangedByScroll: $isChangedByScroll")
        if (isVisible) {
            visibleChangeReporter.onColumnShow(containerView, "RadioFM", "HomeFragment", "")
            visibleChangeReporter.notifyUpdateShowingReportData(0, 0, isChangedByScroll)
        } else {
            // Hiding is reported only when the reporter holds data, while showing is always
            // reported.
            if (visibleChangeReporter.dataList == null
                || visibleChangeReporter.dataList!!.isEmpty()) {
                VaLog.debug(TAG, "do not report when data list is empty")
            } else {
                visibleChangeReporter.onColumnHide(containerView)
                visibleChangeReporter.notifyUpdateShowingReportData(-1, -1, isChangedByScroll)
            }
        }
    }
}
