/*
 * Feeds a list view one text row per entry of names, drawn in a font loaded from the app's assets.
 * Each row's tag is set to the id at the same index, so a click handler can read the id straight
 * from the clicked view. getCount follows names alone, so ids must have at least as many entries.
 */
package iq.mk.almaaref.AudioClasses;

import android.app.Service;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// A row for each name, tagged with the id at its position
public class SectionsAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> names, ids;
    LayoutInflater layoutInflater;

    public SectionsAdapter(Context context, ArrayList<String> names, ArrayList<String> ids) {
        this.context = context;
        this.names = names;
        this.ids = ids;
        layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id; the real id travels in the row's tag instead.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in view is not reused: every call inflates a fresh row, and the next lines
        // load the typeface from assets again.
        view = layoutInflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        TextView text = view.findViewById(android.R.id.text1);
        text.setText(names.get(i));
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/kufi_req.ttf"));
        view.setTag(ids.get(i));
        return view;
    }
}
