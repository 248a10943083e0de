package com.novoda.merlin;

/**
 * Replacement for Merlin's Connectable (com.novoda.merlin): told when the network is connected.
 */
public interface Connectable {

    void onConnect();
}
