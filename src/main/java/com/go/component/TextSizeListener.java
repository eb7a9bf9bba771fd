/*
 * Notified with the old and new text size after a view refits its text.
 */
package com.go.component;

import android.widget.TextView;

public interface TextSizeListener {
	void onTextSizeChanged(TextView textView, float oldTextSize, float newTextSize);
}
