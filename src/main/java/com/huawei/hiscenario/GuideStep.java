package com.huawei.hiscenario;

/**
 * One step of a guide: its node on the guide view, and the tag its taps are reported with.
 */
public class GuideStep {
    public final GuideView guideView;

    public final GuideManager manager;

    public final String tag;

    public final GuideView.Node node;

    /**
     * A listener set on any step of a guide receives the taps of all its steps, told apart by tag.
     */
    public GuideManager.ClickListener clickListener;

    public GuideStep(GuideView guideView, GuideManager manager, String tag) {
        this.guideView = guideView;
        this.manager = manager;
        this.tag = tag;
        this.node = new GuideView.Node(this);
    }
}
