package app.callshow.ring.download

import com.psldws.qakdfd.ZICAIOSF

import app.ui.list.SongListAdapter

class RingSongItemListener(private val fragment: RingFragment) : SongListAdapter.SongActionListener {

    override fun onPlayClick(bean: ZICAIOSF.Data) = fragment.selectBean(bean)

    override fun onSetClick(
        index: Int,
        bean: ZICAIOSF.Data
    ) {
        // A second tap on the playing song stops it. songIndex is updated in both branches, which
        // keeps this toggle working.
        if (fragment.isPlaying() && fragment.songIndex == index) {
            fragment.stopPlaying()
            for (data in fragment.songList) {
                data.playing = false
            }
            fragment.songAdapter?.notifyDataSetChanged()
        } else {
            fragment.playType = 0
            fragment.playUrl(fragment.songList[index].audiourl)
            for (data in fragment.songList) {
                // Flags are matched by id, and alarm and ring flags are cleared, so one item
                // across all lists shows as playing.
                data.playing = data.id == fragment.songList[index].id
            }
            fragment.songAdapter?.notifyDataSetChanged()
            for (data in fragment.alarmList) {
                data.playing = false
            }
            fragment.alarmAdapter?.notifyDataSetChanged()
            for (data in fragment.ringList) {
                data.playing = false
            }
            fragment.ringAdapter?.notifyDataSetChanged()
        }
        fragment.songIndex = index
    }
}
