/*
 * Shows the title, artist and a favorite toggle for the detail radio player, looking each view up
 * lazily from the activity on first use. The favorite state lives only in favoriteView's tag, as
 * "FAVORITE_OK" or "FAVORITE_NOT_OK", and every read or write of that state goes through the tag.
 * A click flips the tag and the icon at once, then asks the presenter to store the change and
 * report the click. Colors come from TimeRelatedPlayerResources, so applyThemeColors and
 * setFavoriteVisible repaint with the current theme. initAction must run before clicks are
 * handled, and it also sets the first tag.
 */
package com.huawei.vassistant.fusion.views.radio.detail.subview

import android.app.Activity
import android.graphics.ColorFilter
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.views.radio.detail.DetailPlayerContract
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import com.huawei.vassistant.fusion.views.radio.util.TimeRelatedPlayerResources
import kotlinx.coroutines.launch

/**
 * PlayItemInfoView
 */
class PlayItemInfoView(
    val activity: Activity,
    val presenter: DetailPlayerContract.Presenter
) {
    /**
     *  title
     */
    private val titleView: TextView by lazy {
        // requireViewById throws at once if the id is missing; the other views use findViewById
        // with !!, which also fails on first access.
        activity.requireViewById(R.id.player_detail_title)
    }

    /**
     *  favoriteView
     */
    private val favoriteView: LottieAnimationView by lazy {
        activity.findViewById<LottieAnimationView>(R.id.player_detail_favorite)!!
    }

    /**
     *  artist
     */
    private val artistView: TextView by lazy {
        activity.findViewById<TextView>(R.id.player_detail_artist)!!
    }

    /**
     * initAction
     *
     */
    fun initAction() {
        favoriteView.setOnClickListener { onFavoriteClick(this) }
        // The tag starts out null, so neither early return in updateFavoriteView matches and this
        // sets "FAVORITE_NOT_OK" with the outline icon.
        updateFavoriteView(false)
    }

    companion object {
        /**
         * onFavoriteClick
         *
         * @param playItemInfoView
         */
        private fun onFavoriteClick(playItemInfoView: PlayItemInfoView) {
            // Without the music app, only the download dialog is shown and the favorite tag stays
            // as it was.
            if (!HwMusicState.isMusicAppAvailable) {
                DownloadHwMusicMovieManager.showMusicDownloadDialog()
                return
            }
            // Any tag other than "FAVORITE_OK", including null, counts as not favorite.
            val isFavorite = playItemInfoView.favoriteView.tag == "FAVORITE_OK"
            // The icon changes before the presenter call, which runs later on the UI coroutine
            // scope.
            playItemInfoView.updateFavoriteView(!isFavorite)
            Coroutines.getUiCoroutineScope().launch {
                playItemInfoView.presenter.setFavorite(!isFavorite)
                // report favorite click
                val controlId = AppConfig.getAppContext().resources.getResourceEntryName(R.id.player_detail_favorite)
                playItemInfoView.presenter.reportClick("1", controlId, true)
            }
        }
    }

    /**
     * setTitle
     *
     * @param title
     */
    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * setAlbum
     *
     * @param album
     */
    fun setAlbum(
        @Suppress("UNUSED_PARAMETER")
        album: String
    ) {
        // do nothing
    }

    /**
     * setArtist
     *
     * @param artist
     */
    fun setArtist(artist: String) {
        artistView.text = artist
    }

    /**
     * updateFavoriteIcon
     *
     */
    private fun updateFavoriteIcon() {
        // The tag picks the icon: filled and tinted with the play color when favorite, otherwise
        // outline and tinted with the primary text color.
        if (favoriteView.tag == "FAVORITE_OK") {
            val themeColor = TimeRelatedPlayerResources.getPlayColorRes()
            favoriteView.imageTintList = activity.getColorStateList(themeColor)
            favoriteView.setImageResource(R.drawable.ic_public_favor_filled)
        } else {
            val textColor = TimeRelatedPlayerResources.getPrimaryTextColorRes()
            favoriteView.imageTintList = activity.getColorStateList(textColor)
            favoriteView.setImageResource(R.drawable.ic_public_favor)
        }
    }

    /**
     * applyThemeColors
     *
     */
    fun applyThemeColors() {
        setTextColors(
            TimeRelatedPlayerResources.getPrimaryTextColorRes(),
            TimeRelatedPlayerResources.getSecondaryTextColorRes()
        )
    }

    /**
     * setTextColors
     *
     * @param primaryColorId
     * @param secondaryColorId
     */
    private fun setTextColors(primaryColorId: Int, secondaryColorId: Int) {
        titleView.setTextColor(activity.getColorStateList(primaryColorId))
        artistView.setTextColor(activity.getColorStateList(secondaryColorId))
    }

    /**
     * setFavoriteVisible
     *
     * @param isAllow
     */
    fun setFavoriteVisible(isAllow: Boolean) {
        // INVISIBLE keeps the button's layout space. The icon is refreshed before showing, so it
        // matches the current tag and theme.
        if (isAllow) {
            updateFavoriteIcon()
            favoriteView.visibility = View.VISIBLE
        } else {
            favoriteView.visibility = View.INVISIBLE
        }
    }

    /**
     * updateFavoriteView
     *
     * @param isFavorite
     */
    fun updateFavoriteView(isFavorite: Boolean) {
        VaLog.d("PlayItemInfoView", "setFavoriteView: $isFavorite")
        // These two guards return when the tag already matches the request, so repeated updates
        // don't replay the favorite animation.
        if (favoriteView.tag == "FAVORITE_OK" && isFavorite) {
            VaLog.d("PlayItemInfoView", "setFavoriteView same ok")
            return
        }
        if (favoriteView.tag == "FAVORITE_NOT_OK" && !isFavorite) {
            VaLog.d("PlayItemInfoView", "setFavoriteView same not ok")
            return
        }
        val themeColorRes = TimeRelatedPlayerResources.getPrimaryTextColorRes()
        if (isFavorite) {
            favoriteView.tag = "FAVORITE_OK"
            favoriteView.contentDescription = activity.resources.getString(R.string.media_not_favoirte)
            // The favorite path plays a Lottie animation from the asset favorite.json; the other
            // path sets a static drawable.
            favoriteView.setAnimation("favorite.json")
            applyFavoriteColorFilter(favoriteView)
            favoriteView.playAnimation()
        } else {
            // 取消喜欢
            favoriteView.tag = "FAVORITE_NOT_OK"
            favoriteView.setImageResource(R.drawable.ic_public_favor)
            favoriteView.contentDescription = activity.resources.getString(R.string.media_favorite)
            favoriteView.imageTintList = activity.getColorStateList(themeColorRes)
        }
    }

    private fun applyFavoriteColorFilter(lottieAnimationView: LottieAnimationView) {
        val colorId = TimeRelatedPlayerResources.getPlayColorRes()
        val simpleColorFilter = SimpleColorFilter(activity.getColor(colorId))
        // KeyPath("**") matches every layer, so the whole animation is tinted with the play color.
        lottieAnimationView.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER,
            LottieValueCallback<ColorFilter>(simpleColorFilter)
        )
    }
}
