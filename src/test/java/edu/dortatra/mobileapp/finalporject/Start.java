package edu.dortatra.mobileapp.finalporject;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: Wave launched from the launcher under Robolectric, with the songs given in
// -Dsongs ("path|title|artist|album", separated by ';') in the MediaStore stand-in.
// It prints the list that MainActivity shows. See README.md.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Device.install();
        // An unset property gives one empty entry, which has one field and is skipped. Limit -1
        // keeps trailing empty fields, so "p|t|a|" gives 4.
        for (String song : System.getProperty("songs", "").split(";")) {
            String[] field = song.split("\\|", -1);
            if (field.length == 4) {
                Device.addSong(field[0], field[1], field[2], field[3]);
            }
        }
        ListView list = Device.launch().findViewById(R.id.listViewProgram);
        System.out.println("Wave lists " + list.getCount() + " songs:");
        // getChildCount counts only the rows laid out, so a list longer than the screen prints
        // fewer rows than getCount.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(" " + Device.text(row, R.id.textView1) + " | "
                    + Device.text(row, R.id.textView2) + " | " + Device.text(row, R.id.textView3));
        }
    }
}
