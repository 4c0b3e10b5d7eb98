/*
 * Runs a full-screen text editor for the text sticker held statically by MainActivity_new. On open
 * it copies the sticker's text, color and typeface into an EditText. The font, size and color
 * tools then change only that EditText. Done writes text, color, typeface and size back to the
 * sticker, resizes it and redraws the sticker view; cancel or back closes without writing
 * anything. The font and size lists slide in and out, and opening one closes the other.
 */
package com.raldera.offshore.cricket.jersey.general;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.editor.activities.MainActivity_new;
import com.raldera.offshore.cricket.jersey.text_classes.FontTypeface_Adapter;
import com.raldera.offshore.cricket.jersey.text_classes.Font_TextSize_Adapter;
import com.raldera.offshore.cricket.jersey.utility.ColorPickerDialog;
import com.raldera.offshore.cricket.jersey.utility.TypefaceManager;

public class Text_Activity extends AppCompatActivity {

    /**
     * Static, so the field can be reached without an instance; it is reassigned each time onCreate
     * runs.
     */
    public static EditText et_text;
    FontTypeface_Adapter fontTypeface_adapter;
    Font_TextSize_Adapter font_textSize_adapter;
    String[] fonttypeface_name;
    int[] font_textsize_array;
    ListView lv_fontname, lv_fontsize;
    TypefaceManager typefaceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The theme is set before setContentView because a theme must be in place before the views
        // are inflated.
        setTheme(R.style.AppTheme1);
        setContentView(R.layout.text_popup);

        et_text = findViewById(R.id.et_text);

        // Names and sizes come from resource arrays. The click handlers index straight into these
        // arrays by list position, so the adapters must show them in the same order.
        fonttypeface_name = getResources().getStringArray(R.array.font_name);
        font_textsize_array = getResources().getIntArray(R.array.font_size);

        fontTypeface_adapter = new FontTypeface_Adapter(this, fonttypeface_name);
        font_textSize_adapter = new Font_TextSize_Adapter(this, font_textsize_array);

        // The field is prefilled only when the sticker already has text; an empty sticker leaves
        // the field at its layout defaults.
        if (!MainActivity_new.textSticker.getText().equals("")) {
            et_text.setText(MainActivity_new.textSticker.getText());
            // Puts the cursor after the last character so typing continues at the end.
            et_text.setSelection(et_text.getText().toString().length());
            et_text.setTextColor(MainActivity_new.textSticker.getTextColor());
            et_text.setTypeface(MainActivity_new.textSticker.getTypeface());
        }


        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tv_done = findViewById(R.id.tv_done);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All properties are copied first. The field's current size in pixels becomes the
                // sticker's maximum size, then resizeText runs on the updated sticker and
                // invalidate redraws sticker_view with the result.
                MainActivity_new.textSticker.setText(et_text.getText().toString());
                MainActivity_new.textSticker.setTextColor(et_text.getCurrentTextColor());
                MainActivity_new.textSticker.setTypeface(et_text.getTypeface());
                MainActivity_new.textSticker.setMaxTextSize(et_text.getTextSize());
                MainActivity_new.textSticker.resizeText();
                MainActivity_new.sticker_view.invalidate();

                finish();
            }
        });


        lv_fontname = findViewById(R.id.fontname_list);
        lv_fontsize = findViewById(R.id.fontsize_list);
        lv_fontname.setAdapter(fontTypeface_adapter);
        lv_fontsize.setAdapter(font_textSize_adapter);

        findViewById(R.id.toolbar_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the font list first hides the size list if it is shown, so at most one
                // list is open. A second tap on this item hides the font list.
                if (lv_fontsize.getVisibility() == View.VISIBLE) {
                    View_fadout(lv_fontsize);
                }

                if (lv_fontname.getVisibility() != View.VISIBLE) {
                    View_fadin(lv_fontname);
                } else {
                    View_fadout(lv_fontname);
                }
            }
        });

        findViewById(R.id.toolbar_fontsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the font toolbar: it closes the font list, then toggles the size list.
                if (lv_fontname.getVisibility() == View.VISIBLE) {
                    View_fadout(lv_fontname);
                }

                if (lv_fontsize.getVisibility() != View.VISIBLE) {
                    View_fadin(lv_fontsize);
                } else {
                    View_fadout(lv_fontsize);
                }
            }
        });

        lv_fontname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setTface(fonttypeface_name[position], et_text);
                View_fadout(lv_fontname);
            }
        });

        lv_fontsize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setfontsize(font_textsize_array[position], et_text);
                View_fadout(lv_fontsize);
            }
        });

        findViewById(R.id.toolbar_fontcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker starts from white and changes only the field's color; the
                // sticker gets that color when Done is pressed.
                new ColorPickerDialog(Text_Activity.this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
                    public void onColorSelected(int color) {
                        et_text.setTextColor(color);
                    }
                }).show();
            }
        });
    }

    /**
     * Matches the chosen name against a fixed set of font names and applies the matching typeface
     * from TypefaceManager. A name with no match, or a null field, leaves the typeface unchanged.
     * A new TypefaceManager is built on every call. Adding a font to the font_name array needs a
     * branch here with exactly the same spelling.
     */
    public void setTface(String fontname, EditText et) {
        typefaceManager = new TypefaceManager(getAssets(), Text_Activity.this);
        if (et != null) {
            if (fontname.equals("Aller Display")) {
                et.setTypeface(typefaceManager.getAller_Display());
            } else if (fontname.equals("Aller Lt")) {
                et.setTypeface(typefaceManager.getAller_Lt());
            } else if (fontname.equals("Aller Regular")) {
                et.setTypeface(typefaceManager.getAller_Regular());
            } else if (fontname.equals("Andale Mono")) {
                et.setTypeface(typefaceManager.getAndale_Mono());
            } else if (fontname.equals("Apple Braille")) {
                et.setTypeface(typefaceManager.getApple_Braille());
            } else if (fontname.equals("Arial Rounded Bold")) {
                et.setTypeface(typefaceManager.getArial_Rounded_Bold());
            } else if (fontname.equals("Arial Black")) {
                et.setTypeface(typefaceManager.getArial_Black());
            } else if (fontname.equals("Arial Narrow")) {
                et.setTypeface(typefaceManager.getArial_Narrow());
            } else if (fontname.equals("Baskerville")) {
                et.setTypeface(typefaceManager.getBaskerville());
            } else if (fontname.equals("BigCaslon")) {
                et.setTypeface(typefaceManager.getBigCaslon());
            } else if (fontname.equals("Caviar Dreams")) {
                et.setTypeface(typefaceManager.getCaviar_Dreams());
            } else if (fontname.equals("Chalkboard")) {
                et.setTypeface(typefaceManager.getChalkboard());
            } else if (fontname.equals("Futura Medium")) {
                et.setTypeface(typefaceManager.getFutura_Medium());
            } else if (fontname.equals("GillSans")) {
                et.setTypeface(typefaceManager.getGillSans());
            } else if (fontname.equals("Keyboard")) {
                et.setTypeface(typefaceManager.getKeyboard());
            } else if (fontname.equals("Ostrich Black")) {
                et.setTypeface(typefaceManager.getOstrich_Black());
            } else if (fontname.equals("Ostrich Light")) {
                et.setTypeface(typefaceManager.getOstrich_Light());
            } else if (fontname.equals("Ostrich Regular")) {
                et.setTypeface(typefaceManager.getOstrich_Regular());
            } else if (fontname.equals("Oswald Heavy")) {
                et.setTypeface(typefaceManager.getOswald_Heavy());
            } else if (fontname.equals("Oswald Light")) {
                et.setTypeface(typefaceManager.getOswald_Light());
            } else if (fontname.equals("Oswald Medium")) {
                et.setTypeface(typefaceManager.getOswald_Medium());
            } else if (fontname.equals("Oswald Regular")) {
                et.setTypeface(typefaceManager.getOswald_Regular());
            } else if (fontname.equals("Oswald Stencil")) {
                et.setTypeface(typefaceManager.getOswald_Stencil());
            } else if (fontname.equals("System San Francisco Display Regular")) {
                et.setTypeface(typefaceManager.getSystem_San_Francisco_Display_Regular());
            } else if (fontname.equals("Verdana")) {
                et.setTypeface(typefaceManager.getVerdana());
            }
        }
    }

    /**
     * The int goes to TextView.setTextSize, which reads it in scaled pixels. getTextSize later
     * returns pixels, so 20 sp at scale 3 becomes a 60 px maximum on the sticker.
     */
    public void setfontsize(int font_size, EditText et) {
        et.setTextSize(font_size);
    }

    /**
     * Slides the view down by its own height while fading it out over 300 ms, then makes it
     * INVISIBLE, which keeps its layout space. Setting the listener replaces any listener left
     * from an earlier animation on the same view.
     */
    public void View_fadout(final View view) {
        view.animate().translationY(view.getHeight()).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Reverses View_fadout: the view returns to its resting position and full opacity over 300 ms.
     * It becomes VISIBLE as the animation starts, so the fade-in can be seen.
     */
    public void View_fadin(final View view) {
        view.animate().translationY(0).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the transition set afterwards makes
        // the editor slide down as it closes.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_nochange, R.anim.slide_down);
    }

}
