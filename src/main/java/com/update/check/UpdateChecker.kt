package com.update.check

import com.update.model.FetchResult
import com.update.model.UpdateRequest

/** Asks [fetcher] for the newest version and hands what it finds to [view]. */
class UpdateChecker(val fetcher: Fetcher, val view: View) {

    interface Fetcher {
        fun fetch(body: UpdateRequest): FetchResult
    }

    interface View {
        fun setData(data: Any?)
    }
}
