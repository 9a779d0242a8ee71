package app.core.utils

import com.data.model.VideoListResponse
import com.google.gson.reflect.TypeToken

/** The type of the video history stored under "history_manager". */
class HistoryTypeToken : TypeToken<MutableList<VideoListResponse.DataDTO>>()
