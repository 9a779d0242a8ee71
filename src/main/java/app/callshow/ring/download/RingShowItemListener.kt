package app.callshow.ring.download

import com.psldws.qakdfd.RingListBean

import app.ui.list.ShowItemProvider

class RingShowItemListener(private val fragment: RingFragment) : ShowItemProvider.OnItemActionListener {

    override fun onItemPlay(data: RingListBean.Data) = fragment.showRingDialog(data)

    override fun onItemSet(
        position: Int,
        data: RingListBean.Data
    ) {
        // Tapping the row that is already playing stops it; any other row starts playing.
        // isMediaPlaying() is checked too, so the same row restarts once playback has ended.
        if (fragment.isMediaPlaying() && fragment.hotIndex == position) {
            fragment.pausePlayback()
            for (item in fragment.hotList) {
                item.playing = false
            }
            fragment.hotRingAdapter?.notifyDataSetChanged()
        } else {
            fragment.playingType = 2
            fragment.playUrl(fragment.hotList[position].audiourl)
            for (item in fragment.hotList) {
                item.playing = item.id == fragment.hotList[position].id
            }
            fragment.hotRingAdapter?.notifyDataSetChanged()
            // Search and new-ring flags are cleared so only one item across the three lists shows as
            // playing.
            for (item in fragment.searchResults) {
                item.playing = false
            }
            fragment.searchResultAdapter?.notifyDataSetChanged()
            for (item in fragment.newRingList) {
                item.playing = false
            }
            fragment.newRingAdapter?.notifyDataSetChanged()
        }
        fragment.hotIndex = position
    }
}
