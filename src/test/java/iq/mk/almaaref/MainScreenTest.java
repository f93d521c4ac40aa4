/*
 * Checks that the main screen lists the server's books as rows in books_layout and that tapping a
 * row opens Book_details with that book's id. It also checks that the audio and photo buttons open
 * their screens.
 */
package iq.mk.almaaref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTest {

    @Test
    public void listsTheServersBooksAndOpensThemAudioAndPhotos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout books = main.findViewById(R.id.books_layout);
        waitFor(() -> books.getChildCount() == 2);
        assertEquals("تاريخ كربلاء", ((TextView) books.getChildAt(1).findViewById(R.id.title)).getText().toString());

        books.getChildAt(1).findViewById(R.id.parentBookRow).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Book_details.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("id"));

        // getNextStartedActivity takes started intents in order, so each check sees only what the
        // click before it started.
        main.findViewById(R.id.btn_audio).performClick();
        assertEquals(Audio.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_photos).performClick();
        assertEquals(Photos_library.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
