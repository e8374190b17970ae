package com.pellalio.vcs.board;

/**
 * Board link state: 0 connected, -1 not connected, -2 clean asked without an open board.
 */
public interface DrawConnectCallback {
    void drawConnectEvent(int status);
}
