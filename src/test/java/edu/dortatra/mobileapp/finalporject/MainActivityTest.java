package edu.dortatra.mobileapp.finalporject;

import static edu.dortatra.mobileapp.finalporject.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Device.install();
        // Gives the shadow player media info for b.mp3 only: 1000 ms long, prepared with no delay.
        // The PREPARED and STARTED states asserted below for the second song depend on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b.mp3"), new MediaInfo(1000, 0));
    }

    /**
     * Songs must be added before launch, because only the first launch scans the MediaStore into
     * the Track table.
     */
    private static MainActivity launchWithTwoSongs() {
        Device.addSong("/music/a.mp3", "Alpha", "Ann", "First");
        Device.addSong("/music/b.mp3", "Beta", "Bob", "Second");
        return Device.launch();
    }

    /**
     * Idles the main looper first so pending layout runs. The position is a child index, which
     * matches the adapter position only while the list is scrolled to the top.
     */
    private static View row(MainActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.listViewProgram)).getChildAt(position);
    }

    /**
     * Gives the drawable resource the ImageView's picture was created from, so icons compare by
     * resource id.
     */
    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static ShadowMediaPlayer player(MainActivity activity) {
        // Reads the activity's private field by reflection; after recreate() this returns the new
        // screen's player.
        return shadowOf(ReflectionHelpers.<android.media.MediaPlayer>getField(activity, "mediaPlayer"));
    }

    private static void assertNoOpenDatabase() {
        // getActiveDatabases is a hidden static of SQLiteDatabase; "[]" means no database handle
        // is left open.
        assertEquals("[]", ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases").toString());
    }

    private static void assertListed(MainActivity activity, String... titles) {
        // Checks the count first, so an extra or missing song fails even when the rows shown
        // match.
        assertEquals(titles.length, ((ListView) activity.findViewById(R.id.listViewProgram)).getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(activity, i), R.id.textView1));
        }
    }

    @Test
    public void startScansSongsOnceAndListsThem() {
        MainActivity activity = launchWithTwoSongs();

        // Device.launch grants this request. The next test shows that no request is made when the
        // permission is already held.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertListed(activity, "Alpha", "Beta");
        View row = row(activity, 1);
        assertEquals("Bob", text(row, R.id.textView2));
        assertEquals("Second", text(row, R.id.textView3));
        assertEquals(R.drawable.musicnote, icon(row.findViewById(R.id.imageView)));

        // a later launch lists the saved Track table without scanning again
        Device.addSong("/music/c.mp3", "Gamma", "Cy", "Third");
        assertListed(Device.launch(), "Alpha", "Beta");
    }

    @Test
    public void startWithStorageAlreadyAllowedScansAtOnceAndStoresEachColumnUnderItsName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Alpha");
        song.put(MediaStore.Audio.Media.TRACK, 3);
        song.put(MediaStore.Audio.Media.YEAR, 1999);
        song.put(MediaStore.Audio.Media.DURATION, 1000);
        song.put(MediaStore.Audio.Media.DATE_ADDED, 1700000000);
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Device.addSong(song);
        MainActivity activity = Device.launch();

        // With the permission granted beforehand, no request is recorded and the scan runs during
        // launch itself.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertListed(activity, "Alpha");
        assertNoOpenDatabase();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.dbFilePath, null, SQLiteDatabase.OPEN_READONLY)) {
            // Concatenating five columns checks them all with one query. For example, TRACK 3 must
            // land in TrackNumber and YEAR 1999 in Year.
            assertEquals("3 1999 1000 1700000000 1", DatabaseUtils.stringForQuery(db,
                    "SELECT TrackNumber || ' ' || Year || ' ' || Duration || ' ' || DateAdded || ' ' || IsMusic FROM Track", null));
        }
    }

    @Test
    public void startWithNoSongsListsNothing() {
        // With an empty MediaStore the list is empty and the activity keeps running instead of
        // finishing.
        MainActivity activity = Device.launch();
        assertListed(activity);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingASongShowsItAndLoadsItIntoThePlayer() {
        MainActivity activity = launchWithTwoSongs();
        row(activity, 1).performClick();

        // The expected toast text begins with a space, and the label parts are joined exactly as
        // shown.
        assertEquals(" Title : Beta Artist : Bob Album : Second", ShadowToast.getTextOfLatestToast());
        assertEquals(State.PREPARED, player(activity).getState());
        assertEquals(DataSource.toDataSource("/music/b.mp3"), player(activity).getDataSource());
    }

    @Test
    public void tappingASongWhoseFileIsMissingIsLogged() {
        // Makes setting a.mp3 as the data source throw IOException, as it would for a missing
        // file.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/music/a.mp3"), new IOException());
        MainActivity activity = launchWithTwoSongs();
        row(activity, 0).performClick();

        // Takes the newest log entry, which the tap must have written.
        assertEquals("Song not found", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playButtonPlaysAndPausesTheSelectedSong() {
        MainActivity activity = launchWithTwoSongs();
        View play = activity.findViewById(R.id.playBtn);
        row(activity, 1).performClick();

        play.performClick();
        assertEquals(State.STARTED, player(activity).getState());
        assertEquals(R.drawable.ic_baseline_pause_24, icon(play));
        play.performClick();
        assertEquals(State.PAUSED, player(activity).getState());
        assertEquals(R.drawable.ic_baseline_play_arrow_24, icon(play));

        // rotating the screen releases the player of the screen it replaces
        ShadowMediaPlayer old = player(activity);
        // The old shadow is captured beforehand because recreate() replaces the activity and its
        // player.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.END, old.getState());
        assertNoOpenDatabase();
    }

    @Test
    public void reloadButtonAsksToBeHeldAndRescansWhenHeld() {
        MainActivity activity = launchWithTwoSongs();
        View reload = activity.findViewById(R.id.playBtn2);
        reload.performClick();
        assertEquals("Press and hold to find all songs on this device.", ShadowToast.getTextOfLatestToast());

        Device.addSong("/music/c.mp3", "Gamma", "Cy", "Third");
        // Gamma was added after launch, so it appears only if the long press scans the MediaStore
        // again.
        reload.performLongClick();
        assertListed(activity, "Alpha", "Beta", "Gamma");
    }

    @Test
    public void longPressingASongOpensItsDetailsAndBackClosesThem() {
        MainActivity activity = launchWithTwoSongs();
        row(activity, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNoOpenDatabase();

        View details = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        assertEquals("Beta", text(details, R.id.detailTitle));
        assertEquals("Bob", text(details, R.id.detailArtist));
        assertEquals("/music/b.mp3", text(details, R.id.detailPath));

        // Back must remove the details fragment from frameLayout and leave the list of both songs.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
        assertListed(activity, "Alpha", "Beta");
    }
}
