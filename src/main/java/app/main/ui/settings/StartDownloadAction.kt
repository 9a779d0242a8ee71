/*
 * Wraps SettingsActivity.startDownload as a no-argument function, so it can be passed wherever a
 * ()->Unit is expected.
 */
package app.main.ui.settings

import com.garmelio.dgfhvc.settings.SettingsActivity

class StartDownloadAction(val activity: SettingsActivity):()->Unit{
    override fun invoke() {
        SettingsActivity.startDownload(activity)
    }
}
