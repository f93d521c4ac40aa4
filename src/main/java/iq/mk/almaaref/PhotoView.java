/*
 * Shows a full-screen pager of photos that opens on the photo passed in the launching Intent, then
 * adds more photos from the same section fetched from the server. onCreate seeds three parallel
 * lists (image URL, title, description) with the clicked photo and starts StoreAllPhotos. Its
 * onPostExecute appends the fetched photos to the same lists and only then builds the
 * ViewpagerAdapter and attaches it to the pager, so the clicked photo stays first.
 */
package iq.mk.almaaref;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import iq.mk.almaaref.PhotosView.ViewpagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoView extends AppCompatActivity {
     static final String TAG = "iq.mk.almaaref";

     Context context;
     ViewpagerAdapter viewpagerAdapter;
     Intent intent;

     /**
      * Parallel lists: index i of images, titles and desc describe the same photo, and every add
      * below writes all three together to keep them aligned.
      */
     ArrayList<String> images,titles,desc;
     ProgressBar progressBar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Utiles.changestatusBarColor(this, android.R.color.black);
        getSupportActionBar().hide();

        context = this;
        progressBar = findViewById(R.id.progressBar);
        intent = getIntent();
        images = new ArrayList<String>();
        titles = new ArrayList<String>();
        desc = new ArrayList<String>();
        // The extras come from the click handler in Photos_Adapter: name is the picture file name,
        // id the photo id and ida its section id.
        images.add("http://media.example/medea/files/med/"+intent.getStringExtra("name"));
        titles.add(intent.getStringExtra("title"));
        desc.add(intent.getStringExtra("desc"));

        // Arguments are page number, section id and clicked photo id, in the order doInBackground
        // places them into the query.
        new StoreAllPhotos().execute("1",intent.getStringExtra("ida"),intent.getStringExtra("id"));

    }

    private class StoreAllPhotos extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... strings) {
            return Utiles.GET("?meth=getphotos_pager&p="+strings[0]+"&ida="+strings[1]+"&item_clicked="+strings[2]);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String json_data) {
            progressBar.setVisibility(View.INVISIBLE);
            // A "timeout" reply starts an identical request again, but the pager is still built
            // below from what the lists hold, so it shows at least the clicked photo while the
            // retry runs.
            if (json_data.equals("timeout")){
                new StoreAllPhotos().execute("1",intent.getStringExtra("ida"),intent.getStringExtra("id"));
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(json_data);
                    // data is read before status is checked, so a reply without a data array goes
                    // to the catch whatever its status.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonObject.getString("status").equals("done")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Photos are compared by full URL, so the clicked photo, already at
                            // index 0, is not added a second time when the server returns it in
                            // the page.
                            if (!images.contains("http://media.example/medea/files/med/"+object.getString("pic"))){
                                images.add("http://media.example/medea/files/med/"+object.getString("pic"));
                                titles.add(object.getString("title"));
                                desc.add(object.getString("text"));
                            }else {
                                Log.e("eESa","contain");
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG,"Json Not found !");
                    Log.v(TAG,json_data);
                }
            }
            // Runs on every path, including a parse failure, so the pager always gets an adapter
            // over the current lists.
            viewpagerAdapter = new ViewpagerAdapter(context,images,titles,desc);
            ViewPager pager_of_images = findViewById(R.id.pager);
            pager_of_images.setAdapter(viewpagerAdapter);
        }
    }
}
