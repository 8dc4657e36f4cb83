package edu.dortatra.mobileapp.finalporject;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

// detail view of a song: shows the title, artist and file path that MainActivity.detailView passes
public class SecondFragment extends Fragment {

    public SecondFragment() {
        super(R.layout.fragment_second);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must carry "title", "artist" and "path". A fragment made without arguments
        // gets null here, and the next lines throw.
        Bundle data = getArguments();
        ((TextView) view.findViewById(R.id.detailTitle)).setText(data.getString("title"));
        ((TextView) view.findViewById(R.id.detailArtist)).setText(data.getString("artist"));
        ((TextView) view.findViewById(R.id.detailPath)).setText(data.getString("path"));
    }
}
