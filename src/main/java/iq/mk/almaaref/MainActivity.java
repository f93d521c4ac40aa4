/*
 * Main screen: it applies right-to-left layout and hands the books layout to a StoreBooks task.
 * open_audio and open_photos take a View so they can serve as click handlers, and they start the
 * Audio and Photos_library screens.
 */
package iq.mk.almaaref;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utiles.setRtlDirection(this);

        new StoreBooks(this, findViewById(R.id.books_layout)).execute();
    }

    public void open_audio(View v)
    {
        startActivity(new Intent(this, Audio.class));
    }

    public void open_photos(View v)
    {
        startActivity(new Intent(this, Photos_library.class));
    }
}
