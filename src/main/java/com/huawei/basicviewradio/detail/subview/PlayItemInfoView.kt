/*
 * Binds the title, artist and favorite button of the player detail screen to views in the
 * Activity, and looks each view up on first use. The favorite state lives in the favorite view's
 * tag. setFavoriteState writes that tag, and onFavoriteClick and updateFavoriteIcon read it. A
 * click flips the shown state at once, then sends the new value to the presenter on a work
 * coroutine. setupListeners must run before clicks are handled, and it starts the button in the
 * not-favorite state.
 */
package com.huawei.basicviewradio.detail.subview

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.huawei.basicviewradio.detail.DetailPlayerContract
import com.huawei.basicviewradio.util.TimeRelatedPlayerResources
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import kotlinx.coroutines.launch

class PlayItemInfoView(
    val activity: Activity,
    val presenter: DetailPlayerContract.Presenter
) {
    /**
     * The !! throws on first access if the layout has no view with this id.
     */
    private val titleView: TextView by lazy {
        activity.findViewById<TextView>(R.id.player_detail_title)!!
    }
    private val favoriteView: LottieAnimationView by lazy {
        activity.findViewById<LottieAnimationView>(R.id.player_detail_favorite)!!
    }
    private val artistView: TextView by lazy {
        activity.findViewById<TextView>(R.id.player_detail_artist)!!
    }

    /**
     * onFavoriteClick
     * @param view View
     */
    private fun onFavoriteClick(view: View) {
        // preOk is read before setFavoriteState changes the tag, so the UI and the presenter get
        // the same toggled value. For example, tag FAVORITE_OK gives preOk true, and both get
        // false.
        val preOk = favoriteView.tag == FAVORITE_OK
        setFavoriteState(!preOk)
        // The presenter call runs on the work scope after the UI has already changed, so the view
        // does not wait for it.
        Coroutines.getWorkCoroutineScope().launch {
            presenter.setFavorite(!preOk)
        }
    }

    fun setupListeners() {
        favoriteView.setOnClickListener(::onFavoriteClick)
        // The tag starts as null, so neither early return in setFavoriteState matches and this
        // sets FAVORITE_NOT_OK and the outline icon.
        setFavoriteState(false)
    }

    fun applyThemeColors() {
        setTextColors(
            TimeRelatedPlayerResources.getTextPrimaryColor(),
            TimeRelatedPlayerResources.getTextSecondaryColor()
        )
    }

    private fun applyFavoriteColorFilter(view: LottieAnimationView) {
        val filter = SimpleColorFilter(activity.getColor(TimeRelatedPlayerResources.getPlayColor()))
        // The "**" key path matches every layer, so the whole animation takes the play color.
        val keyPath = KeyPath("**")
        val callback = LottieValueCallback(filter)
        view.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
    }

    fun setAlbum(album: String) {
        // The album is not shown in this view.
    }

    fun setArtist(artist: String) {
        artistView.text = artist
    }

    /**
     * Both arguments are color resource ids, resolved through getColorStateList, not color values.
     */
    fun setTextColors(titleColor: Int, artistColor: Int) {
        titleView.setTextColor(activity.getColorStateList(titleColor))
        artistView.setTextColor(activity.getColorStateList(artistColor))
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setFavoriteVisible(visible: Boolean) {
        if (visible) {
            // Sets icon and tint from the current tag before showing. In the favorite case this
            // swaps the Lottie animation for the static filled drawable.
            updateFavoriteIcon()
            favoriteView.visibility = View.VISIBLE
        } else {
            favoriteView.visibility = View.GONE
        }
    }

    private fun updateFavoriteIcon() {
        if (favoriteView.tag == FAVORITE_OK) {
            favoriteView.imageTintList =
                activity.getColorStateList(TimeRelatedPlayerResources.getPlayColor())
            favoriteView.setImageResource(R.drawable.ic_public_favor_filled)
        } else {
            favoriteView.imageTintList =
                activity.getColorStateList(TimeRelatedPlayerResources.getTextPrimaryColor())
            favoriteView.setImageResource(R.drawable.ic_public_favor)
        }
    }

    fun setFavoriteState(isFavorite: Boolean) {
        VaLog.i(TAG, "setFavoriteView: $isFavorite")
        // A repeated call for the state already set returns without replaying the animation or
        // resetting the icon.
        if (favoriteView.tag == FAVORITE_OK && isFavorite) {
            VaLog.i(TAG, "setFavoriteView same ok")
            return
        }
        if (favoriteView.tag == FAVORITE_NOT_OK && !isFavorite) {
            VaLog.i(TAG, "setFavoriteView same not ok")
            return
        }
        val textColor = TimeRelatedPlayerResources.getTextPrimaryColor()
        // Favorite plays the recolored Lottie animation. Not favorite shows the static outline
        // icon tinted with the primary text color.
        if (isFavorite) {
            favoriteView.tag = FAVORITE_OK
            favoriteView.contentDescription = activity.resources.getString(R.string.media_not_favoirte)
            favoriteView.setAnimation("favorite.json")
            applyFavoriteColorFilter(favoriteView)
            favoriteView.playAnimation()
        } else {
            favoriteView.tag = FAVORITE_NOT_OK
            favoriteView.setImageResource(R.drawable.ic_public_favor)
            favoriteView.contentDescription = activity.resources.getString(R.string.media_favorite)
            favoriteView.imageTintList = activity.getColorStateList(textColor)
        }
    }

    companion object {
        private const val TAG = "PlayItemInfoView"
        /**
         * Any other tag, including null, reads as not favorite in onFavoriteClick and
         * updateFavoriteIcon, but matches neither early return in setFavoriteState.
         */
        private const val FAVORITE_OK = "FAVORITE_OK"
        private const val FAVORITE_NOT_OK = "FAVORITE_NOT_OK"
    }
}
