package com.pellalio.vcs.board;

/**
 * Takes over the toolbar's clean button.
 */
public interface DrawActionEvent {
    void onClean();
}
