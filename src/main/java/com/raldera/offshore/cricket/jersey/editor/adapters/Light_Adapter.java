/*
 * Lists lighting-effect thumbnails with row 0 standing for "no effect". That row hides the image
 * and shows a text label, while every other row loads its thumbnail with Glide.
 */
package com.raldera.offshore.cricket.jersey.editor.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Light_Arraylist;

import java.util.ArrayList;

public class Light_Adapter extends RecyclerView.Adapter<Light_Adapter.Light_Viewholder> {

    Activity context;
    ArrayList<Light_Arraylist> light_arraylist = new ArrayList<>();

    /**
     * Keeps the caller's list directly, and its size sets the row count.
     */
    public Light_Adapter(Activity context, ArrayList<Light_Arraylist> light_arraylist) {
        this.context = context;
        this.light_arraylist = light_arraylist;

    }

    @NonNull
    @Override
    public Light_Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_light, parent, false);

        return new Light_Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Light_Viewholder holder, int position) {
        // Each branch sets both views' visibility because holders are reused across positions;
        // leaving one out would let a stale image or label show.
        if (position == 0) {
            holder.iv_effects.setVisibility(View.GONE);
            holder.tv_noeffect.setVisibility(View.VISIBLE);
        } else {
            holder.iv_effects.setVisibility(View.VISIBLE);
            holder.tv_noeffect.setVisibility(View.GONE);
            // override(100, 100) has Glide decode the thumbnail at 100 by 100 pixels instead of
            // full size, which keeps memory per row small.
            Glide.with(context)
                    .load(light_arraylist.get(position).getThumbnail())
                    .apply(new RequestOptions().override(100, 100))
                    .into(holder.iv_effects);
        }
    }

    @Override
    public int getItemCount() {
        return light_arraylist.size();
    }

    /**
     * Holds the effect image and the no-effect label, looked up once per inflated row.
     */
    public class Light_Viewholder extends RecyclerView.ViewHolder {
        ImageView iv_effects;
        TextView tv_noeffect;

        public Light_Viewholder(View itemView) {
            super(itemView);
            iv_effects = itemView.findViewById(R.id.iv_effects);
            tv_noeffect = itemView.findViewById(R.id.tv_noeffect);
        }
    }
}
