package com.renvavo.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of MainActivity and the three flight screens. Every layout there is sized as a
 * fraction of the whole display (MyApplication.width/height), so the window is full screen with
 * no title or action bar (the theme AppTheme is NoActionBar as well).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
