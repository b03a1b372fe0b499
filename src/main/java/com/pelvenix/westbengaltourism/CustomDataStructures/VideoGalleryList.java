/*
 * Holds one video gallery entry, with a title, a YouTube video ID and a thumbnail reference, as
 * final Strings fixed by the constructor and read through getters.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class VideoGalleryList {

    private final String title;
    private final String youtubeID;
    private final String thumbnail;

    public VideoGalleryList(String title, String youtubeID, String thumbnail) {
        this.title = title;
        this.youtubeID = youtubeID;
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getYoutubeID() {
        return youtubeID;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
