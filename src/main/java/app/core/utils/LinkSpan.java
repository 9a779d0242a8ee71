/*
 * Clickable text span with an empty onClick, so taps do nothing.
 */
package app.core.utils;

import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    @Override
    public void onClick(View textView) {
    }
}
