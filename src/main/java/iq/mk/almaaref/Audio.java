/*
 * Shows a fixed list of audio sections, loads each section's items from the server page by page,
 * and streams the chosen item through one shared MediaPlayer. Tapping a section stores its id as
 * the item list's tag, swaps the sections panel for the items panel and starts StoreAudiosByida.
 * That task appends results to names and ids, which Sadapter displays, and the scroll listener
 * asks for the next page near the end of the list. Tapping an item, or opening the screen with a
 * file extra, runs PlayingAudio, which resets the player and prepares the stream asynchronously.
 * pressbackbutton, play_callback, audio_prepared and the paging fields carry state between these
 * callbacks, and Back from the items panel resets all of them.
 */
package iq.mk.almaaref;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import iq.mk.almaaref.AudioClasses.AudioModels;
import iq.mk.almaaref.AudioClasses.SectionsAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Audio extends AppCompatActivity {
    /**
     * Screen height in pixels, read from the default display in onCreate.
     */
    int height;
    Context context;
    LayoutInflater layoutInflater;
    ListView sections_listView ;
    ListView audoItems_listView;
    LinearLayout nav_section ;
    LinearLayout nav_audioItems ;
    /**
     * 1 while the items panel is showing and 0 on the sections panel; onBackPressed uses it to
     * choose between returning to the sections and leaving the activity.
     */
    int pressbackbutton = 0 ;
    RelativeLayout player_area;
    MediaPlayer mp;
    ProgressDialog progressDialog;
    /**
     * 0 means playing with the pause icon shown, 1 means paused by the user; the play button flips
     * it, and onResume restarts playback only when it is 0.
     */
    int play_callback = 0;
    /**
     * Becomes true only in onPrepared, and is cleared when a new track starts loading or on Back,
     * so onResume never calls start on a player that is still preparing.
     */
    boolean audio_prepared = false;
    ProgressBar audioPre;
    TextView title_playing ;
    ImageView icon_play ;

    ArrayList<AudioModels> Audio_arrayList ;
    SectionsAdapter Sadapter;
    /**
     * Shared by reference with Sadapter, so rows that StoreAudiosByida appends here appear after
     * fillAudioItems runs; ids holds the value read from each item's "file" field.
     */
    ArrayList<String> names ;
    ArrayList<String> ids ;

    /**
     * Endless-scroll state: a page is requested when the last visible row is within
     * visibleThreshold rows of the end, currentPage counts pages received and is sent as last_id,
     * previousTotal is the row count after the last page, and loading blocks further requests
     * until that count grows.
     */
    private int visibleThreshold = 2;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        this.context = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("صوتيات تراثية");
        actionBar.setDisplayHomeAsUpEnabled(true);

        init_views();

        // Arraylist of Audios
        Audio_arrayList = new ArrayList<AudioModels>();
        names = new ArrayList<>();
        ids = new ArrayList<>();

        // Created once over the same list objects that StoreAudiosByida fills, so later pages
        // reuse this adapter rather than a new one.
        Sadapter = new SectionsAdapter(context , names , ids);
        // array list of Sections

        fillSectionListView(sections_listView);

        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;

        Intent intent = getIntent();
        // Opened from elsewhere with title and file extras: the file starts playing at once, and
        // the spinner replaces the play button until onPrepared swaps them back.
        if (intent.getExtras() != null)
        {
            String title = intent.getStringExtra("title");
            String file = intent.getStringExtra("file");
            new PlayingAudio().execute(file);

            audioPre.setVisibility(View.VISIBLE);
            icon_play.setVisibility(View.INVISIBLE);
            // Shows the pause icon because playback starts on its own once preparation finishes.
            icon_play.setImageResource(android.R.drawable.ic_media_pause);

            player_area.setVisibility(View.VISIBLE);
            title_playing.setText(title);

        }

        audoItems_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: if the first page of 15 rows arrives, totalItemCount goes from 0 to 15,
                // so loading turns false, previousTotal becomes 15 and currentPage 1; the next
                // page is requested once firstVisibleItem plus 2 reaches 15 minus the visible
                // count.
                if(loading){
                    if(totalItemCount > previousTotal){
                        loading = false;
                        previousTotal = totalItemCount;
                        currentPage++;
                    }

                }
                // The list's tag is the section id stored by the section click handler, and
                // setting loading back to true stops the same page from being requested on every
                // scroll event.
                if(!loading && (totalItemCount - visibleItemCount) <= firstVisibleItem + visibleThreshold ){
                    new StoreAudiosByida().execute(view.getTag().toString() , String.valueOf(currentPage));
                    loading = true;

                }
            }
        });
    }

    // Return back to main activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Returns to the parent activity declared for this screen instead of just
                // finishing this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init_views()
    {
        sections_listView = findViewById(R.id.sections_lv);
        audoItems_listView = findViewById(R.id.audioItems_lv);
        nav_section = findViewById(R.id.nav_sections);
        nav_audioItems = findViewById(R.id.nav_audio_items);
        player_area = findViewById(R.id.player_area);
        title_playing = findViewById(R.id.title_playing);
        icon_play = findViewById(R.id.icon_playing);
        audioPre = findViewById(R.id.audioPre);

        // Kept for inflating views; it is taken from the activity context set in onCreate, so
        // init_views must run after that assignment.
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));

        // One player serves the whole activity: it is reset before each new source and released in
        // onDestroy.
        mp= new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);


        icon_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips between pause and resume and keeps the icon and play_callback in step, so
                // onResume and the item click read the same state.
                if(play_callback == 0)
                {
                    mp.pause();
                    icon_play.setImageResource(android.R.drawable.ic_media_play);
                    play_callback = 1 ;
                } else {
                    mp.start();

                    icon_play.setImageResource(android.R.drawable.ic_media_pause);
                    play_callback = 0;
                }
            }
        });

    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        if (keyCode== KeyEvent.KEYCODE_BACK)
        {
            // Back goes through onBackPressed so the items panel closes before the activity does;
            // returning false leaves the key unhandled for the rest of the chain.
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // Resets paging so the next section starts again at page 0 with a fresh row count.
        loading = true;
        visibleThreshold = 2;
        currentPage = 0;
        previousTotal = 0;
        if (pressbackbutton == 1)
        {
            YoYo.with(Techniques.TakingOff)
                    .duration(1000)
                    .playOn(findViewById(R.id.nav_audio_items));

            nav_audioItems.setVisibility(View.INVISIBLE);
            nav_section.setVisibility(View.VISIBLE);

            // Empties the lists shared with Sadapter and stops and resets the player, so the next
            // section starts with no rows and no leftover track.
            Audio_arrayList.clear();
            names.clear();
            ids.clear();
            mp.stop();
            mp.reset();
            audio_prepared = false;
            pressbackbutton=0;
        } else {
            pressbackbutton=0;
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes playback only for a prepared track the user has not paused.
        if (audio_prepared && play_callback == 0) {
            mp.start();
        }
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources; mp must not be used after this.
        mp.release();
        super.onDestroy();
    }

    private void fillSectionListView(ListView section_listView)
    {
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<>();

        // Parallel to values: the id at each index belongs to the section name at the same index,
        // and the clicked row's tag is later read as that section id.
        ids.add("31");
        ids.add("35");
        ids.add("36");
        ids.add("32");
        ids.add("33");
        ids.add("34");
        ids.add("47");

        values.add("صوتيات قسم المعارف");
        values.add("صوتيات معهد القرآن للرجال");
        values.add("صوتيات معهد القرآن للنساء");
        values.add("صوتيات مركز تراث كربلاء");
        values.add("صوتيات مركز تراث الحلة");
        values.add("صوتيات مركز تراث البصرة");
        values.add("صوتيات مدارس الكفيل النسوية");

        // This adapter holds the fixed section lists and is separate from Sadapter, which serves
        // the audio items list.
        section_listView.setAdapter(new SectionsAdapter(context , values , ids));


        sections_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The section id is stored on the items list so the scroll listener can request
                // later pages of the same section.
                audoItems_listView.setTag(view.getTag().toString());
                nav_section.setVisibility(View.INVISIBLE);

                YoYo.with(Techniques.Landing)
                        .duration(1000)
                        .playOn(findViewById(R.id.nav_audio_items));

                nav_audioItems.setVisibility(View.VISIBLE);

                if(pressbackbutton == 0) { pressbackbutton=1;}

                // Load the audio items of the selected section
                new StoreAudiosByida().execute(view.getTag().toString() ,String.valueOf(currentPage));

            }

        });

        // The clicked row's tag goes to playAudio as the file path appended to the media base
        // address.
        audoItems_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                new PlayingAudio().execute(view.getTag().toString());

                audioPre.setVisibility(View.VISIBLE);
                icon_play.setVisibility(View.INVISIBLE);

                // The player bar title is copied from the row's standard text1 view.
                TextView title_audioItem = view.findViewById(android.R.id.text1);

                icon_play.setImageResource(android.R.drawable.ic_media_pause);
                // A newly chosen track always starts in the playing state, so the next tap on the
                // button pauses it.
                play_callback = 0;

                player_area.setVisibility(View.VISIBLE);
                title_playing.setText(title_audioItem.getText().toString());

            }
        });
    }

    /**
     * reset returns the player to its idle state so setDataSource is allowed, and prepareAsync
     * returns at once. onPrepared runs on the main thread, which created mp, so it can update the
     * spinner and the play button. The method returns false only when setting the source throws
     * IOException; true means preparation has started, not that the stream plays.
     */
    private boolean playAudio(String url)
    {
        mp.reset();
        try {
            mp.setDataSource("http://media-host.example/medea/files/sound/" + url);
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    audio_prepared = true;

                    audioPre.setVisibility(View.INVISIBLE);
                    icon_play.setVisibility(View.VISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 15 or fewer names means a first or short page, so Sadapter is set on the list; more than 15
     * means later pages were appended to the same lists, so the existing adapter is only told that
     * its data changed.
     */
    private void fillAudioItems(ListView listView)
    {
        if(names.size() == 15) {
            listView.setAdapter(Sadapter);
        } else if(names.size() > 15) {
            Sadapter.notifyDataSetChanged();
        } else if(names.size() < 15) {
            listView.setAdapter(Sadapter);
        }

    }

    // Fetching data from server in background jobs
    // ##########################################################################
    private class StoreAudiosByida extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the section id and strings[1] the page counter, which the server
            // receives as last_id.
            return Utiles.GET("?meth=getaudioByida&ida=" + strings[0] + "&last_id=" + strings[1] );
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.v("appdev" , values[0]);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, so the wait dialog is already showing
            // while the fetch is in progress.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so a malformed response cannot leave it on
            // screen.
            progressDialog.dismiss();
            try{
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // Rows are added only when the status is "done"; fillAudioItems still runs for
                // other statuses, which refreshes the list with no new rows.
                if(status.equals("done")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject current = jsonArray.getJSONObject(i);

                        String title = current.getString("title");
                        String content = current.getString("text");
                        String image = current.getString("image");
                        String file = current.getString("file");
                        // Read from the same "file" field as file, so each entry added to ids is a
                        // file name.
                        String f_id = current.getString("file");


                        // Feed into array List
                        Audio_arrayList.add(new AudioModels(title , content , image , file ,f_id));

                        // Feed data to string array
                        names.add(title);
                        ids.add(f_id);

                        Log.v("Audios" , title);
                    }
                }

                fillAudioItems(audoItems_listView);
            } catch (JSONException e) {
                Log.e("Json" , "Not Found !");
                e.printStackTrace();
            }
        }
    }

    /**
     * onPreExecute runs on the UI thread and stops any current track, then doInBackground calls
     * playAudio off the main thread.
     */
    private class PlayingAudio extends AsyncTask<String , String ,String>
    {
        @Override
        protected void onPreExecute() {

            // Cleared first so onResume cannot start the player while the new source is loading.
            audio_prepared = false;
            if(mp.isPlaying()) {
                mp.stop();
                mp.reset();
            }

        }

        @Override
        protected String doInBackground(String... strings) {

            if(playAudio(strings[0]))
            {
             return "played";
            } else {
                return "error";
            }

        }
    }
}
