package edu.dortatra.mobileapp.finalporject;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;

// What launches Wave here, for the tests and the start: Robolectric stands in for the device,
// stubs/ MediaProvider for its MediaStore.
final class Device {
    private Device() {}

    // a new install: the MediaStore stand-in, and the app's data folder without wave.db
    static void install() {
        // The authority must be "media", the one MediaStore content URIs name, or the inserts and
        // the app's queries reach no provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Deleting wave.db makes each launch behave like a first install. mkdirs runs first so
        // that the app's data folder exists.
        File data = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName());
        data.mkdirs();
        SQLiteDatabase.deleteDatabase(new File(data, "wave.db"));
    }

    // a song on the device, in the MediaStore stand-in
    static void addSong(String path, String title, String artist, String album) {
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DATA, path);
        song.put(MediaStore.Audio.Media.TITLE, title);
        song.put(MediaStore.Audio.Media.ARTIST, artist);
        song.put(MediaStore.Audio.Media.ALBUM, album);
        addSong(song);
    }

    // a song on the device with the MediaStore columns given, in the MediaStore stand-in
    static void addSong(ContentValues song) {
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
    }

    // launches the app from the launcher, allows what it asks for, and lays out its window
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start and resume, and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Access is granted before the callback so that a query made from it passes
        // MediaProvider's permission check. The single grant result fits a request for one
        // permission.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Runs the work posted to the main thread, so the list's rows are laid out before callers
        // read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // the text of a TextView in a view, such as a list row
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
