/*
 * Mirrors nested category JSON, where each column can hold its own child columns, to any depth.
 */
package com.data.bean;

import java.util.List;

/** A video column and its child columns (the home tabs). */
public class CategoryBean {
    public DataDTO data;

    public static class DataDTO {
        public List<ColsDTO> cols;

        public static class ColsDTO {
            public String id;
            public String name;
            public String simg;
            public List<ColsDTO> cols;
            /**
             * transient keeps this UI flag out of Gson serialization, so each parsed column starts
             * unselected.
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
