/* Stand-in for androidx.recyclerview's GridLayoutManager (an AAR not served here): a Java class, as
 * the library's is; the work is in GridLayoutManagerBase. */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends GridLayoutManagerBase {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /** How many cells the row at a position takes. */
    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
