/*
 * Plays a sprite animation from a bundled resource and loads its frames on the calling thread when
 * start finds none. It also acts as a listener that DiscoveryAddSceneUtil can notify once a
 * template is added. On detach and on notification it removes the entry keyed by its template id,
 * so the utility no longer refers to it.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.utils.DiscoveryAddSceneUtil;
import com.huawei.hiscenario.mine.sprite.SpriteAnimationView;

import java.io.InputStream;

public class LocalSpriteAnimationView extends SpriteAnimationView implements
        DiscoveryAddSceneUtil.TemplateAddedListener {
    /**
     * Used in string form as the removal key; it stays 0, giving key "0", until setTemplateId is
     * called.
     */
    long templateId;

    public LocalSpriteAnimationView(@NonNull Context context) {
        super(context);
    }

    public LocalSpriteAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalSpriteAnimationView(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @Nullable
    public InputStream getDuolaSpriteInputStream() {
        return getResources().openRawResource(R.drawable.hiscenario_ic_create_add_animation);
    }

    @Override
    public void initAnimationDrawableAsync() {
        // Left empty so frames are not loaded in the background; start loads them instead.
        FindBugs.nop();
    }

    @Override
    public void start() {
        // Loads frames only while mAnimationDrawable is null; otherwise the existing one is
        // restarted.
        if (mAnimationDrawable == null) {
            onLoadSpriteFramesComplete(loadAnimationFrames());
        }
        super.start(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DiscoveryAddSceneUtil.removeAddSceneView(String.valueOf(templateId));
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    @Override
    public void onTemplateAdded() {
        DiscoveryAddSceneUtil.removeAddSceneView(String.valueOf(templateId));
        // The entry is removed first, so a view that is already detached is dropped from the
        // utility without being started.
        if (!isAttachedToWindow()) {
            return;
        }
        start();
    }
}
