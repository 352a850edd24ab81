/*
 * Deprecated menu class. Each of its methods throws a NullPointerException when called, because
 * throw null raises one.
 */
package com.branenex.z.readerengine.view.menu;

import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

@Deprecated
public class ReaderMenu extends ReaderMenuBase implements View.OnClickListener
{
    public void setTypeface(Typeface typeface) {
        throw null;
    }

    public boolean handleTouch(MotionEvent event) {
        throw null;
    }

    public void refreshModuleChapter(String name) {
        throw null;
    }

    public void setAlgInfo(String algInfo) {
        throw null;
    }

    @Override
    public void onClick(View v) {
        throw null;
    }
}
