/*
 * Holds one sticker category as plain strings; view_vis is the only field that can change after
 * construction.
 */
package com.raldera.offshore.cricket.jersey.editor.arraylist;

public class Category_Sticker_Arraylist {
    String id, category_name, photo, photo_url, view_vis;

    /**
     * Parameters come in the order photo, view_vis, photo_url, which differs from the field
     * declaration, so callers must pass arguments in this order.
     */
    public Category_Sticker_Arraylist(String id, String category_name, String photo, String view_vis, String photo_url) {
        this.id = id;
        this.category_name = category_name;
        this.photo = photo;
        this.view_vis = view_vis;
        this.photo_url = photo_url;
    }

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getView_vis() {
        return view_vis;
    }

    public void setView_vis(String view_vis) {
        this.view_vis = view_vis;
    }

    public String getPhoto() {
        return photo;
    }
    public String getPhoto_url() {
        return photo_url;
    }
}
