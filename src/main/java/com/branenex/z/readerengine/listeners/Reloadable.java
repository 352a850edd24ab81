/*
 * ReaderItem that can be asked to load its content again.
 */
package com.branenex.z.readerengine.listeners;

public interface Reloadable extends ReaderItem {

    void reload();
}
