/*
 * Lets the user crop, in free form, the image shown in MainActivity_new. It uses
 * MainActivity_new.unfilterd_drawable when that is set, and otherwise the drawable of
 * iv_capturedimage. onCreate configures the CropImageView, and the rotate buttons turn its image
 * by 90 degrees either way. Tapping done starts an asynchronous crop. On success the view shows
 * the result, and the bitmap is stored and the screen finished with a result only when
 * global_function.getImageUri gives a non-null Uri. Cancel and Back close the screen with a
 * slide-down animation.
 */
package com.raldera.offshore.cricket.jersey.editor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.utility.Constants;
import com.raldera.offshore.cricket.jersey.utility.GlobalFunction;

/**
 * Free-form crop screen for the image currently shown in MainActivity_new. The cropped result is
 * left in cropped_image for MainActivity_new, which reads it when the result arrives.
 */
public class EditImage_Activty extends Activity {
    /**
     * The last crop handed back. It does not travel in the result intent, which passes through the
     * binder and cannot carry a full-size picture.
     */
    public static Bitmap cropped_image;
    GlobalFunction global_function;
    Bitmap selectedphoto;
    Typeface tf;
    ImageView iv_back, imageview_done, imageview_rotate_left, imageview_rotate_right, backgroung_image_view;
    CropImageView cropImageView;
    LinearLayout linearlayout_footer;
    int position;
    TextView tv_title, tv_cancel, tv_done;
    ProgressBar loader;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.AppTheme1);
        super.onCreate(savedInstanceState);

        global_function = new GlobalFunction(EditImage_Activty.this);
        setContentView(R.layout.edit_image);
        loader = findViewById(R.id.loader);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.crop));
       tv_title.setTypeface(tf);
        cropImageView = findViewById(R.id.cropImageView);

        backgroung_image_view = findViewById(R.id.backgroung_image_view);
        linearlayout_footer = findViewById(R.id.linearlayout_footer);
        imageview_done = findViewById(R.id.imageview_done);

        imageview_rotate_left = findViewById(R.id.imageview_rotate_left);
        imageview_rotate_right = findViewById(R.id.imageview_rotate_right);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_done = findViewById(R.id.tv_done);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setStatusBarGradiant(EditImage_Activty.this);

        // If configuring the crop view throws, the user is told the image is unsupported and the
        // screen closes.
        try {
            cropImageView.setOnTouchListener(null);
            // Handles and guides stay visible the whole time, not only while the user is dragging.
            cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
            cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
            cropImageView.setFrameColor(getResources().getColor(R.color.white));
            cropImageView.setAnimationDuration(200);
            selectedphoto = null;
            // FREE mode lets the crop rectangle take any aspect ratio.
            cropImageView.setCropMode(CropImageView.CropMode.FREE);


        } catch (Exception e) {
            e.printStackTrace();
            selectedphoto = null;
            Toast.makeText(EditImage_Activty.this, getString(R.string.unsupported_image), Toast.LENGTH_SHORT).show();
            finish();
        }

        // A non-null unfilterd_drawable takes priority; otherwise the image currently in
        // iv_capturedimage is cropped.
        if (MainActivity_new.unfilterd_drawable == null) {
            cropImageView.setImageDrawable(MainActivity_new.iv_capturedimage.getDrawable());
        } else {
            cropImageView.setImageDrawable(MainActivity_new.unfilterd_drawable);
        }


        tv_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The crop runs asynchronously and delivers the cropped bitmap to
                    // CropCallback.onSuccess. Both SaveCallback methods do nothing here, and an
                    // exception thrown while starting is only logged.
                    cropImageView.startCrop(Uri.parse(""), new CropCallback() {
                        @Override
                        public void onSuccess(Bitmap cropped) {
                            // Handles and guides are hidden and cropping is disabled, so only the
                            // result is shown while the screen closes.
                            cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
                            cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
                            cropImageView.setFrameColor(getResources().getColor(R.color.black));
                            cropImageView.setImageDrawable(null);
                            cropImageView.setImageBitmap(cropped);
                            cropImageView.setCropEnabled(false);

                            // When getImageUri returns null, nothing is stored or returned, and
                            // the screen stays open showing the cropped picture.
                            Uri imageUri = global_function.getImageUri(EditImage_Activty.this, cropped);
                            if (imageUri != null) {
                                cropped_image = cropped;
                                Intent in = new Intent();
                                in.putExtra("position", position);
                                // The result code is Constants.REQUEST_CODE_EditImage rather than
                                // RESULT_OK, so the caller must test for that value.
                                setResult(Constants.REQUEST_CODE_EditImage, in);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The crop failed, e.g. out of memory on a large image; the user is
                            // told, as when the image cannot be set up.
                            Toast.makeText(EditImage_Activty.this, getString(R.string.unsupported_image), Toast.LENGTH_SHORT).show();
                        }
                    }, new SaveCallback() {
                        @Override
                        public void onSuccess(Uri outputUri) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        imageview_rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation is skipped when no image is set. Left turns by minus 90 degrees, right
                // by plus 90.
                if (cropImageView.getDrawable() != null) {
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                }
            }
        });
        imageview_rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cropImageView.getDrawable() != null) {
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                }
            }
        });

    }


    /**
     * Same window styling as in Activity_Frames: transparent status bar, black navigation bar and
     * a gradient background, from Lollipop on only.
     */
    public static void setStatusBarGradiant(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.black));
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; overridePendingTransition then replaces the default exit
        // with the slide-down animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);

    }

}
