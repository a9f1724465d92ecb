/*
 * Fills a RecyclerView with photo cards, one per radio group, repeating the groups without end.
 * Each position is wrapped onto a group index of the PlayListController fetched from Koin, and the
 * group type chooses a drawable that Coil loads with rounded corners. Card and photo sizes come
 * from dimension resources, with tablet or phone values chosen once and cached lazily. Each bound
 * card takes the full size, while the ImageView inside is shrunk to the minimum size and centered.
 */
package com.huawei.basicviewradio.detail.subview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.huawei.basicviewradio.player.PlayListController
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import org.koin.core.component.KoinComponent

internal class DetailPhotoAdapter(val context: Context) :
    RecyclerView.Adapter<DetailPhotoAdapter.MyViewHolder>(), KoinComponent {

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Looked up from Koin on first use, so nothing is resolved until a bind or count query needs
     * the controller.
     */
    private val playListLazy: Lazy<PlayListController> = lazy {
        getKoin().get<PlayListController>()
    }

    /**
     * The tablet check runs only on first access; the result stays cached for the adapter's
     * lifetime.
     */
    private val photoWidthLazy: Lazy<Int> = lazy {
        if (ScreenUtil.isTabletDevice())
            context.resources.getDimensionPixelSize(R.dimen.detail_photo_width_pad)
        else
            context.resources.getDimensionPixelSize(R.dimen.detail_photo_width_phone)
    }

    /**
     * The minimum sizes apply to the inner ImageView, not to the card, leaving a margin around the
     * photo.
     */
    private val photoWidthMinLazy: Lazy<Int> = lazy {
        if (ScreenUtil.isTabletDevice())
            context.resources.getDimensionPixelSize(R.dimen.detail_photo_width_pad_min)
        else
            context.resources.getDimensionPixelSize(R.dimen.detail_photo_width_phone_min)
    }

    private val photoHeightLazy: Lazy<Int> = lazy {
        if (ScreenUtil.isTabletDevice())
            context.resources.getDimensionPixelSize(R.dimen.detail_photo_height_pad)
        else
            context.resources.getDimensionPixelSize(R.dimen.detail_photo_height_phone)
    }

    private val photoHeightMinLazy: Lazy<Int> = lazy {
        if (ScreenUtil.isTabletDevice())
            context.resources.getDimensionPixelSize(R.dimen.detail_photo_height_pad_min)
        else
            context.resources.getDimensionPixelSize(R.dimen.detail_photo_height_phone_min)
    }

    private val photoRadiusLazy: Lazy<Int> = lazy {
        context.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_button_small)
    }

    private fun getPhotoHeightMin() = photoHeightMinLazy.value

    private fun getPhotoWidthMin() = photoWidthMinLazy.value

    /**
     * Card height in pixels, the only size getter that is not private.
     */
    fun getPhotoHeight() = photoHeightLazy.value

    private fun getPhotoRadius() = photoRadiusLazy.value

    private fun getPhotoWidth() = photoWidthLazy.value

    private fun getPlayListController() = playListLazy.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The pad layout is chosen for tablets or large screens, but the sizes below check tablets
        // only, so a large-screen phone gets the pad layout with phone dimensions.
        val view = LayoutInflater.from(context).inflate(
            if (ScreenUtil.isTabletDevice() || ScreenUtil.isLargeScreen(context))
                R.layout.gallery_photo_item_pad
            else
                R.layout.gallery_photo_item, null,
            false
        )
        // Inflating with a null parent drops the root's XML layout params, so explicit params are
        // set here.
        view.layoutParams = RelativeLayout.LayoutParams(getPhotoWidth(), getPhotoHeight())
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        VaLog.i(TAG, "onBindViewHolder: $position")
        // Sizes are reapplied on every bind, not only when the holder is created.
        holder.applyPhotoLayout()
        // The raw adapter position is passed on, not the wrapped group index.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
        // This guard must come before the modulo below, because a zero group count would throw
        // ArithmeticException there.
        if (getPlayListController().getTotalGroupCount() == 0) {
            VaLog.i(TAG, "data not init, ignore onBindViewHolder")
            return
        }
        // For example, with 4 groups, position 6 maps to group index 2 and position 8 to index 0.
        when (getPlayListController().getGroupTypeAt(position % getPlayListController().getTotalGroupCount())) {
            GroupType.MORNING_RADIO -> holder.loadPhoto(R.drawable.photo_morning_radio, getPhotoRadius().toFloat())
            GroupType.RECOMMENDED_MUSIC -> holder.loadPhoto(R.drawable.photo_recommended_music, getPhotoRadius().toFloat())
            GroupType.LISTEN_VOICE -> holder.loadPhoto(R.drawable.photo_listen_voice, getPhotoRadius().toFloat())
            GroupType.SLEEP_MUSIC -> holder.loadPhoto(R.drawable.photo_sleep_music, getPhotoRadius().toFloat())
            else -> VaLog.i(TAG, "invalid type ignore onBindViewHolder")
        }
    }

    // Practically endless list; positions wrap around the group count.
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    /**
     * Enqueuing is asynchronous, so the drawable appears in photoView once Coil finishes, with
     * corners rounded by radius pixels.
     */
    private fun MyViewHolder.loadPhoto(@DrawableRes resId: Int, radius: Float) {
        val context: Context = photoView.context
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(photoView.context)
            .data(resId)
            .target(photoView)
            .transformations(RoundedCornersTransformation(radius))
            .build()
        imageLoader.enqueue(request)
    }

    private fun MyViewHolder.applyPhotoLayout() {
        itemView.layoutParams = RelativeLayout.LayoutParams(getPhotoWidth(), getPhotoHeight())

        val layoutParams = photoView.layoutParams
        // Only RelativeLayout params are changed; any other type leaves the photo at its layout
        // size.
        if (layoutParams is RelativeLayout.LayoutParams) {
            photoView.layoutParams = layoutParams.apply {
                width = getPhotoWidthMin()
                height = getPhotoHeightMin()
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    internal class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Found on first access and then cached for each holder.
         */
        val photoView: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.player_detail_photo)
        }
    }

    interface OnItemClickListener {
        /**
         * The position can be far larger than the group count.
         */
        fun onItemClick(position: Int)
    }

    companion object {
        private const val TAG = "DetailPhotoAdapter"
    }
}
