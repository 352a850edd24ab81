package com.branenex.z.readerengine.pagerender.scroll;

import android.view.View;

/**
 * The source of an over-scroll report: the view being pulled past its edge.
 */
public interface ScrollEvent {

    View getView();
}
