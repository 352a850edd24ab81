package com.branenex.z.readerengine.listeners;

/**
 * Callbacks for the start and failure of a content load.
 */
public interface ContentListener {

    void onLoadStart();

    void onLoadFailed(String title);
}
