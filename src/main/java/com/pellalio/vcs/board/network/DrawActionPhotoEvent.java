package com.pellalio.vcs.board.network;

/**
 * Told when the toolbar's photo button is pressed.
 */
public interface DrawActionPhotoEvent {
    void onPhoto();
}
