/*
 * Small string helpers: an empty check that ignores whitespace, and a coloured span.
 */
package com.jaldania.cet46.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

	public static boolean isEmpty(String value) {
		// Whitespace counts as empty, so "  " returns true, as does null.
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Colours the characters from start up to, not including, end.
	 */
	public static SpannableString getHighLightText(String text, int color, int start, int end) {
		SpannableString span = new SpannableString(text);
		// start and end must lie within the text with start no greater than end, or setSpan
		// throws. For example, "Answer" with 0 and 3 colours "Ans".
		span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
