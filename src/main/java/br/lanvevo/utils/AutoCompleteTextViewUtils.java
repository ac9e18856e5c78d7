package br.lanvevo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Completes only the token after the last separator, so several entries can be typed into one
 * field, separated by a space by default.
 */
public class AutoCompleteTextViewUtils extends AutoCompleteTextView {
	private static final String DEFAULT_SEPARATOR = " ";
	private String mSeparator = DEFAULT_SEPARATOR;

	public AutoCompleteTextViewUtils(Context context) {
		super(context);
	}

	public AutoCompleteTextViewUtils(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteTextViewUtils(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return the separator
	 */
	public String getSeparator() {
		return mSeparator;
	}

	/**
	 * @param separator
	 *            the separator to set
	 */
	public void setSeparator(String separator) {
		// A null separator makes filtering and text replacement throw.
		mSeparator = separator;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		/* Filter the last token */

		String filterText = text.toString();

		// If we don't have a separator at all then we are not interested
		if (filterText.indexOf(mSeparator) == -1) {
			super.performFiltering(text, keyCode);
			return;
		}

		// We have a separator, but it is the last character, so we're not
		// interested
		int lastIndex = filterText.lastIndexOf(mSeparator);
		// For "ab " the last separator is at index 2 = length - 1, so the whole text is filtered.
		if (lastIndex == filterText.length() - 1) {
			super.performFiltering(text, keyCode);
			return;
		}

		// We have a separator and it is not the last character, so we search
		// for the
		// token immediately after it and send that as the filtering text
		String actualText = filterText.substring(lastIndex + 1).trim();
		if (actualText.length() >= getThreshold()) {
			super.performFiltering(actualText, keyCode);
		} else {
			// A token shorter than the threshold falls back to filtering the whole text.
			super.performFiltering(text, keyCode);
		}

	}

	@Override
	protected void replaceText(CharSequence text) {

		String finalText = text.toString();
		String actualText = getText().toString();

		// We split the actual text into tokens and remove the last token
		int lastIndex = actualText.lastIndexOf(mSeparator);
		if (actualText.indexOf(mSeparator) != -1) {
			finalText = actualText.substring(0, lastIndex + 1) + finalText;
		}

		super.replaceText(finalText);

	}

}
