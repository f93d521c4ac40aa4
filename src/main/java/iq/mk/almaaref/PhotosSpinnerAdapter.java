/*
 * Supplies the section picker for the photo library: a fixed list of section names, each paired by
 * index with a section id, drawn as white dropdown rows in the bundled Kufi font. The id of each
 * row travels as the row view's tag, which Photos_library reads when a section is selected to
 * request that section's photos.
 */
package iq.mk.almaaref;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

public class PhotosSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<String>  names = new ArrayList<String>();
    ArrayList<String>  ids = new ArrayList<String>();
    LayoutInflater layoutInflater;

    /**
     * ids and names must keep the same order and length, because getView pairs names.get(i) with
     * ids.get(i) while getCount uses names alone.
     */
    public PhotosSpinnerAdapter(Context context) {
        ids.add("49");
        ids.add("25");
        ids.add("29");
        ids.add("30");
        ids.add("26");
        ids.add("27");
        ids.add("28");
        ids.add("38");

        names.add("صور عامة");
        names.add("صور قسم المعارف");
        names.add("صور معهد القرآن للرجال");
        names.add("صور معهد القرآن للنساء");
        names.add("صور مركز تراث كربلاء");
        names.add("صور مركز تراث الحلة");
        names.add("صور مركز تراث البصرة");
        names.add("صور مدارس الكفيل النسوية");
        this.context = context;
        layoutInflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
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
        return  i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call and the passed-in view is not reused, so the typeface
        // is also loaded from assets once per row.
        view = layoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item,null,false);
        Typeface kufi = Typeface.createFromAsset(context.getAssets(),"fonts/kufi_req.ttf");

        CheckedTextView txtView  = view.findViewById(android.R.id.text1);
        txtView.setText(names.get(i));
        txtView.setPadding(30,30,30,30);
        // The selection listener in Photos_library reads this tag as the section id; for example,
        // the first row carries "49".
        view.setTag(ids.get(i));
        txtView.setTextColor(Color.parseColor("#FFFFFF"));
        txtView.setTypeface(kufi);
        txtView.setTextSize(14);
        return view;
    }


}
