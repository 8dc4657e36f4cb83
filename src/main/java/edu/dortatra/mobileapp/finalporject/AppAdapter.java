/*
 * Fills each list row from parallel song arrays that share one index, reusing row views through an
 * AppView holder kept in the row's tag. A tap shows the song's details in a toast and hands its
 * file path to the activity to load, and a long press asks the activity for that position's detail
 * view.
 */
package edu.dortatra.mobileapp.finalporject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

public class AppAdapter extends ArrayAdapter<String> {
    Context context;
    int images[];

    String songName[];
    String songArtist[];
    String songAlbum[];
    String filePaths[];
    int songID[];
    MainActivity activity;

    public AppAdapter(Context c, String name[], int imgs[], String artist[], String album[],
               String path[], int id[], MainActivity activity) {
        // The superclass gets name, so the row count is name's length and every other array must
        // be at least that long.
        super(c, R.layout.single_item, R.id.textView1, name);

        this.context = c;
        this.images = imgs;
        this.songName = name;
        this.songArtist = artist;
        this.songAlbum = album;
        this.filePaths = path;
        this.songID = id;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        AppView view;
        // A null convertView means nothing can be recycled, so a new row is inflated and its
        // holder saved in the tag to skip later lookups.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.single_item, parent, false);
            view = new AppView(row);
            row.setTag(view);
        } else {
            view = (AppView) row.getTag();
        }

        view.image.setImageResource(images[position]);
        view.song.setText(songName[position]);
        view.artist.setText(songArtist[position]);
        view.album.setText(songAlbum[position]);

        // Listeners are reset on each bind so a recycled row acts on its current position.
        row.setOnClickListener(new View.OnClickListener() {
            // on single tap, show the song details and select the song
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(), " Title : " + songName[position] +
                        " Artist : " + songArtist[position] + " Album : " + songAlbum[position],
                        Toast.LENGTH_SHORT).show();

                activity.selectSong(filePaths[position]);
            }
        });

        row.setOnLongClickListener(new View.OnLongClickListener() {
            // on long press, open the song's detail view
            @Override
            public boolean onLongClick(View v) {
                return activity.detailView(position);
            }
        });

        return row;
    }
}
