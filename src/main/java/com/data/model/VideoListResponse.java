package com.data.model;

import java.util.List;

/** A page of call-show videos; one entry is also what the history stores. */
public class VideoListResponse {
    public List<DataDTO> data;

    public static class DataDTO {
        public String id;
        public String name;
        public String img;
        public String url;
        public Boolean isSelected = false;
        public Song song;

        public static class Song {
            public String name;
            public String singer;
            public String url;
        }
    }
}
