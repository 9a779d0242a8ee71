package app.callshow.ring.download

import com.psldws.qakdfd.RingListBean

import app.ui.list.SongListAdapter

class RingSongItemListener(private val fragment: RingFragment) : SongListAdapter.SongActionListener {

    override fun onPlayClick(data: RingListBean.Data) = fragment.showRingDialog(data)

    override fun onSetClick(
        position: Int,
        data: RingListBean.Data
    ) {
        // A second tap on the playing song stops it. newIndex is updated in both branches, which
        // keeps this toggle working.
        if (fragment.isMediaPlaying() && fragment.newIndex == position) {
            fragment.pausePlayback()
            for (item in fragment.newRingList) {
                item.playing = false
            }
            fragment.newRingAdapter?.notifyDataSetChanged()
        } else {
            fragment.playingType = 0
            fragment.playUrl(fragment.newRingList[position].audiourl)
            for (item in fragment.newRingList) {
                // Flags are matched by id, and search and hot-ring flags are cleared, so one item
                // across all lists shows as playing.
                item.playing = item.id == fragment.newRingList[position].id
            }
            fragment.newRingAdapter?.notifyDataSetChanged()
            for (item in fragment.searchResults) {
                item.playing = false
            }
            fragment.searchResultAdapter?.notifyDataSetChanged()
            for (item in fragment.hotList) {
                item.playing = false
            }
            fragment.hotRingAdapter?.notifyDataSetChanged()
        }
        fragment.newIndex = position
    }
}
