/*
 * Supplies sticker thumbnails to an AdapterView, one cell per Sticker_Arraylist item, with Glide
 * loading each image from photo_url joined directly to photo. The constructor gets the inflater
 * before any cell is built; no cell needs the database, so it is not opened.
 */
package com.raldera.offshore.cricket.jersey.editor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Sticker_Arraylist;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;

import java.util.ArrayList;

public class Sticker_Adapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    ArrayList<Sticker_Arraylist> sticker_arraylist;
    FramesDbHelper framesDbHelper;
    GlobalFunction globalFunction;
    Activity context;

    public Sticker_Adapter(Activity context,
                         ArrayList<Sticker_Arraylist> sticker_arraylist) {
        this.context = context;
        this.sticker_arraylist = sticker_arraylist;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        framesDbHelper = new FramesDbHelper(context);
        globalFunction = new GlobalFunction(context);
    }

    @Override
    public int getCount() {
        return sticker_arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, and not the sticker item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        ImageView img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each scroll builds
        // a new view and a new Glide request.
        Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.custom_sticker_image, null);
        holder.img = rowView.findViewById(R.id.thumbnails_imageView);
        // Default request options are used, so Glide's normal caching applies here, unlike in the
        // frame adapter.
        Glide.with(context).load(sticker_arraylist.get(position).getPhoto_url() + sticker_arraylist.get(position).getPhoto()).apply(new RequestOptions()).into(holder.img);
        return rowView;
    }
}
