/*
 * Shows a preview thumbnail for each photo filter in a list. Every bind decodes the same bundled
 * demo drawable. By position it either shows that bitmap as it is (row 0) or passes it to the
 * numbered method of that row's PhotoFilter, from one through sixteen. The caller's list sets the
 * row count and supplies the filter object used for each row.
 */
package com.raldera.offshore.cricket.jersey.editor.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Filter_Arraylist;

import java.util.ArrayList;

public class Filter_Adapter extends RecyclerView.Adapter<Filter_Adapter.Filter_Viewholder> {


    Activity context;
    /**
     * This empty list is replaced by the constructor argument.
     */
    ArrayList<Filter_Arraylist> filter_arraylists = new ArrayList<>();

    public class Filter_Viewholder extends RecyclerView.ViewHolder {
        ImageView iv_effects;


        public Filter_Viewholder(View itemView) {
            super(itemView);
            iv_effects = itemView.findViewById(R.id.iv_effects);
        }
    }

    public Filter_Adapter(Activity context, ArrayList<Filter_Arraylist> filter_arraylists) {
        this.context = context;
        this.filter_arraylists = filter_arraylists;
    }

    @NonNull
    @Override
    public Filter_Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_filters, parent, false);

        return new Filter_Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Filter_Viewholder holder, int position) {
        // Decoded again on every bind, so each filter method receives a new bitmap rather than one
        // shared across rows.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_demo);


        // If decoding returns null, the holder is left untouched.
        if (src != null) {
            holder.iv_effects.setImageBitmap(getFilteredBitmap(position, src));
        }
    }

    /**
     * The bitmap that a row shows for src; the editor applies a tapped row to the photo through
     * this same method.
     */
    public Bitmap getFilteredBitmap(int position, Bitmap src) {
            // Row 0 is the unfiltered original.
            if (position == 0) {
                return src;

            } else if (position == 1) {

                // Row n uses the filter at index n and its method numbered n; for example, row 3
                // calls three(context, src) on filter_arraylists.get(3).
                return filter_arraylists.get(position).getPhotoFilter().one(context,src);


            } else if (position == 2) {

                return filter_arraylists.get(position).getPhotoFilter().two(context,src);


            } else if (position == 3) {

                return filter_arraylists.get(position).getPhotoFilter().three(context,src);


            } else if (position == 4) {

                return filter_arraylists.get(position).getPhotoFilter().four(context,src);


            } else if (position == 5) {

                return filter_arraylists.get(position).getPhotoFilter().five(context,src);


            } else if (position == 6) {

                return filter_arraylists.get(position).getPhotoFilter().six(context,src);


            } else if (position == 7) {

                return filter_arraylists.get(position).getPhotoFilter().seven(context,src);


            } else if (position == 8) {

                return filter_arraylists.get(position).getPhotoFilter().eight(context,src);


            } else if (position == 9) {

                return filter_arraylists.get(position).getPhotoFilter().nine(context,src);


            } else if (position == 10) {

                return filter_arraylists.get(position).getPhotoFilter().ten(context,src);


            } else if (position == 11) {

                return filter_arraylists.get(position).getPhotoFilter().eleven(context,src);


            } else if (position == 12) {

                return filter_arraylists.get(position).getPhotoFilter().twelve(context,src);


            } else if (position == 13) {

                return filter_arraylists.get(position).getPhotoFilter().thirteen(context,src);


            } else if (position == 14) {

                return filter_arraylists.get(position).getPhotoFilter().fourteen(context,src);


            } else if (position == 15) {

                return filter_arraylists.get(position).getPhotoFilter().fifteen(context,src);


            } else if (position == 16) {

                // Rows above 16 match no branch and give no image.
                return filter_arraylists.get(position).getPhotoFilter().sixteen(context,src);


            }
            return null;
    }

    @Override
    public int getItemCount() {
        return filter_arraylists.size();
    }
}
