package feature.adapter.core.core.core

import com.chad.library.adapter.base.BaseQuickAdapter

/** The list adapter a row tap reports. */
typealias ItemAdapter = BaseQuickAdapter<*, *>
