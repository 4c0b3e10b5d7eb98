/*
 * Holds a single int thumbnail value, fixed when the object is created.
 */
package com.raldera.offshore.cricket.jersey.editor.arraylist;

public class Light_Arraylist {
    private int thumbnail;

    public Light_Arraylist(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
