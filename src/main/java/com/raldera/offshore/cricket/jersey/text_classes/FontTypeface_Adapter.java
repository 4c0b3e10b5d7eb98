/*
 * List adapter for the font picker: each row shows a font name drawn in that font. The font is
 * found by reflection on a getter of TypefaceManager. A name with no matching getter falls back to
 * the default typeface.
 */
package com.raldera.offshore.cricket.jersey.text_classes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.R;
import com.raldera.offshore.cricket.jersey.utility.TypefaceManager;

/**
 * One row per font name, in the order given, each name shown in its own font.
 */
public class FontTypeface_Adapter extends BaseAdapter {

    Context context;
    String[] fonttypeface_name;
    LayoutInflater inflater;
    TypefaceManager typefaceManager;

    public FontTypeface_Adapter(Context context, String[] fonttypeface_name) {
        this.context = context;
        this.fonttypeface_name = fonttypeface_name;
        inflater = LayoutInflater.from(context);
        // One TypefaceManager per adapter, shared by every row.
        typefaceManager = new TypefaceManager(context.getAssets(), context);
    }

    @Override
    public int getCount() {
        return fonttypeface_name.length;
    }

    @Override
    public Object getItem(int position) {
        return fonttypeface_name[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when scrolled off screen, so every view's text and typeface are set anew
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_text_row, parent, false);
        }
        TextView tv_row = convertView.findViewById(R.id.tv_row);
        tv_row.setText(fonttypeface_name[position]);
        // Each name maps onto its TypefaceManager getter: "Aller Display" -> getAller_Display.
        try {
            // Looks up a public no-argument getter by name and invokes it. Any failure falls back
            // to Typeface.DEFAULT: no such method, a result that is not a Typeface, or an
            // exception from the getter. The fallback also stops a reused row from keeping the
            // previous font.
            tv_row.setTypeface((Typeface) TypefaceManager.class
                    .getMethod("get" + fonttypeface_name[position].replace(" ", "_")).invoke(typefaceManager));
        } catch (Exception e) {
            tv_row.setTypeface(Typeface.DEFAULT);
        }
        return convertView;
    }
}
