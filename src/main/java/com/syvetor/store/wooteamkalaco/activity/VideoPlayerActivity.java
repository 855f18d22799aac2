/*
 * Receives a title and a video URL through the extras set by newIntent, shows the title and plays
 * the URL in a VideoView. A MediaController anchored to that view provides the playback controls.
 * The URL passes through NetworkRequests.resolveHost before it is parsed, and playback is
 * requested right away in onCreate.
 */
package com.syvetor.store.wooteamkalaco.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooteamkalaco.R;
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests;

/**
 * Plays the video of a product, a post or a video element, with the platform's controls.
 */
public class VideoPlayerActivity extends CustomActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_VIDEO_URL = "video_url";

    public static Intent newIntent(Context context, String title, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controller's bar over the video view rather than at a default spot
        // in the window.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The extra is passed through resolveHost before parsing, so the address that plays is
        // whatever that method returns for it.
        videoView.setVideoURI(Uri.parse(NetworkRequests.resolveHost(getIntent().getStringExtra(EXTRA_VIDEO_URL))));
        // Called before the video is prepared; VideoView records the request and begins playback
        // once preparation completes.
        videoView.start();
    }
}
