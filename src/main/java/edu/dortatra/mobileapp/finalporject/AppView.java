/*
 * Holds a list row's image and three text views, looked up once so a recycled row can be refilled
 * without searching again.
 */
package edu.dortatra.mobileapp.finalporject;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AppView {
    ImageView image;
    TextView song;
    TextView artist;
    TextView album;

    AppView(View v) {
        image = v.findViewById(R.id.imageView);
        song = v.findViewById(R.id.textView1);
        artist = v.findViewById(R.id.textView2);
        album = v.findViewById(R.id.textView3);
    }
}
