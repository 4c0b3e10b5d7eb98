/*
 * List adapter for the text-size picker: each row shows a size number drawn at that size.
 */
package com.raldera.offshore.cricket.jersey.text_classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldera.offshore.cricket.jersey.R;

/**
 * One row per text size, in the order given, each number shown at its own size.
 */
public class Font_TextSize_Adapter extends BaseAdapter {

    Context context;
    int[] font_textsize_array;
    LayoutInflater inflater;

    public Font_TextSize_Adapter(Context context, int[] font_textsize_array) {
        this.context = context;
        this.font_textsize_array = font_textsize_array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return font_textsize_array.length;
    }

    @Override
    public Object getItem(int position) {
        // The int is boxed, so callers get an Integer.
        return font_textsize_array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows get their text and size reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_text_row, parent, false);
        }
        TextView tv_row = convertView.findViewById(R.id.tv_row);
        tv_row.setText(String.valueOf(font_textsize_array[position]));
        // TextView.setTextSize(float) uses sp units, so the entry 20 is drawn at 20sp.
        tv_row.setTextSize(font_textsize_array[position]);
        return convertView;
    }
}
