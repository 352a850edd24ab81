/*
 * Popup for stepping through a list of bookmarks. It shows the current chapter's page position and
 * the selected bookmark's chapter name, save time and area. The controller and bookmark list must
 * be set before refresh or any click. showPosition indexes bookMarks, and the prev and next
 * buttons move it while clamping it to the list bounds.
 */
package com.branenex.z.readerengine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.core.util.DateFormats;
import com.branenex.z.readerengine.R;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.reader.BaseReader;

import java.util.ArrayList;

public class BookMarkPopup extends RelativeLayout implements View.OnClickListener {
    private BaseReader controller;
    private TextView prevButton;
    private TextView nextButton;
    private TextView localProcessText;
    private TextView netProcessText;
    private TextView updateSourceText;

    private ArrayList<BookMarkItem> bookMarks;
    /**
     * Index into bookMarks of the bookmark on screen. It starts at 0 and is clamped by onClick.
     */
    private int showPosition;

    public BookMarkPopup(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.bookmark_popup, null);
        prevButton = (TextView) rootView.findViewById(R.id.txvBookMarkPre);
        nextButton = (TextView) rootView.findViewById(R.id.txvBookMarkNext);
        localProcessText = (TextView) rootView.findViewById(R.id.bookmark_local_process);
        netProcessText = (TextView) rootView.findViewById(R.id.bookmark_net_process);
        updateSourceText = (TextView) rootView.findViewById(R.id.update_laiyuan);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        addView(rootView);
    }
    /**
     * Does nothing until a controller is set. The local text is the chapter title with a 1-based
     * page, so page index 2 of 10 shows "(3/10)". The bookmark text gets a page suffix only when
     * the bookmark's Position equals the current chapter id.
     */
    private void updateProgressText(BookMarkItem item) {
        if (controller == null) return;
        String erro = (controller.getPageIndex() + 1) + "/" + controller.getPageCount();
        localProcessText.setText(controller.getChapterTitle()+"("+erro+")");
        String chapterName = item.ChapterName;
        if (item.Position ==controller.getChapterId()) {
            int pageCount = controller.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // With no page list, every index is skipped and the chapter name is shown without
                // a page suffix.
                if (controller.getPages() == null) continue;
                ReaderPage pageItem = controller.getPages().get(i);
                if (pageItem == null) continue;
                    // A page matches when Position2 lies in [getStartPos(), getEndPos()) for
                    // that page. Each matching page appends its own "(i/n)".
                    if (item.Position2 >= pageItem.getStartPos() && item.Position2 < pageItem.getEndPos()) {
                        chapterName = chapterName + "(" + (i + 1) + "/" + pageCount + ")";
                    }
            }
        }
        netProcessText.setText(chapterName);
    }

    public int getShowPosition() {
        return showPosition;
    }

    /**
     * Requires a non-empty bookMarks list with showPosition in range, because get runs before the
     * list is checked. With exactly one bookmark both navigation buttons are hidden; otherwise
     * both are shown and prev is enabled by position.
     */
    public void refresh() {
        BookMarkItem markItem = bookMarks.get(showPosition);
        if (markItem != null) {
            updateProgressText(markItem);
            String logoName = DateFormats.formatTime(markItem.HostTime);
            updateSourceText.setText(logoName + "  " + markItem.Area);
        }
        if (bookMarks != null && bookMarks.size() == 1) {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            // Prev is enabled only when showPosition is past the first entry.
            prevButton.setEnabled(showPosition > 0);
        }
    }

    /**
     * Both branches clamp showPosition to [0, size-1] and refresh only the progress texts;
     * updateSourceText keeps the value from the last refresh. With 3 bookmarks at index 2, next
     * stays at 2 and disables next. Reaching index 0 disables prev, enables next and returns
     * early.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txvBookMarkNext) {//下一个
            showPosition++;
            if (showPosition > bookMarks.size() - 1) {
                showPosition = bookMarks.size() - 1;
            }
            BookMarkItem markItem = bookMarks.get(showPosition);
            updateProgressText(markItem);
            if (showPosition == 0) {
                nextButton.setEnabled(true);
                prevButton.setEnabled(false);
                return;
            } else if (showPosition == bookMarks.size() - 1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
            prevButton.setEnabled(true);
        } else if (id == R.id.txvBookMarkPre) {//上一个
            showPosition--;
            if (showPosition < 0) {
                showPosition = 0;
            }
            BookMarkItem markItem = bookMarks.get(showPosition);
            updateProgressText(markItem);
            if (showPosition == 0) {
                nextButton.setEnabled(true);
                prevButton.setEnabled(false);
                return;
            } else if (showPosition == bookMarks.size() - 1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
            prevButton.setEnabled(true);
        }
    }
    public void setController(BaseReader qdController) {
        this.controller = qdController;
    }
    public void setBookMarks(ArrayList<BookMarkItem> bookMarks) {
        this.bookMarks = bookMarks;
    }
}
