/*
 * Lists the photos of one section in a two-column grid, loads them page by page from the server as
 * the user scrolls, and lets the user switch sections with a spinner. Five parallel lists are
 * shared with Photos_Adapter, and StoreAllPhotos appends each fetched page to them on the UI
 * thread. Selecting a section clears the lists, resets the paging state and fetches page 1. The
 * scroll listener then requests the following pages for the section kept in ida_forGridview.
 */
package iq.mk.almaaref;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photos_library extends AppCompatActivity {
    static final String TAG = "iq.mk.almaaref";

    Context context;
    GridView photos_gridView ;
    Spinner section_spinner ;
    Toolbar mToolBar;
    ArrayList<String> photos , ids ,ida,titles , desc ;
    int width ,
        height ;
    Typeface kufi_req ;
    Photos_Adapter photos_adapter;
    TextView activity_title;
    ProgressBar progressBar ;
    /**
     * Section id the scroll listener uses for later pages; it starts at the id of the first
     * spinner entry and is replaced on each selection.
     */
    String ida_forGridview =  "49";
    /**
     * Paging state: loading is true while a page is awaited, previousTotal is the item count seen
     * when the last page arrived, and currentPage counts the pages received.
     */
    private  int visibleThreshold = 2;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_library);
        context = this;

        Utiles.setRtlDirection(context);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;  height = point.y;

        kufi_req = Typeface.createFromAsset(getAssets(),"fonts/kufi_req.ttf");
        photos_gridView = findViewById(R.id.photos_gridView);
        progressBar = findViewById(R.id.progressBar);
        section_spinner = findViewById(R.id.sections_spinner);
        activity_title = findViewById(R.id.activity_title);

        mToolBar = findViewById(R.id.mToolBar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        photos = new ArrayList<String>();
        ids = new ArrayList<String>();
        ida = new ArrayList<String>();
        titles = new ArrayList<String>();
        desc = new ArrayList<String>();
        photos_adapter = new Photos_Adapter(context, photos,ids,ida,titles,desc);
        activity_title.setTypeface(kufi_req);

        addDataToSectionsPhotos(section_spinner);

        photos_gridView.setColumnWidth(width/2);

        photos_gridView.setTag(ida_forGridview);

        // Loads the next page when the grid is scrolled near its end
        photos_gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loading){
                    // A rise in totalItemCount means the awaited page has arrived, so the new
                    // count is recorded and the page counted. For example, a first page of 10
                    // items gives previousTotal 10 and currentPage 1.
                    if (totalItemCount>previousTotal){
                        loading = false;
                        previousTotal = totalItemCount;
                        currentPage ++;
                    }
                }
                // Fetches the next page once no more than visibleThreshold items remain below the
                // visible ones. With 10 items and 6 visible from position 4, 10-6=4 <= 4+2, so
                // page 2 is requested, and loading then holds off further requests until the count
                // rises.
                if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem+visibleThreshold)){
                    new StoreAllPhotos().execute(String.valueOf(currentPage+1),ida_forGridview);
                    loading = true;
                    Log.i(TAG,"okay");
                }
            }

        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void addDataToSectionsPhotos(Spinner spinner){
            PhotosSpinnerAdapter adapter = new PhotosSpinnerAdapter(context);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // All five lists are cleared together to stay aligned, and the adapter is
                    // notified so the grid empties before the new section arrives.
                    photos.clear();
                    ids.clear();
                    ida.clear();
                    titles.clear();
                    desc.clear();

                    photos_adapter.notifyDataSetChanged();

                    // Paging returns to its starting state so the scroll listener counts the new
                    // section's pages from zero.
                    loading = true;
                    visibleThreshold = 2;
                    currentPage = 0;
                    previousTotal = 0;
                    // The section id comes from the row tag set by PhotosSpinnerAdapter; it is
                    // also stored below for the scroll listener's later page requests.
                    new StoreAllPhotos().execute("1",String.valueOf(view.getTag()));

                    ida_forGridview = view.getTag().toString();
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


    }

    private class StoreAllPhotos extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... strings) {
            return Utiles.GET("?meth=allphotos&p="+strings[0]+"&ida="+strings[1]);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String json_data) {
            progressBar.setVisibility(View.INVISIBLE);

            Log.i(TAG,json_data);

            try {
                JSONObject jsonObject = new JSONObject(json_data);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if (jsonObject.getString("status").equals("done")){
                    // Each item fills all five lists at once, keeping index i aligned across them
                    // for Photos_Adapter.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ids.add(object.getString("id"));
                        photos.add(object.getString("pic"));
                        ida.add(object.getString("ida"));
                        titles.add(object.getString("title"));
                        desc.add(object.getString("text"));
                    }
                }
            } catch (JSONException e) {
                Log.v(TAG, "Json Not found !");
            }
            // While the lists hold at most 10 items the adapter is attached to the grid again;
            // past that, only a refresh is sent. For example, a first page of 10 attaches it, and
            // a second page bringing the total to 20 only notifies.
            if (photos.size() <= 10){
                photos_gridView.setAdapter(photos_adapter);
            }else {
                photos_adapter.notifyDataSetChanged();
            }

        }
    }



}
