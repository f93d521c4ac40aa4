package iq.mk.almaaref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AudioTest extends AppTest {

    static final String SOUND = "http://media-host.example/medea/files/sound/";

    // A device finds the sound file; Robolectric's player is told of it
    static ActivityController<Audio> open(Intent intent, String... files) {
        for (String file : files) {
            // Each file gets a 60000 ms duration and a 10 ms preparation delay, so preparation
            // completes once the looper has run 10 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOUND + file), new ShadowMediaPlayer.MediaInfo(60000, 10));
        }
        ActivityController<Audio> controller = Robolectric.buildActivity(Audio.class, intent).create();
        // This is set after create and before start, so mp exists but has not been used yet;
        // EMULATE makes calls in the wrong state behave as Android's player does.
        shadowOf(controller.get().mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        return controller.start().resume().visible();
    }

    static int items(ListView list) {
        // A list with no adapter yet counts as empty, so waitFor can poll before the data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void browsesASectionPlaysAnItemAndGoesBack() throws Exception {
        Audio audio = open(new Intent(), "a301.wav", "a302.wav").get();
        ListView sections = audio.findViewById(R.id.sections_lv);
        ListView list = audio.findViewById(R.id.audioItems_lv);
        assertEquals(7, sections.getAdapter().getCount());

        sections.performItemClick(sections.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.nav_audio_items).getVisibility());
        waitFor(() -> items(list) == 15 && list.getChildCount() > 0);
        list.setSelection(14);
        // Scrolling to the last row loads the next page, which for this section adds 2 items, 17
        // in all.
        waitFor(() -> items(list) == 17);

        list.setSelection(0);
        // After returning to the top, getChildAt(0) is the first item again.
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> audio.mp.isPlaying());
        assertEquals(DataSource.toDataSource(SOUND + "a301.wav"), shadowOf(audio.mp).getDataSource());
        assertEquals(View.VISIBLE, audio.player_area.getVisibility());
        assertEquals("محاضرة 1", audio.title_playing.getText().toString());

        audio.icon_play.performClick();
        assertFalse(audio.mp.isPlaying());
        audio.icon_play.performClick();
        assertTrue(audio.mp.isPlaying());

        // Choosing another item while one plays switches the source, so the wait requires both the
        // second file and playback.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> audio.mp.isPlaying() && DataSource.toDataSource(SOUND + "a302.wav").equals(shadowOf(audio.mp).getDataSource()));
        assertEquals(View.VISIBLE, audio.icon_play.getVisibility());

        // The first back leaves the item list for the sections and stops playback without
        // finishing; only the second back finishes the activity.
        audio.onBackPressed();
        assertEquals(View.VISIBLE, audio.nav_section.getVisibility());
        assertFalse(audio.mp.isPlaying());
        assertFalse(audio.isFinishing());
        audio.onBackPressed();
        assertTrue(audio.isFinishing());
    }

    @Test
    public void upReturnsToTheMainScreen() {
        Audio audio = open(new Intent()).get();
        assertTrue(audio.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Up is handled (true), and the parent declared for Audio is MainActivity.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(audio));
    }

    @Test
    public void playsTheFileItIsStartedWith() throws Exception {
        Audio audio = open(new Intent().putExtra("title", "تلاوة 2").putExtra("file", "a352.wav"), "a352.wav").get();
        waitFor(() -> audio.mp.isPlaying());
        assertEquals(DataSource.toDataSource(SOUND + "a352.wav"), shadowOf(audio.mp).getDataSource());
        assertEquals("تلاوة 2", audio.title_playing.getText().toString());
    }

    @Test
    public void resumingKeepsAnIdleOrPausedPlayerAndLeavingReleasesIt() throws Exception {
        // Opened without a file, the player is never given a source and stays IDLE.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(open(new Intent()).get().mp).getState());

        ActivityController<Audio> controller = open(new Intent().putExtra("title", "تلاوة 1").putExtra("file", "a351.wav"), "a351.wav");
        Audio audio = controller.get();
        waitFor(() -> audio.mp.isPlaying());
        audio.icon_play.performClick();
        // A player paused by the user stays paused after the activity is paused and resumed.
        controller.pause().resume();
        assertFalse(audio.mp.isPlaying());
        controller.pause().stop().destroy();
        // Destroying the activity releases the player, which Robolectric records as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio.mp).getState());
    }

    @Test
    public void playerShowsTheAudiosCover() throws Exception {
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, new Intent().putExtra("id", "301")).setup().get();
        // This passes only once a drawable is set on the cover for audio 301.
        waitFor(() -> player.playerCover.getDrawable() != null);
    }
}
