/*
 * Full-screen photo pager that reads the shared JH_App.dispList and JH_App.dispListInx, so both
 * must be filled before this screen starts. onCreate binds a ViewPager to an inner adapter. Each
 * page is an ImageView made on demand in instantiateItem, filled by decodePhoto's two-pass
 * subsampled decode and removed again in destroyItem. The return button only finishes the
 * activity.
 */
package com.obrerix.jh_drone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrerix.jh_ui.JH_App;
import com.obrerix.jh_ui.R;

/** Shows the photos of JH_App.dispList, starting at JH_App.dispListInx; swiping pages through them. */
public class DispPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private Button but_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_activity_disp_photo);
        viewPager = (ViewPager) findViewById(R.id.jh_photo_pager);
        but_return = (Button) findViewById(R.id.jh_photo_return);
        but_return.setOnClickListener(this);
        viewPager.setAdapter(new PhotoAdapter());
        // Called after setAdapter, since the pager needs the adapter's count before it can move to
        // the starting index.
        viewPager.setCurrentItem(JH_App.dispListInx);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_photo_return) {
            finish();
        }
    }

    /** Decodes the photo scaled down to about the screen's size. */
    private Bitmap decodePhoto(String sPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the photo's dimensions into options and allocates no pixels.
        // The flag is cleared again so the second decodeFile returns a real bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sPath, options);
        options.inJustDecodeBounds = false;
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        if (w > 0 && h > 0) {
            // Integer division by the screen size, keeping the larger ratio: a 4000x3000 photo on
            // a 1920x1080 screen gives max(2, 2) = 2, so it decodes at 2000x1500.
            sampleSize = Math.max(options.outWidth / w, options.outHeight / h);
            // A photo smaller than the screen gives 0 here. So does a file the first pass could
            // not read, whose outWidth is -1. Both fall back to full size.
            if (sampleSize <= 0) sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(sPath, options);
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return JH_App.dispList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object that instantiateItem returns is the ImageView itself, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(DispPhotoActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Decoding runs on the UI thread for each page as the pager creates it. A null bitmap
            // leaves the page blank instead of failing.
            Bitmap bitmap = decodePhoto(JH_App.dispList.get(position));
            if (bitmap != null) imageView.setImageBitmap(bitmap);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
