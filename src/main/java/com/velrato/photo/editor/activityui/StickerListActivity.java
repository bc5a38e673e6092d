/*
 * Shows the stickers of one asset folder as a three-column grid under a capitalized title, taking
 * the folder path and title from intent extras set by StickerCategoryAdapter. onCreate sets up a
 * full-screen window without a title bar and then calls init. init lists the folder, binds
 * StickerListAdapter to the grid and makes the back button finish the screen. Picking a sticker is
 * handled by the adapter, which sets the result and finishes this activity.
 */
package com.velrato.photo.editor.activityui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrato.photo.editor.R;
import com.velrato.photo.editor.adapterui.StickerListAdapter;

import java.io.IOException;

public class StickerListActivity extends AppCompatActivity
{
    ImageView ivBack;
    RecyclerView liststicker;
    String[] stickerList;
    GridLayoutManager gridLayoutManager;
    StickerListAdapter stickerListAdapter;
    String mainCat, title;
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker);
        init();
    }

    public void init()
    {
        mainCat = getIntent().getStringExtra("mainCat");
        title = getIntent().getStringExtra("tiitle");
        try {
            // The asset file names become the grid items. If listing fails, stickerList stays null
            // and is passed to the adapter as is.
            stickerList = getAssets().list(mainCat);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        // Only the first character is upper-cased, so title must have at least one character; for
        // example "abc" is shown as "Abc".
        tvTitle.setText(title.substring(0,1).toUpperCase()+title.substring(1));
        liststicker = findViewById(R.id.liststicker);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(),3);
        liststicker.setLayoutManager(gridLayoutManager);
        stickerListAdapter  = new StickerListAdapter(this,stickerList,mainCat);
        liststicker.setAdapter(stickerListAdapter);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
