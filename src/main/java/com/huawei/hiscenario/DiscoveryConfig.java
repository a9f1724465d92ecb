package com.huawei.hiscenario;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks of a discovery scene before it is added to the user's scenes.
 */
public final class DiscoveryConfig {
    private DiscoveryConfig() {
    }

    /**
     * "" when the title may be used; else the message to show: the input hint for a blank title,
     * or that a scene of the user already has this title.
     */
    public static String checkSceneName(String name) {
        Context context = AppContext.getContext();
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return context.getString(R.string.hiscenario_input_scenes_name);
        }
        AtomicBoolean taken = new AtomicBoolean(false);
        ScenarioRepository.INSTANCE.forEach(brief -> {
            if (name.equals(brief.getTitle())) {
                taken.set(true);
            }
        });
        return taken.get() ? context.getString(R.string.hiscenario_scene_name_exist) : "";
    }
}
