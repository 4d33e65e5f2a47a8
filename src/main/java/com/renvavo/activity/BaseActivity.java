package com.renvavo.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of MainActivity and the three flight screens. Every layout there is sized as a
 * fraction of the whole display (MyApplication.width/height), so the window is full screen with
 * no title or action bar (the theme AppTheme is NoActionBar as well). The screen is kept on,
 * since gravity control and the VR headset fly for long stretches without any touch.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
