/*
 * A spannable text builder with chaining helpers that append plain text or parsed HTML, optionally
 * styling the appended part.
 */
package com.branenex.z.readerengine.entity;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class RichText extends SpannableStringBuilder {
	public RichText appendText(CharSequence charSequence) {
		this.append(charSequence);
		return this;
	}

	public RichText appendHtml(CharSequence html, boolean needCR, Object... spans) {
		// Recorded before appending so the spans cover exactly the new part: length 5 plus 3 new
		// chars gives range 5 to 8.
		int start = this.length();
		Spanned spanned = Html.fromHtml(html + (needCR ? "<br/>" : ""));
		this.append(spanned);
		for (Object span : spans) {
			this.setSpan(span, start, this.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return this;
	}


}
