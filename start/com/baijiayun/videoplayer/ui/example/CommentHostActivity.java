package com.baijiayun.videoplayer.ui.example;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.baijiayun.videoplayer.ui.videoplayer.CommentFragment;
import com.baijiayun.videoplayer.ui.videoplayer.CommentPresenter;

/**
 * The comment screen's example: a plain host activity that shows the comments of the video given by the extra
 * videoId, for the user of the extra token, made the way a host app makes it.
 */
public class CommentHostActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentFragment fragment = CommentFragment.Companion.newInstance();
        fragment.setPresenter(new CommentPresenter(fragment, getIntent().getStringExtra("videoId"),
                getIntent().getStringExtra("token"), null));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
