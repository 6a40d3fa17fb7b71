/*
 * Plays the URL passed in through a VideoView with a standard media controller for pause and seek,
 * starting as soon as the view is set up.
 */
package com.project.buxiaosheng.View.activity.setting;

import android.widget.MediaController;
import android.widget.VideoView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.R;

/**
 * Plays the product video at "url".
 */
public class PlayVideoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initView() {
        VideoView video = findViewById(R.id.video_view);
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra("url"));
        video.start();
    }
}
