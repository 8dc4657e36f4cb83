package edu.dortatra.mobileapp.finalporject;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;

/**
 * Copies audio entries from MediaStore into a local Track table, lists them, and plays one at a
 * time through a single MediaPlayer.
 */
public class MainActivity extends AppCompatActivity {

    // reference to the database
    SQLiteDatabase db;
    // media player for playing local audio files on device
    private MediaPlayer mediaPlayer;
    // flag for checking if a song is already playing
    boolean playingSong = false;
    // reference to the floating play and reload buttons
    private FloatingActionButton playButton, reloadButton;
    // listview for populating song titles
    ListView listView;
    // file path for the selected song
    String selectedSong;
    // file path of the database
    String dbFilePath;
    // request code used when asking for permission to read external storage
    private int PERMISSION_REQUEST;
    // how many rows are in the database
    long rowCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The request is answered later, so the check below still sees the state from before
            // the user's answer. On a fresh install the first scan runs from
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.v("permission_tag", "PERMISSION DENIED");
        }

        // link the button references with their corresponding button in the UI
        playButton = findViewById(R.id.playBtn);
        reloadButton = findViewById(R.id.playBtn2);

        // open database connection
        dbFilePath = "/data/data/" + this.getPackageName() + "/" + "wave.db";
        // The database lives under the app's own data directory and is created on first open.
        db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

        // initialize media player
        mediaPlayer = new MediaPlayer();

        // get number of entries in Track table
        try {
            // queryNumEntries throws when the Track table does not exist yet. That is how a first
            // run is detected and sent to dbSearch.
            rowCount = DatabaseUtils.queryNumEntries(db, "Track");
            // updateUIWithDb opens its own connection, so this one is closed first.
            db.close();
            // if the Track table already exists, show the db results in UI
            updateUIWithDb();
        } catch (RuntimeException rx) {
            db.close();
            // look for items on the hard drive and create the Track table,
            // once reading external storage is allowed
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // Without the permission the list stays empty until the grant callback or a long
                // press on reload runs the scan.
                dbSearch();
            }
        }

        // must close database when done with it
        db.close();

        reloadButton.setOnClickListener(new View.OnClickListener() {
            // on single click
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Press and hold to find all songs on " +
                        "this device.", Toast.LENGTH_SHORT).show();
            }
        });

        // A full rescan drops and rebuilds the table, so it is bound to a long press, and a single
        // tap only shows a hint.
        reloadButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // if the reload button is held, look for new songs on the hard drive
                // and create the Track table
                dbSearch();
                return true;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if the play button is pressed, pause or play the selected song
                if (playingSong) {
                    // If the player rejects pause or start with IllegalStateException, for example
                    // before any song is prepared, the flag and icon stay unchanged.
                    try {
                        mediaPlayer.pause();
                        playButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                        playingSong = false;
                    } catch (IllegalStateException ex) {
                        Toast.makeText(MainActivity.this, "Please select a song",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        mediaPlayer.start();
                        playButton.setImageResource(R.drawable.ic_baseline_pause_24);
                        playingSong = true;
                    } catch (IllegalStateException ex) {
                        Toast.makeText(MainActivity.this, "Please select a song",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // once reading external storage is allowed, look for songs on the hard drive
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dbSearch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release the media player's native resources and stop its playback
        mediaPlayer.release();
    }

    /**
     * Every run drops Track, so IDs restart at 1 and the rows mirror MediaStore as it is at this
     * moment.
     */
    public void dbSearch() {
        // reopen database connection
        db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

        // recreate the track table
        db.execSQL("DROP TABLE IF EXISTS Track");

        // All columns have TEXT affinity, so Year, inserted as an integer, is stored as text.
        // AlbumArtists is never filled and stays NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS Track (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, FilePath TEXT, " +
                "TrackTitle TEXT, Artists TEXT, AlbumTitle TEXT, AlbumKey TEXT, " +
                "AlbumArtists TEXT, TrackNumber TEXT, Year TEXT, Duration TEXT, " +
                "DateAdded TEXT, IsMusic TEXT" +
                ");");

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // MediaStore column names
        final String FILE = MediaStore.Audio.Media.DATA;
        final String TITLE = MediaStore.Audio.Media.TITLE;
        final String ARTIST = MediaStore.Audio.Media.ARTIST;
        final String ALBUM = MediaStore.Audio.Media.ALBUM;
        final String ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;
        final String TRACK = MediaStore.Audio.Media.TRACK;
        final String YEAR = MediaStore.Audio.Media.YEAR;
        final String DURATION = MediaStore.Audio.Media.DURATION;
        final String DATE_ADDED = MediaStore.Audio.Media.DATE_ADDED;
        final String IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC;
        final String IS_ALARM = MediaStore.Audio.Media.IS_ALARM;
        final String IS_NOTIFICATION = MediaStore.Audio.Media.IS_NOTIFICATION;
        final String IS_PODCAST = MediaStore.Audio.Media.IS_PODCAST;
        final String IS_RINGTONE = MediaStore.Audio.Media.IS_RINGTONE;

        // This order fixes the indexes read below: 0 is the file path through 9 is IS_MUSIC. The
        // four trailing flags are fetched but not stored.
        String[] columns = {
                FILE,
                TITLE, // track title
                ARTIST, // artists
                ALBUM, // album title
                ALBUM_ID,
                TRACK,
                YEAR,
                DURATION,
                DATE_ADDED, //date_added
                IS_MUSIC,
                IS_ALARM,
                IS_NOTIFICATION,
                IS_PODCAST,
                IS_RINGTONE
        };

        // There is no selection or sort order, so every audio entry comes back in the provider's
        // order, including alarms and ringtones.
        Cursor cursor = this.getContentResolver().query(uri, columns, null, null, null);

        // A null or empty cursor leaves Track empty, so rowCount becomes 0 and the list shows
        // nothing.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ContentValues vals = new ContentValues();
                vals.put("FilePath", cursor.getString(0)); // file path
                vals.put("TrackTitle", cursor.getString(1)); // track title
                vals.put("Artists", cursor.getString(2)); // artists
                vals.put("AlbumTitle", cursor.getString(3)); // album title
                vals.put("AlbumKey", cursor.getString(4));
                vals.put("TrackNumber", cursor.getString(5));
                vals.put("Year", cursor.getInt(6));
                vals.put("Duration", cursor.getString(7));
                vals.put("DateAdded", cursor.getString(8));
                vals.put("IsMusic", cursor.getString(9));
                db.insert("Track", null, vals);
            } while (cursor.moveToNext());

            cursor.close();
        } else {
            Log.v("my_test_tag", "cursor was empty");
        }

        // get number of entries in Track table
        rowCount = DatabaseUtils.queryNumEntries(db, "Track");
        // close database
        db.close();

        // update the UI with the Track table data
        updateUIWithDb();
    }

    /**
     * The arrays are sized from rowCount, so it must be refreshed from this same table first. A
     * table with more rows than rowCount would overrun index i.
     */
    public void updateUIWithDb() {
        // Drops any loaded song, because the rebuilt list may no longer hold the selected path.
        mediaPlayer.reset();
        // reopen database connection
        db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
        String[] songName = new String[(int) rowCount];
        int[] images = new int[(int) rowCount];
        String[] songArtist = new String[(int) rowCount];
        String[] songAlbum = new String[(int) rowCount];
        int[] songID = new int[(int) rowCount];
        String[] filePaths = new String[(int) rowCount];

        // This query has no ORDER BY. detailView runs the same query and relies on it returning
        // rows in the same order as the list.
        Cursor cursor = db.rawQuery("Select * from Track", null);

        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                String path = cursor.getString(cursor.getColumnIndex("FilePath"));
                String name = cursor.getString(cursor.getColumnIndex("TrackTitle"));
                String artist = cursor.getString(cursor.getColumnIndex("Artists"));
                String album = cursor.getString(cursor.getColumnIndex("AlbumTitle"));
                int id = cursor.getInt(cursor.getColumnIndex("ID"));

                songName[i] = name;
                // Every row shows the same drawable.
                images[i] = R.drawable.musicnote;
                songArtist[i] = artist;
                songAlbum[i] = album;
                songID[i] = id;
                filePaths[i] = path;
                i++;
            }
            while (cursor.moveToNext());
            cursor.close();
        }

        // access the list view and display all items from the song table
        listView = findViewById(R.id.listViewProgram);
        AppAdapter adapter = new AppAdapter(this, songName, images, songArtist, songAlbum, filePaths, songID, this);
        listView.setAdapter(adapter);
        db.close();
    }

    /**
     * Selecting a song stops playback: reset returns the player to idle and the icon switches to
     * play.
     */
    public void selectSong(String source) {
        selectedSong = source;
        playButton.setImageResource(R.drawable.ic_baseline_play_arrow_24);

        // With a null path the player is not reset, so the previously prepared song stays loaded.
        if (selectedSong != null) {
            try {
                mediaPlayer.reset();
                playingSong = false;

                mediaPlayer.setDataSource(selectedSong);
                // prepare loads the file synchronously on the UI thread. On IOException the
                // failure is only logged and the song is not prepared.
                mediaPlayer.prepare();
            } catch (IOException ex) {
                Log.v("", "Song not found");
            }
        }

    }

    /**
     * Returning true consumes the long press so the row's click listener does not also fire.
     */
    public boolean detailView(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SecondFragment secondFragment = new SecondFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Bundle datatopass = new Bundle();

        // open database connection
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

        Cursor cursor = db.rawQuery("Select * from Track", null);

        // A position outside the cursor leaves the bundle empty, yet the fragment is still shown.
        if (cursor != null && cursor.moveToPosition(position)) {
            String path = cursor.getString(cursor.getColumnIndex("FilePath"));
            String name = cursor.getString(cursor.getColumnIndex("TrackTitle"));
            String artist = cursor.getString(cursor.getColumnIndex("Artists"));

            datatopass.putString("path", path);
            datatopass.putString("title", name);
            datatopass.putString("artist", artist);

            cursor.close();
        }
        db.close();
        secondFragment.setArguments(datatopass);
        // Each long press adds another fragment over frameLayout, and Back pops them one at a
        // time.
        fragmentTransaction.add(R.id.frameLayout, secondFragment).addToBackStack(null).commit();
        return true;
    }
}
