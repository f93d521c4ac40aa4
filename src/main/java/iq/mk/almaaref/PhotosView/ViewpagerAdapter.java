/*
 * Gives a ViewPager one page per entry of images, each inflated from photo_page. Picasso loads the
 * image, and the title and description come from the same index. A page is added to the container
 * when instantiated and removed when destroyed. The page view itself is the key object the pager
 * hands back to isViewFromObject and destroyItem.
 */
package iq.mk.almaaref.PhotosView;

import android.app.Service;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import iq.mk.almaaref.R;

import java.util.ArrayList;

// A page for each photo with its title and description
public class ViewpagerAdapter extends PagerAdapter {
    Context context;
    /**
     * These are parallel lists: the page count comes from images, so titles and desc need at least
     * as many entries.
     */
    ArrayList<String> images, titles, desc;
    LayoutInflater layoutInflater;

    public ViewpagerAdapter(Context context, ArrayList<String> images, ArrayList<String> titles, ArrayList<String> desc) {
        this.context = context;
        this.images = images;
        this.titles = titles;
        this.desc = desc;
        layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.photo_page, container, false);
        // Picasso loads the image asynchronously, so the page is added and shown before its image
        // arrives.
        Picasso.with(context).load(images.get(position)).into((ImageView) view.findViewById(R.id.page_image));
        ((TextView) view.findViewById(R.id.page_title)).setText(titles.get(position));
        ((TextView) view.findViewById(R.id.page_desc)).setText(desc.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, so the cast holds for every page this adapter created.
        container.removeView((View) object);
    }
}
