/*
 * Stand-in for the MoPub SDK's NativeErrorCode (com.mopub.nativeads), which is not served here:
 * the only failure the stand-in reports is a request made with no renderer registered.
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
    NATIVE_RENDERER_CONFIGURATION_ERROR
}
