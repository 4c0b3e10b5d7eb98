/*
 * Editor screen where the picture is composed inside rl_main: the photo in iv_capturedimage, an
 * optional light overlay in iv_light, and the stickers on sticker_view. A photo arrives in
 * onActivityResult, from the image picker or from the crop screen, and is kept as
 * unfilterd_drawable. Each filter tap is applied to that kept photo afresh. The frame, sticker and
 * text screens add to sticker_view through the static fields and loadSticker, so they work only
 * while an editor has been created. Save draws rl_main into finalbitmap before ShareImageActivity
 * opens, so that screen finds the bitmap already set.
 */
package com.raldera.offshore.cricket.jersey.editor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.adapters.Filter_Adapter;
import com.raldera.offshore.cricket.jersey.editor.adapters.Light_Adapter;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Filter_Arraylist;
import com.raldera.offshore.cricket.jersey.editor.arraylist.Light_Arraylist;
import com.raldera.offshore.cricket.jersey.general.Text_Activity;
import com.raldera.offshore.cricket.jersey.utility.Constants;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;
import com.raldera.offshore.cricket.jersey.utility.RecyclerItemClickListener;
import com.uvstudio.him.photofilterlibrary.PhotoFilter;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The editor every other screen feeds: the user's photo with a filter and a light effect, and over
 * it the frames, stickers and text put on sticker_view. The views are static so the frame, sticker,
 * text, crop and share screens can reach them.
 */
public class MainActivity_new extends AppCompatActivity {

    /**
     * Parent layout whose drawing becomes finalbitmap on save; its shape is set through
     * GlobalFunction in onCreate.
     */
    public static RelativeLayout rl_main;
    public static ImageView iv_capturedimage;
    public static StickerView sticker_view;
    /**
     * The single text sticker, null until the text button is first tapped in this editor.
     */
    public static TextSticker textSticker;
    /**
     * The photo before any filter; filters and crops start from it.
     */
    public static Drawable unfilterd_drawable;
    /**
     * The composed picture handed to ShareImageActivity's preview.
     */
    public static Bitmap finalbitmap;

    GlobalFunction globalFunction;
    ImageView iv_light;
    RecyclerView rv_filters, rv_light;
    /**
     * Kept as a field because filter taps call getFilteredBitmap on it.
     */
    Filter_Adapter filter_adapter;
    ArrayList<Filter_Arraylist> filter_arraylist = new ArrayList<>();
    ArrayList<Light_Arraylist> light_arraylist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.AppTheme1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        globalFunction = new GlobalFunction(MainActivity_new.this);
        rl_main = findViewById(R.id.rl_main);
        iv_capturedimage = findViewById(R.id.iv_capturedimage);
        iv_light = findViewById(R.id.iv_light);
        sticker_view = findViewById(R.id.sticker_view);
        // The statics outlive the activity, so they are cleared for each new editor. Without this,
        // a recreated editor would filter the previous photo, and reuse a text sticker that is not
        // on its new sticker_view.
        unfilterd_drawable = null;
        textSticker = null;
        globalFunction.setAspectrationOnMainLayout(MainActivity_new.this, rl_main);

        // Row 0 is the original photo, rows 1 to 16 one PhotoFilter method each.
        for (int i = 0; i <= 16; i++) {
            // Seventeen rows, labelled "0" to "16", each with its own PhotoFilter instance.
            filter_arraylist.add(new Filter_Arraylist(String.valueOf(i), new PhotoFilter()));
        }
        filter_adapter = new Filter_Adapter(MainActivity_new.this, filter_arraylist);
        rv_filters = findViewById(R.id.rv_filters);
        rv_filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_filters.setAdapter(filter_adapter);
        rv_filters.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_filters, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Before a photo is loaded, a filter tap does nothing. Each filter starts from the
                // unfiltered photo, so picking filter 3 and then filter 5 shows filter 5 alone,
                // not both stacked.
                if (unfilterd_drawable != null) {
                    Bitmap photo = ((BitmapDrawable) unfilterd_drawable).getBitmap();
                    iv_capturedimage.setImageBitmap(filter_adapter.getFilteredBitmap(position, photo));
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        // Row 0 is "no effect", then one row per effect drawable.
        light_arraylist.add(new Light_Arraylist(0));
        // With N entries in Constants.effect the list has N + 1 rows, and row k shows
        // Constants.effect[k - 1].
        for (int effect : Constants.effect) {
            light_arraylist.add(new Light_Arraylist(effect));
        }
        rv_light = findViewById(R.id.rv_light);
        rv_light.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_light.setAdapter(new Light_Adapter(MainActivity_new.this, light_arraylist));
        rv_light.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_light, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row 0 holds 0 instead of a drawable id, so it clears the overlay rather than
                // loading a resource.
                if (position == 0) {
                    iv_light.setImageDrawable(null);
                } else {
                    iv_light.setImageResource(light_arraylist.get(position).getThumbnail());
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets any app that offers images answer; the chosen content URI comes back to
                // onActivityResult under PICK_IMAGE_SELECT.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, Constants.PICK_IMAGE_SELECT);
            }
        });

        findViewById(R.id.tv_frames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_new.this, Activity_Frames.class));
                overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);
            }
        });

        findViewById(R.id.tv_stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_new.this, Category_Sticker_Activity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);
            }
        });

        findViewById(R.id.tv_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one text sticker goes on the picture at the first tap, so Text_Activity
                // edits one that is already shown, prefilled with its text on later taps.
                if (textSticker == null) {
                    textSticker = new TextSticker(MainActivity_new.this);
                    sticker_view.addSticker(textSticker);
                }
                startActivity(new Intent(MainActivity_new.this, Text_Activity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);
            }
        });

        findViewById(R.id.tv_filters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one of the filter and light rows is shown: each button hides the other
                // row and toggles its own.
                rv_light.setVisibility(View.GONE);
                rv_filters.setVisibility(rv_filters.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(R.id.tv_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_filters.setVisibility(View.GONE);
                rv_light.setVisibility(rv_light.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        findViewById(R.id.tv_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so the crop comes back through onActivityResult under
                // REQUEST_CODE_EditImage.
                startActivityForResult(new Intent(MainActivity_new.this, EditImage_Activty.class), Constants.REQUEST_CODE_EditImage);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);
            }
        });

        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap takes rl_main's current size, and draw renders rl_main with its
                // children into it, so the shared picture matches the layout on screen.
                finalbitmap = Bitmap.createBitmap(rl_main.getWidth(), rl_main.getHeight(), Bitmap.Config.ARGB_8888);
                rl_main.draw(new Canvas(finalbitmap));
                startActivity(new Intent(MainActivity_new.this, ShareImageActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.slide_nochange);
            }
        });
    }

    /**
     * Puts a frame or sticker drawable on the picture.
     */
    public static void loadSticker(Drawable drawable) {
        // Uses the sticker_view of the most recently created editor.
        sticker_view.addSticker(new DrawableSticker(drawable));
    }

    /**
     * A picked photo and a returned crop both become the new unfiltered photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null when the request was cancelled, the URI could not be read, or the image could
        // not be decoded; the shown photo is then left as it was.
        Bitmap photo = null;
        if (requestCode == Constants.PICK_IMAGE_SELECT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // Returns null for data that is not a decodable image, which leaves photo null.
                photo = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == Constants.REQUEST_CODE_EditImage && resultCode == Constants.REQUEST_CODE_EditImage && data != null) {
            // EditImage_Activty answers with its request code as the result code and leaves the
            // crop in its cropped_image field, let go here once taken.
            photo = EditImage_Activty.cropped_image;
            EditImage_Activty.cropped_image = null;
        }
        if (photo != null) {
            iv_capturedimage.setImageBitmap(photo);
            // The new photo replaces the unfiltered source and is shown without a filter. The
            // light overlay and stickers are kept, since only iv_capturedimage changes.
            unfilterd_drawable = new BitmapDrawable(getResources(), photo);
        }
    }
}
