package app.callshow.ring.download

import com.psldws.qakdfd.ZICAIOSF

import app.ui.list.ShowItemProvider

class RingShowItemListener(private val fragment: RingFragment) : ShowItemProvider.OnItemActionListener {

    override fun onItemPlay(bean: ZICAIOSF.Data) = fragment.selectBean(bean)

    override fun onItemSet(
        index: Int,
        bean: ZICAIOSF.Data
    ) {
        // Tapping the row that is already playing stops it; any other row starts playing.
        // isPlaying() is checked too, so the same row restarts once playback has ended.
        if (fragment.isPlaying() && fragment.ringIndex == index) {
            fragment.stopPlaying()
            for (data in fragment.ringList) {
                data.playing = false
            }
            fragment.ringAdapter?.notifyDataSetChanged()
        } else {
            fragment.playType = 2
            fragment.playUrl(fragment.ringList[index].audiourl)
            for (data in fragment.ringList) {
                data.playing = data.id == fragment.ringList[index].id
            }
            fragment.ringAdapter?.notifyDataSetChanged()
            // Alarm and song flags are cleared so only one item across the three lists shows as
            // playing.
            for (data in fragment.alarmList) {
                data.playing = false
            }
            fragment.alarmAdapter?.notifyDataSetChanged()
            for (data in fragment.songList) {
                data.playing = false
            }
            fragment.songAdapter?.notifyDataSetChanged()
        }
        fragment.ringIndex = index
    }
}
