/*
 * Empty marker type that several reader callback interfaces extend.
 */
package com.branenex.z.readerengine.listeners;

public interface ReaderItem {

}
