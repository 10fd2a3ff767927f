/*
 * Plays one video named by the launching intent's "url" and "path_type" extras, as a file path or
 * as a URI, and starts it as soon as it is prepared; tapping the image finishes the activity.
 */
package com.zalsalix.onedrv.onedrive.ui.fragments;

import app.databinding.MediaViewBinding;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;

import constants.PathType;

public class VideoPlayerActivity extends androidx.appcompat.app.AppCompatActivity {

    private MediaController mediaController;

    String url;
    int pathType;

    private void onCloseClick(View v) {
        finish();
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        binding.video.start();
    }

    private MediaViewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MediaViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Defaults to 0; a value equal to neither PathType.LOCAL nor PathType.URI sets no source,
        // so nothing plays.
        pathType = intent.getIntExtra("path_type", 0);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new controller and video source are set on every resume, so returning to the activity
        // loads the video again.
        mediaController = new MediaController(this);
        mediaController.setAnchorView(binding.video);

        binding.video.setMediaController(mediaController);

        binding.video.setOnPreparedListener(this::onPrepared);
        if (pathType == PathType.LOCAL) {
            binding.video.setVideoPath(url);
        } else if (pathType == PathType.URI) {
            binding.video.setVideoURI(Uri.parse(url));
        }

        binding.image.setOnClickListener(this::onCloseClick);
    }

}
