package com.project.buxiaosheng.View.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * Shows one image full size: entry "position" of the "urls" list, or the single "url". A tap
 * closes it.
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initView() {
        List<String> urls = getIntent().getStringArrayListExtra("urls");
        String url = urls != null ? urls.get(getIntent().getIntExtra("position", 0)) : getIntent().getStringExtra("url");
        ImageView iv = findViewById(R.id.iv_photo);
        Glide.with(this).load(url).into(iv);
        iv.setOnClickListener(v -> finishPage());
    }
}
