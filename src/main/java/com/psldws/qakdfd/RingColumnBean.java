/*
 * Holds a response whose data is a tree of columns, each with its own list of child columns, so
 * the tree nests to any depth.
 */
package com.psldws.qakdfd;

import java.util.List;

/** A ring column and its child columns. */
public class RingColumnBean {
    public Data data;

    public static class Data {
        public List<Col> cols;

        public static class Col {
            public String id;
            public String name;
            public String simg;
            public List<Col> cols;
            /**
             * Transient, so Java serialization leaves this UI flag out.
             */
            public transient boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
