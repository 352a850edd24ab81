/*
 * Holds one static NetworkProvider, set through setInstance; each call replaces the previous
 * value.
 */
package com.branenex.z.core.network;

public abstract class NetworkProvider {

    private static NetworkProvider instance;

    public static void setInstance(NetworkProvider provider) {
        NetworkProvider.instance = provider;
    }
}
