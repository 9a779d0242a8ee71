/*
 * Fetches the version config from the server on viewModelScope and publishes the response through
 * a read-only LiveData.
 */
package com.mvp.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.api.RetrofitHelper
import com.data.bean.ConfigRequest
import com.data.bean.ConfigResponse
import com.mvp.presenter.base.BasePresenter
import common.utils.ToastUtils
import kotlinx.coroutines.launch

class SettingPresenter : BasePresenter() {

    private val version = MutableLiveData<ConfigResponse>()
    val versionLiveData: LiveData<ConfigResponse> = version

    /** Asks the server for the config of [request], the version info; the answer goes to versionLiveData. */
    fun requestVersion(request: ConfigRequest) {
        viewModelScope.launch {
            try {
                // Setting value directly is allowed because viewModelScope runs on the main
                // thread. A failure is only logged, so observers get no new value and keep the
                // last one.
                version.value = RetrofitHelper(2).getService().getConfig(request)
            } catch (e: Exception) {
                ToastUtils.log("version request failed: $e")
            }
        }
    }
}
