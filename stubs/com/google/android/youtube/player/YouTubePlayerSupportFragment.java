// Stand-in for the YouTube player library's fragment: a type only, which no job shows.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment {
}
