package com.obrerix.jh_fly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.obrerix.Ultradrone.ulgridActivity;
import com.obrerix.jh_ui.JH_App;
import com.obrerix.jh_ui.R;

/**
 * Entry of the JH camera family, opened by the start button on the JH camera's Wi-Fi. No JH camera
 * library exists here, so it offers the saved photos and videos (ulgridActivity) and back.
 */
public class Fly_PlayActivity extends AppCompatActivity implements View.OnClickListener {
    private Button but_return, but_photo, but_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_activity_fly_play);
        but_return = (Button) findViewById(R.id.jh_but_return);
        but_photo = (Button) findViewById(R.id.jh_but_photo);
        but_video = (Button) findViewById(R.id.jh_but_video);
        but_return.setOnClickListener(this);
        but_photo.setOnClickListener(this);
        but_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_but_return) {
            finish();
        } else if (id == R.id.jh_but_photo) {
            JH_App.bBrowPhoto = true;
            startActivity(new Intent(this, ulgridActivity.class));
        } else if (id == R.id.jh_but_video) {
            JH_App.bBrowPhoto = false;
            startActivity(new Intent(this, ulgridActivity.class));
        }
    }
}
