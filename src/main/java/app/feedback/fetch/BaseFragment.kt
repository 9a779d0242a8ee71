/*
 * Suspends while the update request runs off the caller's thread, then routes the outcome.
 */
package app.feedback.fetch

import com.update.check.UpdateChecker
import com.update.model.FetchResult
import com.update.model.UpdateRequest
import common.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 检查主程序更新：协程中下发请求，再按 FetchResult 处理。
 *
 * 请求放 IO 调度，成功时把数据交给视图，否则提示已是最新版本。
 */
class BaseFragment(
    private val owner: UpdateChecker,
    private val body: UpdateRequest,
) {
    /**
     * 拉取最新版本信息并刷新展示。
     */
    suspend fun fetchMainUpdate() {
        // withContext returns to the caller's dispatcher afterwards, so the view and toast calls
        // below run there.
        val result = withContext(Dispatchers.IO) { owner.fetcher.fetch(body) }
        // Any result other than Success, failures included, takes the toast branch.
        if (result is FetchResult.Success) {
            owner.view.setData(result.data)
        } else {
            ToastUtils.showToast("您已是最新版本")
        }
    }
}
