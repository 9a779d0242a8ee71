/* Stand-in for the view accessors that kotlin-android-extensions generated for the layout
 * ringtones_classify_page (the plugin no longer exists): each looks its view up in the activity. */
package kotlinx.android.synthetic.main.ringtones_classify_page

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.callshow.zicai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.rl_classify_top: RelativeLayout get() = findViewById(R.id.rl_classify_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.rcv_sub: RecyclerView get() = findViewById(R.id.rcv_sub)
val Activity.rcv_video: RecyclerView get() = findViewById(R.id.rcv_video)
val Activity.refreshLayout: SmartRefreshLayout? get() = findViewById(R.id.refreshLayout)
val Activity.ll_no_network: LinearLayout get() = findViewById(R.id.ll_no_network)
val Activity.ll_download: LinearLayout get() = findViewById(R.id.ll_download)
val Activity.tv_try_again: TextView get() = findViewById(R.id.tv_try_again)
