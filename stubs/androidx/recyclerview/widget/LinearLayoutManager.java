/* Stand-in for androidx.recyclerview's LinearLayoutManager (an AAR not served here): a Java class, as
 * the library's is, so that the app reaches its constants; the work is in LinearLayoutManagerBase. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends LinearLayoutManagerBase {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
