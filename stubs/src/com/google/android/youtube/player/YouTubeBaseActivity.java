// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is not
// served and needs the YouTube app: a plain base activity for hosting a YouTubePlayerFragment.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
