/*
 * Feeds the photo grid: each cell shows one thumbnail loaded with Picasso, sized to half the
 * screen width, and a tap opens PhotoView with that photo's details. The constructor stores the
 * five list references without copying them, so items that Photos_library appends show up once it
 * calls notifyDataSetChanged. All five lists must stay the same length and order.
 */
package iq.mk.almaaref;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Photos_Adapter extends BaseAdapter {
    Context context;
    ArrayList<String> photos , ids , ida , titles , desc ;
    LayoutInflater layoutInflater ;
    /**
     * width is the screen width in pixels, set in the constructor, and height is a fixed cell
     * height in pixels.
     */
    int width ,
         height = 450 ;
    LinearLayout.LayoutParams params ;


    public Photos_Adapter(Context context,ArrayList<String> photos,ArrayList<String> ids,ArrayList<String> ida,ArrayList<String> titles,ArrayList<String> desc) {
        this.context = context;
        this.photos = photos;
        this.ids = ids;
        this.ida = ida;
        this.titles = titles;
        this.desc = desc;
        layoutInflater =(LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        Display display = ((WindowManager)context.getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;

        // One LayoutParams is shared by every cell: half the screen width by 450, e.g. 540 by 450
        // on a display 1080 pixels wide.
        params = new LinearLayout.LayoutParams(width/2,height);
    }

    @Override
    public int getCount() {
        return photos.size();
    }
    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.photos_row,null,false);
        ImageView  image = view.findViewById(R.id.image_tr);

        image.setLayoutParams(params);
        // photos holds bare file names, so the media base path is prepended here, just as
        // PhotoView does with the same name.
        Picasso.with(context).load("http://media.example/medea/files/med/"+photos.get(position)).into(image);

        YoYo.with(Techniques.Landing).duration(1000).repeat(0).playOn(image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is final so the listener uses the row it was bound for; the extras
                // match the keys PhotoView reads from its Intent.
                Intent intent = new Intent(context,PhotoView.class);
                intent.putExtra("id",ids.get(position));
                intent.putExtra("name",photos.get(position));
                intent.putExtra("ida",ida.get(position));
                intent.putExtra("title",titles.get(position));
                intent.putExtra("desc",desc.get(position));
                context.startActivity(intent);
            }
        });
        return view;
    }

}
