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
        image = (ImageView) v.findViewById(R.id.imageView);
        song = (TextView) v.findViewById(R.id.textView1);
        artist = (TextView) v.findViewById(R.id.textView2);
        album = (TextView) v.findViewById(R.id.textView3);
    }
}
