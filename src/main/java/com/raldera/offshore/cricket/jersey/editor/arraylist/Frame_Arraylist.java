/*
 * Immutable record of one frame image. Adapters build its address by joining photo_url and photo,
 * and category_name names the category it belongs to.
 */
package com.raldera.offshore.cricket.jersey.editor.arraylist;

public class Frame_Arraylist {
    String id, photo,photo_url,category_name;

    public Frame_Arraylist(String id ,String photo, String photo_url,String category_name) {
        this.id = id;
        this.photo = photo;
        this.photo_url = photo_url;
        this.category_name = category_name;
    }

    public String getId() {
        return id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCategory_name() {
        return category_name;
    }
}
