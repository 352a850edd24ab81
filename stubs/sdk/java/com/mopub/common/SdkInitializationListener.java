/*
 * Stand-in for the MoPub SDK's SdkInitializationListener (com.mopub.common), which is not served
 * here.
 */
package com.mopub.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
