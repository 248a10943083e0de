package com.novoda.merlin;

/**
 * Replacement for Merlin's Disconnectable (com.novoda.merlin): told when the network is lost.
 */
public interface Disconnectable {

    void onDisconnect();
}
