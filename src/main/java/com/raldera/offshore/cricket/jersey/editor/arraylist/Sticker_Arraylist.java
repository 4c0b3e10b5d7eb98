/*
 * Immutable record of one sticker, with its own id plus the id and name of its category.
 * Sticker_Adapter loads its image from photo_url followed directly by photo.
 */
package com.raldera.offshore.cricket.jersey.editor.arraylist;

public class Sticker_Arraylist {
    String id, category_id, photo, photo_url, category_name;

    public Sticker_Arraylist(String id, String category_id, String photo, String photo_url, String category_name) {
        this.id = id;
        this.category_id = category_id;
        this.photo = photo;
        this.photo_url = photo_url;
        this.category_name = category_name;
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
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
