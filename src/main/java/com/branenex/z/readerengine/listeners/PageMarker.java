/*
 * ReaderItem subtype that declares no methods of its own.
 */
package com.branenex.z.readerengine.listeners;

public interface PageMarker extends ReaderItem {

}
