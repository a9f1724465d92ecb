package com.huawei.hiscenario;

import com.huawei.hiscenario.service.bean.scene.ScenarioAction;

import java.util.List;

/**
 * Host of the scene-creation pages (device selection, skills, apps): the pages hand it what the
 * user picked, each tagged with the page it comes from.
 */
public interface DeviceSelectCallback {
    /**
     * Shows the name of the device being browsed.
     */
    void setDeviceName(String name);

    /**
     * A picked event or action, as the JSON the page built; type is "event" or "action".
     */
    void navigate(String from, String data, String type);

    /**
     * Several picked actions at once; type is "action".
     */
    void navigate(String from, List<ScenarioAction> actions, String type);

    /**
     * An action the page built (skill, voice command), as JSON.
     */
    void onActionResult(String from, String actionJson);

    /**
     * A result a page got back from a screen it opened (an app's action), as JSON.
     */
    void onFragmentResult(String from, String actionJson);

    /**
     * The skill text being typed, so the host can enable its confirm button.
     */
    void onSkillTextChanged(String text);

    /**
     * Shows the page registered under {@code to} in place of {@code from}.
     */
    void switchFragment(String from, String to);
}
