/*
 * Deletes the history entries the user ticked on the call history page. Selected ids are joined
 * into a comma string and split again. For each id the JSON stored under history_manager is
 * parsed, the current call show video is cleared if that entry backs it, and the entry is removed
 * and the list written back. The page reloads its history once at the end.
 */
package app.callshow.history

import android.text.TextUtils
import android.widget.TextView
import app.core.utils.HistoryTypeToken
import app.dialog.ConfirmDialog
import app.url.helper.UrlKeyHelper.videoKey as normalizeUrl
import com.app.bean.CallEvent as MessageEvent
import com.data.model.VideoListResponse.DataDTO
import com.dh.callshow.zicai.R
import com.torteren.ui.settings.CallHistoryActivity as HistoryPage
import com.google.gson.Gson
import common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class HistoryRemover(val owner: HistoryPage) : ConfirmDialog.SelectionCallback {
    override fun removeSelected() {
        // With an empty page list nothing happens and the page is not reloaded.
        if (owner.historyList.size > 0) {
            var delIds = ""
            for (dataDTO in owner.historyList) {
                // isSelected is asserted non-null, so every entry on the page must have it set.
                if (dataDTO.isSelected!!) {
                    // Selected ids 3 and 7 give "3,7,", which splits into 3, 7 and a trailing
                    // empty string that the isEmpty check below skips.
                    delIds = delIds + dataDTO.id + ","
                }
            }
            // If nothing is selected, no id is processed and no reload happens.
            if (!TextUtils.isEmpty(delIds)) {
                val ids = delIds.split(",")
                for (id in ids) {
                    if (!TextUtils.isEmpty(id)) {
                        val tvEdit = owner.getView(R.id.tv_edit) as TextView
                        tvEdit.isEnabled = false

                        // Finds the stored entry backing the current call show video by comparing
                        // the saved value with each entry url passed through normalizeUrl; the
                        // last match wins.
                        val callShowVideo = ToastUtils.getString("CallPhoneVideo")
                        val json = ToastUtils.getString("history_manager")
                        val history: MutableList<DataDTO> =
                            if (TextUtils.isEmpty(json)) mutableListOf() else Gson().fromJson(json, HistoryTypeToken().type)
                        var videoId: String? = null
                        if (history.size > 0) {
                            for (entry in history) {
                                if (TextUtils.equals(callShowVideo, normalizeUrl(entry.url))) {
                                    videoId = entry.id
                                }
                            }
                        }
                        // the removed entry is the current call show video, so clear it
                        if (id == videoId) {
                            ToastUtils.putString("CallPhoneVideo", "")
                            // Broadcasts the change as a setCallPhone event on the default
                            // EventBus.
                            EventBus.getDefault().post(MessageEvent.getInstance("setCallPhone"))
                        }


                        // History is parsed again from storage for each id, so removals made for
                        // earlier ids in this loop are already reflected.
                        val historyJson = ToastUtils.getString("history_manager")
                        var storedHistory: MutableList<DataDTO> =
                            if (TextUtils.isEmpty(historyJson)) mutableListOf() else Gson().fromJson(
                                historyJson,
                                HistoryTypeToken().type
                            )
                        var stored: DataDTO? = null
                        if(storedHistory.size > 0){
                            for (entry in storedHistory) {
                                if (TextUtils.equals(id, entry.id.toString())) {
                                    stored = entry
                                }
                            }
                        }
                        // The id must exist in stored history; if no entry matches, this assertion
                        // throws outside the try below.
                        val bean = stored!!
                        try {
                            val currentJson = ToastUtils.getString("history_manager")
                            storedHistory = if (TextUtils.isEmpty(currentJson)) mutableListOf() else Gson().fromJson(
                                currentJson,
                                HistoryTypeToken().type
                            )
                            // Matches by id equality with bean.id, and only the last matching
                            // entry is removed.
                            var removed: DataDTO? = null
                            for (entry in storedHistory) {
                                if(entry.id == bean.id){
                                    removed = entry
                                }
                            }
                            removed?.let {
                                storedHistory.remove(it)
                            }
                            // A non-empty result is saved as JSON, while an empty list is saved as
                            // the empty string, which the parsing above reads as no history.
                            if(storedHistory.size > 0){
                                if (storedHistory.isEmpty()) {
                                    continue
                                }
                                ToastUtils.putString("history_manager", Gson().toJson(storedHistory))
                            }else{
                                ToastUtils.putString("history_manager", "")
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                // The page is reloaded once after all ids are handled, so it reflects what storage
                // now holds.
                owner.loadHistory()
            }
        }
    }
}
