/*
 * Sizes its back button and its two choice tiles in code, as fractions of the stored display size,
 * then routes clicks. Back finishes the screen. Each choice writes JH_App.bBrowPhoto before
 * starting ulgridActivity, because the grid reads that flag to pick its folder.
 */
package com.renvavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrerix.Ultradrone.ulgridActivity;
import com.obrerix.jh_ui.JH_App;
import com.renvavo.R;

/**
 * The flight screens' folder button: opens the saved photos or the saved videos in ulgridActivity,
 * which lists JH_App.sLocalPhoto or JH_App.sLocalVideo as JH_App.bBrowPhoto says.
 */
public class FilesActivity extends BaseActivity implements View.OnClickListener {
    private ImageView filesBack;
    private TextView filesPhoto, filesVideo;
    /**
     * Landscape screen: width is the longer side.
     */
    private int w = MyApplication.width;
    /**
     * Height is the shorter side. The back button's width and height both come from it, so the
     * button stays square on any aspect ratio.
     */
    private int h = MyApplication.height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        filesBack = (ImageView) findViewById(R.id.files_back);
        filesPhoto = (TextView) findViewById(R.id.files_photo);
        filesVideo = (TextView) findViewById(R.id.files_video);
        filesBack.setOnClickListener(this);
        filesPhoto.setOnClickListener(this);
        filesVideo.setOnClickListener(this);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // At 1920x1080 the back button is 108x108 px, 57 px from the left and 43 px from the top.
        backParams.width = (int) (h * 0.1);
        backParams.height = (int) (h * 0.1);
        backParams.leftMargin = (int) (w * 0.03);
        backParams.topMargin = (int) (h * 0.04);
        filesBack.setLayoutParams(backParams);

        // The two choices share one params object, so both get the same size.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // At 1920x1080 each tile is 576x432 px with 76 px margins on both sides, so the two tiles
        // and their margins take 2 x (576 + 152) = 1456 px of the row.
        itemParams.width = (int) (w * 0.3);
        itemParams.height = (int) (h * 0.4);
        itemParams.leftMargin = (int) (w * 0.04);
        itemParams.rightMargin = (int) (w * 0.04);
        filesPhoto.setLayoutParams(itemParams);
        filesVideo.setLayoutParams(itemParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.files_back:
                finish();
                break;
            case R.id.files_photo:
                // The grid reads this shared flag, so it must hold the choice before startActivity
                // runs.
                JH_App.bBrowPhoto = true;
                startActivity(new Intent(this, ulgridActivity.class));
                break;
            case R.id.files_video:
                JH_App.bBrowPhoto = false;
                startActivity(new Intent(this, ulgridActivity.class));
                break;
        }
    }
}
