/*
 * Generic RecyclerView adapter over a List<T> that passes typed holders and items to subclasses.
 * onCreateViewHolder stores the parent's context, which getViewByRes needs, so subclasses should
 * inflate only from within getViewHolder.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

abstract public class BaseListAdapter<T,K extends ItemViewHolder> extends RecyclerView.Adapter {
    public Context context;
    public List<T> list;

    /**
     * 创建列表项的 ViewHolder，布局由子类通过 getViewByRes 加载
     */
    public abstract K getViewHolder(ViewGroup parent, int viewType);

    /**
     * 按布局资源加载列表项视图
     */
    public View getViewByRes(int id) {
        return LayoutInflater.from(context).inflate(id, null);
    }

    public BaseListAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    public abstract void onBindViewHolder(final K holder, final T item, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because every holder comes from getViewHolder, which returns K.
        onBindViewHolder((K)holder, list.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be set before getViewHolder runs, since that is where getViewByRes inflates with
        // this context.
        context = parent.getContext();
        RecyclerView.ViewHolder vh = getViewHolder(parent, viewType);
        View view = vh.itemView;
        if (view != null) {
            // These replace the params lost by inflating without a parent.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return vh;
    }
}
