package com.huawei.hiscenario.devices.scenedetail;

import com.huawei.hiscenario.devices.scenedetail.repositoty.DeviceRepository;

/**
 * Joins the device scene page, its state and the strategy of its scene type.
 */
public class DeviceScenePresenter {
    public final DeviceRepository repository;
    public final DeviceSceneDetailView view;
    public final DeviceSceneStrategy strategy;

    public DeviceScenePresenter(Builder builder) {
        repository = builder.repository;
        view = builder.view;
        strategy = builder.strategy == null ? new DefaultSceneStrategy() : builder.strategy;
    }

    public static class Builder {
        public DeviceRepository repository;
        public DeviceSceneDetailView view;
        public DeviceSceneStrategy strategy;
    }
}
