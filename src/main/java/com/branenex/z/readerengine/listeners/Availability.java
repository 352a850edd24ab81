/*
 * Single availability query whose meaning is left to implementers.
 */
package com.branenex.z.readerengine.listeners;

public interface Availability {

    boolean isAvailable();
}
