/*
 * Pairs a string id with a PhotoFilter so that a filter list can carry both together; both are
 * fixed at construction.
 */
package com.raldera.offshore.cricket.jersey.editor.arraylist;

import com.uvstudio.him.photofilterlibrary.PhotoFilter;

public class Filter_Arraylist {

    String id;
    PhotoFilter photoFilter;

    public Filter_Arraylist(String id, PhotoFilter photoFilter) {
        this.id = id;
        this.photoFilter = photoFilter;
    }

    public String getId() {
        return id;
    }

    public PhotoFilter getPhotoFilter() {
        return photoFilter;
    }
}
