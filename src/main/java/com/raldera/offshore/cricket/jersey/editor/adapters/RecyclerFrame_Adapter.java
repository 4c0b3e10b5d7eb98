/*
 * Feeds a RecyclerView with frame thumbnails from a list of Frame_Arraylist items. Each bind sizes
 * the cell from the screen width, then has Glide load the item's image at that size. When
 * GlobalFunction.getScreeninches reports more than 5.0, a row holds as many cells as fit at 100 dp
 * each; otherwise it holds three. The list is kept by reference, so caller changes show once the
 * adapter is notified.
 */
package com.raldera.offshore.cricket.jersey.editor.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Frame_Arraylist;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;

import java.util.ArrayList;

public class RecyclerFrame_Adapter extends RecyclerView.Adapter<RecyclerFrame_Adapter.Frame_Viewholder> {
    private static LayoutInflater inflater = null;
    ArrayList<Frame_Arraylist> frame_arraylist = new ArrayList<>();
    String[] arr_image;
    int layout_width, layout_height;
    GlobalFunction globalFunction;
    int mSelectedPosition = 0;
    int lastposition = 0;
    DisplayMetrics displaymetrics;
    String from;
    Activity context;

    public RecyclerFrame_Adapter(Activity context, ArrayList<Frame_Arraylist> frame_arraylist, String from) {
        globalFunction = new GlobalFunction(context);
        displaymetrics = context.getResources().getDisplayMetrics();
        this.context = context;
        this.frame_arraylist = frame_arraylist;
        this.from = from;
    }

    @Override
    public Frame_Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thumbnails_image_set_size, parent, false);
        return new Frame_Viewholder(v);
    }

    @Override
    public void onBindViewHolder(Frame_Viewholder holder, final int position) {

        // The cell size is worked out again on every bind. At density 3 and 1080 px width: 1080 -
        // 18 = 1062, columns 1062 / 300 = 3, cell 354 px, so the width is 339 px and the height is
        // 339 + 150 = 489 px, giving 50 dp of extra height under the square.
        int itemWidth = displaymetrics.widthPixels - dpToPx(6);
        // Counts how many whole 100 dp columns fit, with the cast truncating. The width needs at
        // least 100 dp so the count is not zero when it is used as a divisor.
        int columnplace = (int) (itemWidth / (context.getResources().getDisplayMetrics().density * 100.0F));
        if (globalFunction.getScreeninches() > 5.0) {
            itemWidth = itemWidth / columnplace;
        } else {
            itemWidth = itemWidth / 3;
        }
        layout_width = itemWidth - dpToPx(5);
        layout_height = itemWidth - dpToPx(5) + dpToPx(50);

        holder.ll_main.setTag(position);
        holder.ll_main.getLayoutParams().width = layout_width;
        holder.ll_main.getLayoutParams().height = layout_height;
        holder.ll_main.requestLayout();

        if (from.equals("mainactivity")) {
            lastposition = position;
        } else {
            lastposition = position;
        }
        // The address is photo_url followed directly by photo, with no separator added. Memory and
        // disk caching are both off, so every bind fetches the image again, decoded at the cell
        // size and fitted inside it.
        Glide.with(context).load(frame_arraylist.get(position).getPhoto_url() + frame_arraylist.get(position).getPhoto())
                .apply(new RequestOptions()
                        .override(layout_width, layout_height)
                        .fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.img);

    }

    @Override
    public int getItemCount() {
        return frame_arraylist.size();
    }

    /**
     * Holds the views of one frame thumbnail.
     */
    public class Frame_Viewholder extends RecyclerView.ViewHolder {
        ImageView img;
        LinearLayout ll_main;

        public Frame_Viewholder(View v) {
            super(v);
            img = v.findViewById(R.id.thumbnails_imageView);
            ll_main = v.findViewById(R.id.ll_main);
        }

    }

    /**
     * Converts dp to px with the system density and truncates the result; for example, 5 dp at
     * density 2.75 gives 13 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
