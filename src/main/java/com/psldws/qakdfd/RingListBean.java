/*
 * Holds a response whose data is a list of rings, each with text, image and audio strings and a
 * playing flag for the UI.
 */
package com.psldws.qakdfd;

import java.util.List;

/** A page of rings. */
public class RingListBean {
    public List<Data> data;

    public static class Data {
        public String id;
        public String title;
        public String singer;
        public String imgurl;
        public String audiourl;
        /**
         * Transient, so Java serialization leaves it out.
         */
        public transient boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
