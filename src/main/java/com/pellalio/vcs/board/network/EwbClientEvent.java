package com.pellalio.vcs.board.network;

/**
 * Receives every packet EwbClient reads from the board server, on its receiver thread.
 */
public interface EwbClientEvent {
    void onMsg(Packet packet);

    /**
     * Entry point used by EwbClient; hands the packet to onMsg.
     */
    default void onPacket(Packet packet) {
        onMsg(packet);
    }
}
