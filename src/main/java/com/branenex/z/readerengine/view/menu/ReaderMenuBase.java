/*
 * Empty base class for ReaderMenu, with no fields or methods.
 */
package com.branenex.z.readerengine.view.menu;

public class ReaderMenuBase
{
}
