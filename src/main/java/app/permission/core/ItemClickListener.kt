package app.permission.core

import com.google.gson.Gson
import com.ifjgfd.vbcgfd.R
import com.tencent.mmkv.MMKV
import u120bu1235u1235u130du130du1235u130du1235u130d.u130du120bu1235u130du1235u120bu1266.u1266u120bu130du120bu1235u1235

object ItemClickListener {

    init {
        u1266u120bu130du120bu1235u1235.ስላግግ { Gson() }
    }

    fun getTheme():Int{
        // Falls back to R.style.AppTheme when no theme has been saved.
        return MMKV.defaultMMKV().getInt("theme",R.style.AppTheme)
    }
}
