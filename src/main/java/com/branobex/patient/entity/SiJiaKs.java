package com.branobex.patient.entity;

/**
 * A department to pick in the private-doctor search; selected marks the chosen one.
 */
public class SiJiaKs {

    private String depId;
    private String depName;
    private boolean selected;

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
