/*
 * Shows the cover image of one audio item. onCreate reads the id extra and starts GetAudioDetails,
 * which fetches that item's details in the background. When the response status is "done", Picasso
 * loads the first record's pic into playerCover.
 */
package iq.mk.almaaref;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayer extends AppCompatActivity {

    Context context ;
    ImageView playerCover ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        getSupportActionBar().hide();

        Intent extra = getIntent();
        String id = extra.getStringExtra("id");

        context = this ;
        playerCover = findViewById(R.id.playerCover);

        // The request runs in the background, and the image is set later in onPostExecute on the
        // UI thread.
        new GetAudioDetails().execute(id);
    }

    private class GetAudioDetails extends AsyncTask<String , String , String>
    {

        @Override
        protected String doInBackground(String... strings) {
            // The response string is passed as-is to onPostExecute, which parses it on the UI
            // thread.
            return Utiles.GET("?meth=AudioDetails&id=" + strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String status = jsonObject.getString("status");
                if(status.equals("done")){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first record is used; an empty data array throws a JSONException,
                    // which is caught below and leaves the cover blank.
                    JSONObject current = jsonArray.getJSONObject(0);
                    Picasso.with(context)
                            .load("http://media-host.example/medea/files/med/" + current.getString("pic"))
                            .into(playerCover);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
