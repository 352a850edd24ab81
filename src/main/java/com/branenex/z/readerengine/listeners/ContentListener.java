package com.branenex.z.readerengine.listeners;

/**
 * Callbacks for the end and failure of a content load.
 */
public interface ContentListener {

    void onLoadFinished();

    void onLoadFailed(String title);
}
