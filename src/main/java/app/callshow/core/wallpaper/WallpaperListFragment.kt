/*
 * Shows a wallpaper browser: a horizontal strip of categories above a two-column grid of image
 * URLs for the selected category. The init block builds the categories when the fragment is
 * constructed. initView then wires both lists and calls updateContent, which fills them or swaps
 * in a no-network panel. Picking a category moves the selected flag to it and swaps the grid's
 * items. Tapping a grid cell stores its URL in the static SettingsActivity.downloadUrl and starts
 * that activity. Both taps go through AdLoader.showInterstitial, and the grid's navigation runs
 * only in its callback.
 */
package app.callshow.core.wallpaper

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dh.callshow.zicai.R
import com.garmelio.dgfhvc.settings.SettingsActivity

import common.utils.ToastUtils

import app.callshow.base.BaseFragment
import app.permission.ad.NativeAdHelper as AdLoader
import app.core.utils.AdHelper
import app.core.utils.ActionHolder
import app.main.ui.settings.ContactAdapter
import adapter.RingItemProvider
import adapter.RingItem as WallpaperCategory

class WallpaperListFragment : BaseFragment() {


    /**
     * Every view looked up through requireView() below must exist in this layout: rcv_sub,
     * rcv_video, ll_no_network, tv_try_again, fl_a_container and rl_home_top. ll_rec is the only
     * one the code treats as optional.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_wallpaper
    }

    override fun release() {
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * initView stores the isFirst3 flag as true, and this method clears it before showing the
     * banner. So the banner is requested once, on the first resume after each initView, and later
     * resumes skip it.
     */
    override fun onResume() {
        super.onResume()
        if (ToastUtils.getBoolean("isFirst3")) {
            ToastUtils.putBoolean("isFirst3", false)
            AdLoader.showBanner(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
    }

    /**
     * Both adapters stay null until initView creates them. updateContent and the click handlers
     * dereference them with !!, so updateContent must not run before initView.
     */
    var subAdapter: RingItemProvider? = null
    var wallpaperAdapter: ContactAdapter? = null
    var categories = mutableListOf<WallpaperCategory>()

    /**
     * Order matters here: the strip and grid get their adapters first, then updateContent(false)
     * fills them, and only then is the retry button wired to reload.
     */
    override fun initView() {
        ToastUtils.putBoolean("isFirst3", true)
        AdHelper.adjustTopLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_home_top))
        requireView().findViewById<RecyclerView>(R.id.rcv_sub)
            .setLayoutManager(
                LinearLayoutManager(
                    requireContext(), LinearLayoutManager.HORIZONTAL, false
                )
            )
        subAdapter = RingItemProvider()
        requireView().findViewById<RecyclerView>(R.id.rcv_sub).setAdapter(subAdapter)

        // 设置子列表点击事件
        subAdapter!!.setOnItemClick { adapter, view, position ->
            AdLoader.showInterstitial(requireActivity()) {}

            // This cast holds only while the strip's adapter is filled with WallpaperCategory
            // objects, as updateContent does.
            val shownCategories = adapter.items as MutableList<WallpaperCategory>

            // Tapping the already-selected category returns here, so the grid keeps its items and
            // scroll position. The interstitial above has already been requested by then.
            if (shownCategories[position].selected == true) {
                return@setOnItemClick
            }
            // For example, if index 0 is selected and index 2 is tapped, every flag is cleared,
            // index 2 is set, and the full redraw updates both the old and the new highlight.
            for (i in shownCategories.indices) {
                shownCategories[i].selected = false
            }
            shownCategories[position].selected = true
            adapter.notifyDataSetChanged()
            wallpaperAdapter!!.setItems(shownCategories[position].items)
            // The grid now holds another category's list, so it jumps back to its first row.
            requireView().findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
        }

        // 主列表设置
        requireView().findViewById<RecyclerView>(R.id.rcv_video)
            .setLayoutManager(GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false))
        wallpaperAdapter = ContactAdapter()
        val footer =
            View.inflate(requireContext(), R.layout.layout_wallpaper_footer, null)

        // 添加列表底部视图
        if (wallpaperAdapter!!.getFooterLayout() != null
            && wallpaperAdapter!!.getFooterLayout().childCount > 0
        ) {
            wallpaperAdapter!!.getFooterLayout().removeViewAt(0)
            wallpaperAdapter!!.getFooterLayout().addView(footer, 0)
        } else {
            if (wallpaperAdapter!!.getFooterLayout() == null) {
                val footerLayout = LinearLayout(footer.context)
                footerLayout.orientation = LinearLayout.VERTICAL
                wallpaperAdapter!!.setFooterLayout(footerLayout)
                // The container spans the list's width and wraps the footer's height.
                footerLayout.layoutParams =
                    RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
            }

            val index = if (wallpaperAdapter!!.getFooterLayout().childCount >= 0) {
                0
            } else {
                wallpaperAdapter!!.getFooterLayout().childCount
            }
            wallpaperAdapter!!.getFooterLayout().addView(footer, index)
            // When the footer is the container's only child, its row is reported as inserted at
            // index items.size, right after the data items. With an empty grid that index is 0.
            if (wallpaperAdapter!!.getFooterLayout().childCount == 1) {
                var position = 0
                position += wallpaperAdapter!!.items.size
                if (position != -1) {
                    wallpaperAdapter!!.notifyItemInserted(position)
                }
            }

        }
        // The adapter is attached only after its footer is in place.
        requireView().findViewById<RecyclerView>(R.id.rcv_video).setAdapter(wallpaperAdapter)
        // 设置点击事件
        wallpaperAdapter!!.setOnItemClick { adapter, view, position ->
            AdLoader.showInterstitial(requireActivity()) {
                val context = requireActivity()
                // Grid items are the URL strings taken from a category's items list, so each cell
                // yields one image URL.
                val item = adapter.items[position] as String
                val intent = Intent(context, SettingsActivity::class.java)
                // The URL travels in a static field rather than an intent extra, so it must be set
                // before startActivity, and each later tap overwrites it.
                SettingsActivity.downloadUrl = item
                context.startActivity(intent)
            }
        }
        // 加载内容（不弹出提示）
        updateContent(false)
        ActionHolder.setOnClick(requireView().findViewById<TextView>(R.id.tv_try_again), object :
            ActionHolder.OnClick {
            override fun onClick() {
                updateContent(true)
            }
        })


    }

    /**
     * This runs at construction, before any view exists. It builds six categories with 10, 10, 9,
     * 10, 10 and 7 URLs, each with selected set to false. Their order here is the strip's order,
     * and the first entry becomes the default selection.
     */
    init {
        // item is reassigned to a fresh object before each category is filled, so the six list
        // entries are separate objects.
        var item = WallpaperCategory()
        item.name = "城市村庄"
        item.selected=false
        val urls = ArrayList<String>()
        urls.add("https://img-cdn.example/sgldx/cscz/141.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/168.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/176.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/177.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/182.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/185.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/189.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/190.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/191.jpg")
        urls.add("https://img-cdn.example/sgldx/cscz/200.jpg")

        item.items = urls

        categories.add(item)

        item = WallpaperCategory()
        item.name = "动物壁纸"
        item.selected=false
        val urls2 = ArrayList<String>()
        urls2.add("https://img-cdn.example/sgldx/dwbz/106.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/115.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/123.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/133.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/153.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/160.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/165.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/166.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/173.jpg")
        urls2.add("https://img-cdn.example/sgldx/dwbz/198.jpg")
        item.items = urls2
        categories.add(item)

        item = WallpaperCategory()
        item.name = "其他壁纸"
        item.selected=false
        val urls3 = ArrayList<String>()
        urls3.add("https://img-cdn.example/sgldx/qtbz/142.jpg")
        urls3.add("https://img-cdn.example/sgldx/qtbz/143.jpg")
        urls3.add("https://img-cdn.example/sgldx/qtbz/163.jpg")
        urls3.add("https://img-cdn.example/sgldx/qtbz/171.jpg")
        urls3.add("https://img-cdn.example/sgldx/qtbz/174.jpg")
        urls3.add("https://img-cdn.example/sgldx/qtbz/181.jpg")
        urls3.add("https://img-cdn.example/sgldx/qtbz/183.jpg")
        urls3.add("https://img-cdn.example/sgldx/qtbz/184.jpg")
        urls3.add("https://img-cdn.example/sgldx/qtbz/192.jpg")
        item.items = urls3

        categories.add(item)

        item = WallpaperCategory()
        item.name = "清新花卉"
        item.selected=false
        val urls4 = ArrayList<String>()
        urls4.add("https://img-cdn.example/sgldx/qxhh/122.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/128.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/145.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/146.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/151.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/155.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/159.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/161.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/162.jpg")
        urls4.add("https://img-cdn.example/sgldx/qxhh/183.jpg")
        item.items = urls4

        categories.add(item)

        item = WallpaperCategory()
        item.name = "柔和护眼"
        item.selected=false
        val urls5 = ArrayList<String>()
        urls5.add("https://img-cdn.example/sgldx/rhhy/105.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/109.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/120.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/129.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/140.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/147.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/157.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/167.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/188.jpg")
        urls5.add("https://img-cdn.example/sgldx/rhhy/196.jpg")
        item.items = urls5

        categories.add(item)

        item = WallpaperCategory()
        item.name = "自然风光"
        item.selected=false
        val urls6 = ArrayList<String>()
        urls6.add("https://img-cdn.example/sgldx/zrfg/136.jpg")
        urls6.add("https://img-cdn.example/sgldx/zrfg/138.jpg")
        urls6.add("https://img-cdn.example/sgldx/zrfg/152.jpg")
        urls6.add("https://img-cdn.example/sgldx/zrfg/193.jpg")
        urls6.add("https://img-cdn.example/sgldx/zrfg/195.jpg")
        urls6.add("https://img-cdn.example/sgldx/zrfg/197.jpg")
        urls6.add("https://img-cdn.example/sgldx/zrfg/199.jpg")

        item.items = urls6
        categories.add(item)
    }

    /**
     * isToast must be non-null on the offline path because of the !! below. initView passes false,
     * and the retry button passes true.
     */
    fun updateContent(isToast: Boolean?) {
        if (ToastUtils.isNetworkAvailable()) {
            // ll_rec is looked up as nullable and touched only when present. ll_no_network is
            // assumed to exist.
            if (requireView().findViewById<LinearLayout?>(R.id.ll_rec) != null) {
                requireView().findViewById<LinearLayout?>(R.id.ll_rec).visibility = View.VISIBLE
            }
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            subAdapter!!.setItems(categories)

            // The !! throws if any category's selected is null, so every category must set the
            // flag, as init does. If nothing is selected yet, index 0 is marked. On the first load
            // this shows the first category's 10 URLs, while a reload keeps a selection the user
            // already made.
            var selectedCategory = categories.firstOrNull { it.selected!! }
            if(selectedCategory==null && categories.size>0){
                categories[0].selected=true
            }
            selectedCategory = categories.firstOrNull { it.selected!! }

            // The selection is null only when categories is empty, and then the grid gets null items.
            wallpaperAdapter!!.setItems(selectedCategory?.items)
        } else {
            if (requireView().findViewById<LinearLayout?>(R.id.ll_rec) != null) {
                requireView().findViewById<LinearLayout?>(R.id.ll_rec).visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            // Only user-triggered retries show the message, so the first load fails silently apart
            // from the no-network panel.
            if (isToast!!)
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }


}
