/*
 * Turns chapter text into pages of positioned rows. buildChapter cleans the raw content, rewriting
 * image tags as card markup, and wraps it with the subject as rich text. buildPages encodes that
 * text and paginate reads it one source line at a time, breaking lines to the width and handling
 * image cards, author-image footnote lines, and punctuation that must not open or close a row.
 * Each row becomes an element laid out through layoutLine. A page ends at the configured line
 * count or when height runs out, and the byte cursor is rewound to the unplaced rest so the next
 * page resumes there. Per-line metadata is split at punctuation into selections, and the clause
 * that opens the next page travels as its summary.
 */
package com.branenex.readerengine.page;

import android.graphics.Paint;
import android.text.TextUtils;

import com.branenex.z.components.entity.ChapterContentItem;
import com.branenex.z.core.log.Logger;
import com.branenex.z.core.util.TextMeasure;
import com.branenex.z.readerengine.entity.QDPageCategory;
import com.branenex.z.readerengine.entity.RichText;
import com.branenex.z.readerengine.entity.qd.ChapterMeta;
import com.branenex.z.readerengine.entity.qd.PageElement;
import com.branenex.z.readerengine.entity.qd.PageHint;
import com.branenex.z.readerengine.entity.qd.QDRichPageType;
import com.branenex.z.readerengine.entity.qd.ReaderPage;
import com.branenex.z.readerengine.entity.qd.Selection;
import com.branenex.z.readerengine.entity.qd.TextLine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextPageLayout extends AbstractPageLayout {

    public TextPageLayout(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);
    }

    /**
     * Builds an image line from a card. title is the image URL and the caption is its file name
     * after the last '/'. cardWidth and cardHeight are the W and H strings; a non-numeric value
     * throws, and the caller catches it. The image is scaled to fit the width, e.g. 480x640 with
     * maxWidth 400 becomes 400x533. Its height is then capped to the space left below y, and the
     * line is marked visible when capped. Returns the height used.
     */
    private int layoutImage(PageElement element, String title, String cardWidth, String cardHeight, float y, int offset) {
        String imgUrl = title;
        // The caption is the text after the last '/', or the whole string when it has none, since
        // lastIndexOf then gives -1.
        title = title.substring(title.lastIndexOf("/") + 1);
        TextLine line = new TextLine();
        line.setCaption(title);
        line.setText(imgUrl);
        line.setCardWidth(Integer.valueOf(cardWidth));
        line.setCardHeight(Integer.valueOf(cardHeight));
        line.setOffset(offset);

        // Height left is the screen minus two header text sizes, y and one line gap; for example,
        // 2000 − 80 − 600 − 60 = 1260.
        final int maxWidth = readerConfig.getScreenWidth() - (int) readerConfig.getPaddingX() * 2;
        final int maxHeight = readerConfig.getScreenHeight()
                - readerConfig.getHeaderTextSize() * 2 - (int) y
                - (int) readerConfig.getLineGap();
        int width = line.getCardWidth();
        int height = line.getCardHeight();
        if (width >= maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        if (height >= maxHeight) {
            height = maxHeight;
            line.setVisible(true);
        }
        line.setImageWidth(width);
        line.setImageHeight(height);
        // num counts halvings until width is below maxWidth. After a scale-down width equals
        // maxWidth, so 400 becomes 200 with num 2; narrower images keep num 1.
        int num = 1;
        while (width >= maxWidth) {
            width /= 2;
            num *= 2;
        }
        line.setWidth(num);
        int top = height / (int) readerConfig.getLineGap();
        element.setLine(line);
        return height;
    }

    @Override
    public RichText buildChapter(ChapterContentItem item, String subject) {
        // formatContent gives null on failure, and TextUtils.isEmpty treats null as empty, so this
        // method then returns null.
        String content = item.getChapterContent();
        content = formatContent(content);

        if (!TextUtils.isEmpty(content)) {
            RichText richTxt = new RichText();
            richTxt.appendHtml(subject, true);
            richTxt.appendHtml(content, false);
            return richTxt;
        }
        return null;
    }

    @Override
    public Vector<ReaderPage> buildPages(RichText art, long id, String subject) {
        // Null input yields null, and an encoding failure is logged and also yields null, so
        // callers must check the result.
        String content = art == null ? null : art.toString();
        Vector<ReaderPage> pages = null;
        if (art != null)
            try {
                pages = paginate(content, id, subject);
            } catch (UnsupportedEncodingException e) {
                Logger.logException(e);
            }
        return pages;
    }

    @Override
    public Vector<ReaderPage> buildCopyrightPage(long id, String subject) {
        // Only id, title and type are set; no elements are added.
        Vector<ReaderPage> pages = new Vector<>();
        ReaderPage page = new ReaderPage();
        page.setId(id);
        page.setTitle(subject);
        page.setPageType(QDRichPageType.PAGE_TYPE_COPYRIGHT);
        pages.add(page);
        return pages;
    }

    private String extractAuthorImg(String text) {
        Pattern pd = Pattern.compile("\\[authorImg=([\\s\\S]+?)\\]");
        Matcher m = pd.matcher(text);
        // Returns the first marker's value, or null when there is none; later markers are ignored.
        while (m.find()) {
            //将找到的结果进行返回
            return m.group(1);
        }
        return null;
    }

    /**
     * Walks the encoded text one source line at a time and fills a page until it holds lineCount
     * elements or runs out of vertical space. pos is the byte cursor, textOffset the character
     * offset and eot the byte offset of emitted text. On each page, pageIndex holds the page index,
     * startPos the starting byte and endPos the ending byte.
     */
    private Vector<ReaderPage> paginate(String reviewContent, long chapterId,
                                        String title) throws UnsupportedEncodingException {
        // All cursor arithmetic below is on these bytes, so pos, start and end positions, and eot
        // all depend on charset.
        byte[] contentByteArr = reviewContent.getBytes(this.charset);

        int contentByteArrLength = contentByteArr.length;

        float bottom = readerConfig.getBottomInset();
        float top = readerConfig.getTopInset();
        int headerTextSize = readerConfig.getHeaderTextSize();

        int width = readerConfig.getContentWidth();
        int height = readerConfig.getScreenHeight();

        int lineCount = readerConfig.getLineCount();

        float lineSpace = readerConfig.getLineGap();
        float paragraphSpace = readerConfig
                .getParagraphSpacing();

        Vector<ReaderPage> pageVector = new Vector<>();
        String summary = "";
        // len is never reset between pages except on a title's first row; each element stores it
        // through setWidth.
        float len = bottom;
        int pos = 0;
        int textOffset = 0;
        int pageCount = 0;
        boolean hasFootImg = false;
        boolean hasWrapLine = false;
        int eot = 0;

        while (pos < contentByteArrLength) {
            // summary here is the clause found at the end of the previous page, which this page
            // starts with; it is cleared just below for the next page.
            ReaderPage readerPage = new ReaderPage();
            readerPage.setTitle(title);
            readerPage.setId(chapterId);
            readerPage.setPageIndex(pageCount);
            readerPage.setStartOffset(textOffset);
            readerPage.setStartPos(pos);
            readerPage.setPageType(QDRichPageType.PAGE_TYPE_CONTENT);
            readerPage.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
            readerPage.setSummary(summary);

            ArrayList<ChapterMeta> metas = new ArrayList<>();

            float titlePadding = headerTextSize;
            summary = "";
            int rcount = 0;
            float y = bottom;
            boolean pageFull = false;
            int lineInPage = 0;

            while (pos < contentByteArrLength && readerPage.getElements().size() < lineCount && !pageFull) {

                // Reads one source line with its terminator, capped at 2000 bytes. pos moves past
                // all of it and is moved back below if part of the line is not placed.
                byte[] lineByteBuffer = readLineBytes(contentByteArr, pos, "");

                String lineStr = new String(lineByteBuffer, charset);

                int lineByteLen = lineByteBuffer.length;

                pos = pos + lineByteLen;

                String lineTerminator = "\n";

                //把换行符过滤掉
                if (lineStr.contains("\r\n")) {
                    lineStr = lineStr.replaceAll("\r\n", "");
                    lineTerminator = "\r\n";
                } else if (lineStr.contains("\n")) {
                    lineStr = lineStr.replaceAll("\n", "");
                } else {
                    lineTerminator = "";
                }

                ChapterMeta meta = new ChapterMeta();
                String name = lineStr.replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "");
                meta.setName(name);
                // pageCount holds the element count before this line, and wordCount, set after it,
                // holds the last index the line filled. The meta is kept only if the line added an
                // element: 3 then 5 gives 3..4, but 3 then 3 gives 3..2 and is dropped.
                meta.setPageCount(lineInPage);

                int lineLength = lineStr.length();
                // Only a non-empty line starting at byte 0 is the title; a rest resumed after part
                // of it was placed starts past 0 and is laid out as body text.
                boolean isTitleOrPara = (pos - lineByteLen == 0) && lineLength != 0;

                int remaining;
                String restStr;
                // Card text is the inside of [[[...]]]. For example, CP|W:240|H:320|A:L|U:url
                // splits so that parts 1, 2 and 4 lose their two-character prefix, giving 240, 320
                // and url. Short or non-numeric cards throw, are logged and skipped, and the line
                // is still used up.
                String cardNew = extractCardText(lineStr);
                if (!TextUtils.isEmpty(cardNew)) {
                    String[] cardParts = cardNew.split("\\|");
                    if (cardParts != null) {
                        try {
                            String widthStr = cardParts[1].substring(2);
                            String heightStr = cardParts[2].substring(2);
                            String imgStr = cardParts[4].substring(2);
                            PageElement mElement = new PageElement();
                            int elementHeight = layoutImage(mElement, imgStr, widthStr, heightStr, y, pageCount);
                            int bottomMax = height - (int) top;

                            // When y is within 10 dp of the bottom limit, the card line is pushed
                            // back and the page closes; layoutImage has already run, but its
                            // element is discarded.
                            if (y > bottomMax - dpToPx(10)) {
                                // 空间不足,回退到卡片行开始处
                                pos = pos - lineByteLen;
                                pageFull = true;
                            } else {
                                titlePadding += lineSpace;
                                mElement.setText(cardNew);
                                mElement.setType(2);
                                // The card sits one line gap below the previous content,
                                // which starts at the header text size.
                                mElement.setY(titlePadding);
                                mElement.setWidth(titlePadding);
                                layoutLine(mElement);
                                readerPage.addElement(mElement);
                                y = titlePadding + elementHeight;
                                titlePadding = y;
                                if (y > bottomMax - dpToPx(10)) {
                                    pageFull = true;
                                }
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                    restStr = "";
                    remaining = 0;
                } else {
                    remaining = lineLength;
                    restStr = lineStr;
                }

                // 作者图片（脚标）
                String contentHintTemp = extractAuthorImg(lineStr);

                int contentStartOffset = 0;

                if (contentHintTemp != null) {
                    // The break width switches to the draw width here and is not set back, so
                    // every later line of this chapter breaks at it.
                    width = readerConfig.getDrawWidth();
                    float labelHeightTemp = (int) (readerConfig.getFooterHeight() + readerConfig.getTopMargin(true));

                    // A footnote needs two top margins plus its label height below y; otherwise
                    // the line is rewound and opens the next page.
                    if (height - top - y < readerConfig.getTopMargin(false) * 2.0F + labelHeightTemp) {
                        // 空间不足,换页
                        pos = pos - lineByteLen;
                        pageFull = true;
                    } else {
                        y = y + labelHeightTemp;
                        len = len + labelHeightTemp;
                        PageElement mElement = new PageElement();
                        mElement.setText(lineStr);
                        mElement.setType(3);
                        mElement.setLineNo(textOffset);
                        // textOffset advances by the raw line, marker included, although
                        // layoutLine measures the line without the marker.
                        textOffset += lineStr.length();
                        mElement.setIndex(textOffset);
                        mElement.setY(y);
                        mElement.setWidth(len);
                        PageHint pageHint = new PageHint();
                        pageHint.setText(contentHintTemp);
                        pageHint.setIndex((int) dpToPx(24));// 脚标位移
                        mElement.setHint(pageHint);
                        layoutLine(mElement);
                        readerPage.addElement(mElement);
                        lineInPage++;
                    }
                    restStr = "";
                    remaining = 0;
                    // hasFootImg is never cleared, so every later line uses the footer paint, type
                    // 3 and top-margin spacing.
                    hasFootImg = true;
                }

                while (remaining > 0) {
                    Paint mPaint = isTitleOrPara ? readerConfig
                            .getTitlePaint() : (hasFootImg ? readerConfig
                            .getFooterPaint() : readerConfig
                            .getBodyPaint());
                    // breakText counts how many leading characters of the rest fit the width;
                    // those characters are then cut from lineStr starting at contentStartOffset.
                    int breakCount = mPaint.breakText(restStr, true, width, null);

                    if (remaining <= 0) {
                        break;
                    }

                    int contentEndOffset;
                    if (remaining > breakCount)
                        contentEndOffset = contentStartOffset + breakCount;
                    else
                        contentEndOffset = lineLength;

                    String strSubTemp = lineStr.substring(
                            contentStartOffset, contentEndOffset);
                    float headLineWidth = TextMeasure.measureText(mPaint, strSubTemp);
                    // 查找一下,不能超过列宽,否则调整宽度
                    if (headLineWidth > width) {
                        float[] widths = new float[strSubTemp.length()];
                        int delta = mPaint.getTextWidths(strSubTemp, widths);
                        while (--delta >= 0) {
                            if (headLineWidth < width)
                                break;

                            headLineWidth -= widths[delta];
                            contentEndOffset--;
                        }

                        strSubTemp = lineStr.substring(contentStartOffset, contentEndOffset);
                    }

                    if (strSubTemp.equals(" ")
                            || TextUtils.isEmpty(strSubTemp)) { // 丢弃这一行
                        contentStartOffset = contentEndOffset;
                    } else {

                        // The punctuation rules are skipped only for the chapter's very first row.
                        if (rcount > 0 || pageCount > 0) {

                            String firstChar = strSubTemp.substring(0, 1);

                            // 行首标点并入上一行
                            if ("，。？！、；：”)>".contains(firstChar)) {
                                PageElement mPreElement = null;
                                int eleSize = 0;

                                if (pageCount > 0 && rcount == 0) {
                                    eleSize = pageVector.get(pageCount - 1).getElements().size();
                                    mPreElement = pageVector.get(pageCount - 1).getElements().get(eleSize - 1);
                                } else {
                                    eleSize = readerPage.getElements().size();
                                    mPreElement = readerPage.getElements().get(eleSize - 1);
                                }
                                String preLineStr = mPreElement.getText();
                                preLineStr = preLineStr + firstChar;
                                mPreElement.setText(preLineStr);
                                mPreElement.setIndex(mPreElement.getIndex() + 1);// 文字数+1
                                textOffset++;
                                layoutLine(mPreElement);

                                strSubTemp = strSubTemp.substring(1);

                                // The next source character is pulled in to keep the length. For
                                // example, line '，abcde' with end 4 gives 'abcd', start 1 and end
                                // 5.
                                if (!TextUtils.isEmpty(strSubTemp)) {
                                    if (contentEndOffset < lineStr.length()) {
                                        strSubTemp += lineStr.substring(contentEndOffset, contentEndOffset + 1);
                                        contentEndOffset++;
                                    }
                                    contentStartOffset++;
                                    restStr = lineStr.substring(contentStartOffset);
                                } else {
                                    restStr = "";
                                }

                            }
                            // An opening bracket or quote at the end moves to the next row unless
                            // this is the page's last allowed row; for example, '他说“' becomes
                            // '他说'.
                            if (strSubTemp.length() > 1 && "“【[{（(《<".contains(strSubTemp.substring(strSubTemp.length() - 1))) {
                                //将末尾字符放入下一行
                                if (rcount < lineCount - 1) {
                                    strSubTemp = strSubTemp.substring(0, strSubTemp.length() - 1);
                                    contentEndOffset--;
                                }
                            }
                        }

                        boolean isLastLineSegment = (contentEndOffset == lineLength);

                        // 根据不同的情况确定纵坐标的位置
                        float yOrigin;
                        float lineAdvance;

                        // A title starts at the header inset plus the title font height, and later
                        // title rows add titleLineSpacing × line gap. Footnote rows add the top
                        // margin. Body rows add the body font height on a page's first row, then
                        // the line gap, or line gap × paragraph spacing after a row that ended its
                        // line; for example, 60 and 1.5 give 90.
                        if (isTitleOrPara) {
                            if (rcount == 0) {
                                yOrigin = readerConfig.getHeaderInset()
                                        + TextMeasure.getFontHeight(readerConfig.getTitlePaint());
                                len = yOrigin;
                            } else {
                                lineAdvance = readerConfig
                                        .getTitleLineSpacing()
                                        * lineSpace;
                                yOrigin = y + lineAdvance;
                                len += lineAdvance;
                            }
                        } else {
                            if (hasFootImg) {
                                yOrigin = y
                                        + readerConfig
                                        .getTopMargin(false);
                                lineAdvance = readerConfig
                                        .getTopMargin(false);
                            } else {
                                yOrigin = y + (rcount == 0 ? TextMeasure
                                        .getFontHeight(readerConfig.getBodyPaint()) : (hasWrapLine ? lineSpace
                                        * paragraphSpace : lineSpace));
                                lineAdvance = hasWrapLine ? lineSpace * paragraphSpace : lineSpace;
                            }
                            len += lineAdvance;
                        }
                        // A row past the bottom limit ends the page; remaining stays positive, so
                        // the unplaced rest is rewound below.
                        if (yOrigin > height
                                - (hasFootImg ? readerConfig
                                .getBottomPadding()
                                : (int) top)) {
                            // 空间不足,换页
                            y = yOrigin;
                            len -= hasWrapLine ? lineSpace * paragraphSpace
                                    : lineSpace;
                            pageFull = true;
                            break;
                        }

                        if (!TextUtils.isEmpty(strSubTemp)) {
                            PageElement mElement = new PageElement();
                            if (hasFootImg)
                                mElement.setType(3);
                            else
                                mElement.setType(1);

                            mElement.setVisible(isTitleOrPara);

                            mElement.setText(strSubTemp);

                            mElement.setY(yOrigin);
                            mElement.setWidth(len);
                            // lineNo and index are the character offsets before and after the row,
                            // and offset is its byte start among emitted rows; '你好' adds 2
                            // characters and 6 UTF-8 bytes.
                            mElement.setLineNo(textOffset);
                            textOffset += strSubTemp.length();
                            mElement.setIndex(textOffset);
                            mElement.setOffset(eot);

                            eot += strSubTemp.getBytes(charset).length;

                            layoutLine(mElement);
                            readerPage.addElement(mElement);

                            ++rcount;
                            ++lineInPage;

                            y = yOrigin;
                        } else if (TextUtils.isEmpty(restStr) && rcount == 0) {
                            y = bottom;
                        } else {
                            y = yOrigin - lineSpace;
                            len = len - lineSpace;
                        }

                        if (isTitleOrPara && isLastLineSegment) {
                            y = y + readerConfig.getTitleInset();
                            len += readerConfig.getTitleInset();
                        }

                        // A row that finishes its line makes the next row use paragraph spacing;
                        // titlePadding follows so that a later card sits below this row.
                        hasWrapLine = isLastLineSegment;
                        titlePadding = yOrigin;
                        contentStartOffset = contentEndOffset;
                    }
                    restStr = lineStr.substring(contentStartOffset);
                    remaining = restStr.length();
                    // Body mode stops at lineCount elements; footnote mode relies only on the
                    // height check.
                    if (!hasFootImg && readerPage.getElements().size() >= lineCount)
                        break;
                }

                meta.setWordCount(lineInPage - 1);

                // 把对应的行元信息加到集合
                if (meta.getPageCount() <= meta.getWordCount()) {
                    metas.add(meta);
                }

                // 记录页自动摘要
                for (int i = 0; i < restStr.length(); i++) {
                    char ch = restStr.charAt(i);
                    if (ch == '，' || ch == '。' || ch == '：' || ch == '？'
                            || ch == '！') {
                        try {
                            summary = restStr.substring(0, i + 1);
                        } catch (Exception ex) {
                            Logger.logException(ex);
                        }
                        break;
                    }
                }

                // 一行未排完时回退到未排部分的开始处
                if (remaining > 0) {
                    // pos was past the whole line, so subtracting the rest and its terminator in
                    // bytes lands on the first unplaced character; a rest of 你好 plus \n rewinds 7
                    // bytes.
                    pos = pos - (restStr + lineTerminator).getBytes(charset).length;

                    // The last element records that resume position as its gap, when the page has
                    // elements and the line held more than its terminator.
                    if (readerPage.getElements().size() > 0
                            && lineByteBuffer.length > (lineTerminator.getBytes(charset).length)) {
                        readerPage.getElements().get(readerPage.getElements().size() - 1).setGap(pos);
                    }


                    // When the rest begins with non-space text, the last meta loses that many
                    // trailing characters and gains the summary, so its name ends with the clause
                    // carried onto the next page.
                    if (restStr.matches("^\\S+.*$") && metas.size() > 0) {
                        ChapterMeta preLastMeta = metas.get(metas.size() - 1);
                        String preName = preLastMeta.getName();
                        if (!TextUtils.isEmpty(preName)) {
                            try {
                                if (preName.length() >= restStr.length())
                                    preLastMeta.setName(preName.substring(0, preName.length() - restStr.length()) + summary);
                            } catch (Exception ex) {
                                Logger.logException(ex);
                            }
                        }
                    }
                }
            }

            // 处理页内下页开始处为“非标点字符”
            trimLeadingText(readerPage.getSummary(), metas);
            // endPos is a byte position and endOffset a character offset; the next page starts at
            // both.
            readerPage.setEndPos(pos);
            readerPage.setEndOffset(textOffset);

            ArrayList<Selection> selections = new ArrayList<Selection>();
            for (int i = 0; i < metas.size(); i++) {
                ChapterMeta meta = metas.get(i);

                // Each name is split at punctuation, and each non-empty trimmed clause becomes a
                // selection over the element indices its line filled.
                String[] words = meta.getName().split("[、，。；？！,.;?!”“……\"]");


                for (int m = 0; m < words.length; m++) {

                    String word = words[m].trim();
                    Selection sel = new Selection();
                    if (TextUtils.isEmpty(word)) {
                        // 空字符跳过
                    } else {
                        sel.setText(word.trim());
                        sel.setStart(meta.getPageCount());
                        sel.setEnd(meta.getWordCount());
                        selections.add(sel);
                    }
                }
                meta.setName("");
            }
            readerPage.setSelections(selections);

            pageVector.add(readerPage);
            metas.clear();
            pageCount++;
        }
        return pageVector;
    }

    // 处理页内下页开始处为“非标点字符”

    private void trimLeadingText(String summary, ArrayList<ChapterMeta> metas) {
        if (TextUtils.isEmpty(summary)) {
            return;
        }
        // A summary starting with whitespace is left alone, matching the check on the rest in
        // paginate.
        if (!summary.matches("^\\S+.*$")) {
            return;
        }
        try {
            // The previous page added this clause to its last meta, so it is cut from the front of
            // this page's first one. A name no longer than the summary becomes one space, which
            // yields no selection, and an empty list throws here and is logged.
            ChapterMeta lastMeta = metas.get(0);
            if (lastMeta != null) {
                String name = lastMeta.getName();
                if (!TextUtils.isEmpty(name)) {
                    if (summary.length() < name.length()) {
                        lastMeta.setName(name.substring(summary.length()));
                    } else
                        lastMeta.setName(" ");
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    private byte[] readLineBytes(byte[] content, int pos, String lineStr) {
        int len = content.length;
        int end = pos;
        if (content == null || charset == null) {
            return new byte[0];
        } else if (charset.equals("UTF-16LE")) {
            // UTF-16 is read in two-byte units, stopping after the unit for '\n': 0A 00 in
            // little-endian, 00 0A in big-endian.
            while (end < len - 1) {
                byte first = content[end++];
                byte second = content[end++];
                if (first == '\n' && second == 0x00) {
                    break;
                }
            }
        } else if (charset.equals("UTF-16BE")) {
            while (end < len - 1) {
                byte first = content[end++];
                byte second = content[end++];
                if (first == 0x00 && second == '\n') {
                    break;
                }
            }
        } else {
            // Other charsets stop after the first 0x0A byte, which is kept, or at the end of the
            // array.
            while (end < len && content[end++] != '\n') {
            }
        }
        int count = end - pos;
        if (count > 2000) { // 每次最多读取2000字节
            count = 2000;
            if ("UTF-8".equalsIgnoreCase(charset)) {
                // The cut moves back while the byte at it is a UTF-8 continuation byte (10xxxxxx),
                // so no character is split; a three-byte character starting at 1999 gives count
                // 1999.
                while (count > 0 && (content[pos + count] & 0xC0) == 0x80) {
                    count--;
                }
            }
        }
        byte[] buf = new byte[count];
        for (int i = 0; i < count; i++) {
            buf[i] = content[pos + i];
        }
        return buf;
    }

    private String extractCardText(String cardLine) {
        Pattern pd = Pattern.compile("\\[\\[\\[([\\s\\S]+?)\\]\\]\\]");

        String card = "";

        Matcher m = pd.matcher(cardLine);
        // Only the first match is used, with its brackets removed: '[[[CP|W:240]]]' yields
        // 'CP|W:240'. No match returns the empty string.
        while (m.find()) {
            card = m.group();
            if (!TextUtils.isEmpty(card)) {
                card = card.replaceAll("\\[\\[\\[([\\s\\S]+?)\\]\\]\\]", "$1");
                break;
            }
        }
        return card;
    }

    /**
     * Strips U+E004 and "&lt;", trims the text, and rewrites each [img=URL] as a card with a fixed
     * 240x320 size. Every card is followed by <br/> so that it ends its line. Null input throws
     * inside the try, so null is returned.
     */
    private String formatContent(String text) {
        try {
            StringBuffer mBuffer = new StringBuffer();
            text = text.replaceAll("\uE004", "");
            text = text.replace("&lt;", "");
            text = text.trim();
            text = text.replaceAll("\\[img=([\\s\\S]+?)\\]", "[[[CP|W:240|H:320|A:L|U:$1]]]<br/>");
            // Cards already in [[[...]]] form also get a <br/> after them.
            text = text.replaceAll("\\[\\[\\[([\\s\\S]+?)\\]\\]\\]", "[[[$1]]]<br/>");
            // 去掉末尾的两个全角空格
            int pos = text.lastIndexOf("　　");
            if (pos == text.length() - 2 && pos < text.length())
                text = text.substring(0, pos);

            // Only CRLF pairs become <br/>; lone '\n' characters are kept.
            String replaceString = text.replaceAll("\r\n", "<br/>");
            mBuffer.append(replaceString);
            return mBuffer.toString();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

}
