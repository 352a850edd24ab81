/*
 * Tells the page owner that a chapter is loading, reloading or ready.
 */
package com.branenex.z.readerengine.listeners;

public interface PageStateListener {

    void onLoading();

    void onReloading();

    void onPageReady();
}
