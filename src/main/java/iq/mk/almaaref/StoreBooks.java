/*
 * Fetches the book list from the server in the background, then back on the UI thread adds one row
 * per book to the given LinearLayout. Each row holds a cover image, a title and a tap handler that
 * opens Book_details with the book id. Rows are only ever appended, so running the task twice on
 * the same layout lists each book twice.
 */
package iq.mk.almaaref;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreBooks extends AsyncTask<String, String, String> {

    Context context;
    LinearLayout linearLayout;

    /**
     * Rows are added to this layout from onPostExecute, which AsyncTask runs on the UI thread.
     */
    public StoreBooks(Context context, LinearLayout linearLayout) {
        this.context = context;
        this.linearLayout = linearLayout;
    }



    @Override
    protected String doInBackground(String... strings) {

        return Utiles.GET("?meth=books");
    }

    @Override
    protected void onPostExecute(String json_data) {
        try {
            final JSONObject jsonObject =new JSONObject(json_data);

            // Only a "done" status adds rows; any other status leaves the layout unchanged.
            if (jsonObject.getString("status").equals("done")){

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0 ; i < jsonArray.length();i++){

                     JSONObject object = jsonArray.getJSONObject(i);
                    Log.i("loopers",String.valueOf(i));

                    // The typeface and inflater are created anew for each book inside the loop.
                    Typeface kufi = Typeface.createFromAsset(context.getAssets(),"fonts/kufi_req.ttf");
                    LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                    View view = layoutInflater.inflate(R.layout.books_librow,null,false);
                    RelativeLayout  parentBookRow = view.findViewById(R.id.parentBookRow);
                    ImageView img_book = view.findViewById(R.id.img_book);

                    // Covers are loaded from the large-size media path, unlike the grid
                    // thumbnails, which use the med path.
                    Picasso.with(context).load("http://media.example/medea/files/large/"+object.getString("pic")).into(img_book);
                    // idm is captured in a final local so each row's listener opens its own book
                    // rather than the last one parsed.
                    final String id = object.getString("idm");
                    TextView title = view.findViewById(R.id.title);
                    title.setText(object.getString("titlem"));
                    title.setTypeface(kufi);

                    linearLayout.addView(view);

                    parentBookRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context,Book_details .class);
                            intent.putExtra("id",id);
                            context.startActivity(intent);
                        }
                    });

                }


            }

        } catch (JSONException e) {
            // A parse error stops the loop, but rows already added for earlier books stay in the
            // layout.
            e.printStackTrace();
        }
    }
}
