/*
 * Mutable holder for one dropdown entry: a speaker label, whether it is selected and its position,
 * reachable both as public fields and through the getters and setters.
 */
package com.huawei.vassistant.transcription.ui;

public class DropdownSpeakerInfo {
    public String label;

    public boolean selected;

    public int position;

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
