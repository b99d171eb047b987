/*
 * Displays one picture full-screen from the path passed as "imagePath" and offers a save button
 * whose handler is reached only through DebouncedClickListener.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.mediarouter.app.c_2;

import com.bumptech.glide.Glide;
import com.example.nn20.utils.DebouncedClickListener;
import com.guangshen.beambox.R;

import base.BaseActivity;

/**
 * 查看作品大图
 */
public final class BigPictureActivity extends BaseActivity {

    // 图片路径，启动该页面需要传递过来
    public String imagePath;
    // 默认
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final int getLayoutId() {
        // 绑定布局文件
        return R.layout.activity_big_picture;
    }

    @Override
    public final void initData() {
        // 启动该页面需要传递过来
        imagePath = getString("imagePath");
        ImageView photoView = findViewById(R.id.photoView);
        // A null or empty path leaves the ImageView blank instead of calling Glide.
        if (imagePath != null && !imagePath.isEmpty()) {
            Glide.with(this).load(imagePath).into(photoView);
        }
    }

    @Override
    public final void initViews() {
        LinearLayout llSave = findViewById(R.id.ll_save);
        // The save handler is wrapped rather than attached directly, so every tap first passes
        // through DebouncedClickListener.
        llSave.setOnClickListener(new DebouncedClickListener(new c_2(this, 10)));
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }


    @Override
    public final void onDestroy() {
        imagePath = null;
        super.onDestroy();
    }

}
