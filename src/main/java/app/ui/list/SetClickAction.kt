package app.ui.list

import android.widget.TextView
import com.data.model.ShowBean

/**
 * Ignores the clicked view; forwards data to onItemPlay, or does nothing without a listener.
 */
class SetClickAction(
    private val adapter: DataItemProvider,
    private val data: ShowBean.Data
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        adapter.listener?.onItemPlay(data)
    }
}
