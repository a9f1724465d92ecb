/* Stand-in for the phone maker's framework extension SoundTriggerManagerEx (com.huawei.android.media.soundtrigger); no registry serves it. The sound-trigger hardware is the device's own: models are only kept in memory. */
package com.huawei.android.media.soundtrigger;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SoundTriggerManagerEx {
    private static final SoundTriggerManagerEx INSTANCE = new SoundTriggerManagerEx();

    private final Map<UUID, Model> models = new ConcurrentHashMap<>();

    public static SoundTriggerManagerEx getInstance(Context context) {
        return INSTANCE;
    }

    public void updateModel(Model model) {
        if (model != null) {
            models.put(model.modelUuid, model);
        }
    }

    public Model getModel(UUID modelUuid) {
        return models.get(modelUuid);
    }

    public void deleteModel(UUID modelUuid) {
        models.remove(modelUuid);
    }

    public static class Model {
        final UUID modelUuid;
        final UUID vendorUuid;
        final byte[] data;

        private Model(UUID modelUuid, UUID vendorUuid, byte[] data) {
            this.modelUuid = modelUuid;
            this.vendorUuid = vendorUuid;
            this.data = data;
        }

        public static Model create(UUID modelUuid, UUID vendorUuid, byte[] data) {
            return new Model(modelUuid, vendorUuid, data);
        }
    }
}
