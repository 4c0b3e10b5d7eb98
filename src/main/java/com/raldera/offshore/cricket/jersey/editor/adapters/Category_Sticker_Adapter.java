/*
 * Binds a list of sticker categories to cells that are each a quarter of the screen wide, showing
 * each category's image loaded by Glide and a bottom view only for entries flagged "yes". The
 * constructor builds helper objects; binding reads only the category list passed in, so the frames
 * database is not opened.
 */
package com.raldera.offshore.cricket.jersey.editor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Category_Sticker_Arraylist;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Sticker_Arraylist;
import com.raldera.offshore.cricket.jersey.utility.ConnectionDetector;
import com.raldera.offshore.cricket.jersey.utility.FramesDbHelper;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.SharedPreferenceManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class Category_Sticker_Adapter extends RecyclerView.Adapter<Category_Sticker_Adapter.Category_Sticker_Viewholder> {

    Activity context;

    ArrayList<Category_Sticker_Arraylist> category_sticker_arraylist;

    HttpURLConnection con;
    int responseCode;
    ArrayList<Sticker_Arraylist> sticker_arraylist = new ArrayList<>();
    LayoutInflater inflater;
    ConnectionDetector connectionDetector;
    GlobalFunction globalFunction;
    FramesDbHelper framesDbHelper;
    SharedPreferenceManager sharedPreferenceManager;

    public class Category_Sticker_Viewholder extends RecyclerView.ViewHolder {
        ImageView iv_emoji;
        LinearLayout ll_emoji;
        View bottom_view;


        public Category_Sticker_Viewholder(View itemView) {
            super(itemView);
            ll_emoji = itemView.findViewById(R.id.ll_emoji);
            bottom_view = itemView.findViewById(R.id.bottom_view);
            iv_emoji = itemView.findViewById(R.id.iv_emoji);
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to it appear after the
     * adapter is notified.
     */
    public Category_Sticker_Adapter(Activity context, ArrayList<Category_Sticker_Arraylist> category_sticker_arraylist) {
        this.context = context;
        this.category_sticker_arraylist = category_sticker_arraylist;
        connectionDetector = new ConnectionDetector(context);
        globalFunction = new GlobalFunction(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferenceManager=new SharedPreferenceManager(context);
        framesDbHelper=new FramesDbHelper(context);
    }

    @NonNull
    @Override
    public Category_Sticker_Adapter.Category_Sticker_Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_category_item, parent, false);

        return new Category_Sticker_Adapter.Category_Sticker_Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Category_Sticker_Adapter.Category_Sticker_Viewholder holder, final int position) {

        // Four cells fit one screen width: on a 1080-pixel-wide display each ll_emoji gets 1080 /
        // 4 = 270 pixels, and integer division drops any remainder.
        int col = 4;
        int size;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        size = dm.widthPixels;
        int width = size / col;
        holder.ll_emoji.getLayoutParams().width = width;
        // requestLayout makes the new width take effect, including on recycled holders.
        holder.ll_emoji.requestLayout();

        // bottom_view shows only when getView_vis is exactly "yes" (case-sensitive); any other
        // value hides it, which also resets recycled holders.
        if (category_sticker_arraylist.get(position).getView_vis().equals("yes")) {
            holder.bottom_view.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_view.setVisibility(View.GONE);
        }

        // The image address is the base photo URL joined directly to the photo name, with no
        // separator added.
        Glide.with(context).load(category_sticker_arraylist.get(position).getPhoto_url() + category_sticker_arraylist.get(position).getPhoto()).apply(new RequestOptions()).into(holder.iv_emoji);

    }

    /**
     * Converts dp to pixels with the system density and truncates the result: 10 dp at density
     * 2.75 gives 27.5, returned as 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public int getItemCount() {
        return category_sticker_arraylist.size();
    }


}
