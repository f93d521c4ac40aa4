/*
 * Shows an intro screen with the app logo and text, and skips straight to MainActivity once the
 * user has pressed Start on an earlier launch. The skip depends on the firstTimeOpen preference,
 * which only the Start button writes. The button stays hidden until a timer reveals it.
 */
package iq.mk.almaaref;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class Preview_app extends AppCompatActivity {

    Context context;
    Typeface kufi_req ;
    Intent intent ;
    ImageView home_applogo ;
    TextView apptext ;
    Button btn_Start ;
    SharedPreferences sharedPreferences ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_app);
        context = this;
        Utiles.setRtlDirection(context);

        intent = new Intent(this,MainActivity.class);

        kufi_req = Typeface.createFromAsset(getAssets(),"fonts/kufi_req.ttf");

        home_applogo = findViewById(R.id.home_applogo);
        apptext = findViewById(R.id.apptext);
        btn_Start = findViewById(R.id.btn_Start);

        apptext.setTypeface(kufi_req);
        btn_Start.setTypeface(kufi_req);

        sharedPreferences = Utiles.preferences(context);
        // Only the exact stored value "yes" counts as seen; a missing key reads as the empty
        // default, so the intro is shown.
        if (sharedPreferences.getString("firstTimeOpen","").equals("yes") && !sharedPreferences.getString("firstTimeOpen","").isEmpty()){
            startActivity(intent);
            finish();
        }

          // The Start button is made visible with a one-second fade-in 13 seconds (13000 ms) after
          // onCreate posts this runnable.
          new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                    btn_Start.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeIn).duration(1000).playOn(findViewById(R.id.btn_Start));
              }
          },13000);

         btn_Start.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 startActivity(intent);
                 finish();
                 // The flag is written after MainActivity is launched; commit writes it
                 // synchronously, so the next launch skips the intro.
                 SharedPreferences.Editor editor = sharedPreferences.edit();
                 editor.putString("firstTimeOpen","yes");
                 editor.commit();
             }
         });

    }
}
