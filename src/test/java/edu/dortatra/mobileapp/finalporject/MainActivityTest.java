package edu.dortatra.mobileapp.finalporject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Device.install();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertListed(MainActivity activity, String... titles) {
        ListView list = activity.findViewById(R.id.listViewProgram);
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.textView1));
        }
    }

    @Test
    public void startScansSongsOnceAndListsThem() {
        Device.addSong("/music/a.mp3", "Alpha", "Ann", "First");
        Device.addSong("/music/b.mp3", "Beta", "Bob", "Second");
        MainActivity activity = Device.launch();

        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertListed(activity, "Alpha", "Beta");
        View row = ((ListView) activity.findViewById(R.id.listViewProgram)).getChildAt(1);
        assertEquals("Bob", text(row, R.id.textView2));
        assertEquals("Second", text(row, R.id.textView3));
        assertEquals(R.drawable.musicnote, shadowOf(((ImageView) row.findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());

        // a later launch lists the saved Track table without scanning again
        Device.addSong("/music/c.mp3", "Gamma", "Cy", "Third");
        assertListed(Device.launch(), "Alpha", "Beta");
    }

    @Test
    public void startWithNoSongsListsNothing() {
        assertListed(Device.launch());
    }
}
