/*
 * Pairs a label with an int action code; its string form is the label.
 */
package com.branobex.patient.entity;

public class SimpleMenuItem {
    private String mLabel;  
    /**
     * Defaults to 0 when the no-arg constructor is used.
     */
    private int mAction = 0;

    public SimpleMenuItem() {
    }

    public SimpleMenuItem(int what, String label) {
        this.mAction = what;
        this.mLabel = label;
    }

    @Override
    public String toString() {
        // Returns the label itself, so the result is null when no label was set.
        return mLabel;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int what) {
        this.mAction = what;
    }
}
