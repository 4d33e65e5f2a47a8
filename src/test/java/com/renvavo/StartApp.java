/*
 * Finds the launcher activity by asking the package manager which activities in this package
 * answer a MAIN intent in the LAUNCHER category. It builds that activity with the same intent and
 * brings it to resumed. It then prints the tree of visible views. When Robolectric runs in NATIVE
 * graphics mode, it also draws the window into a bitmap and saves it as a PNG; otherwise it prints
 * the CPU architecture instead.
 */
package com.renvavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the manifest's launcher activity through the
 * application, brings it to resumed, prints the visible views and writes target/start.png where
 * Robolectric's native graphics exist (Linux x86_64).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) takes the first match; if the manifest declares no launcher activity, the list is
        // empty and this throws IndexOutOfBoundsException.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        System.out.println("application: " + context.getClass().getName());
        System.out.println("launcher: " + info.activityInfo.name);
        // asSubclass throws ClassCastException when the resolved name is not an Activity, and it
        // gives buildActivity the typed class it needs.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the decor view is attached before
        // it is printed or drawn.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root, 0);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // EXACTLY specs at the window's current width and height pin the measured size to what
            // the window already has before drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            // ARGB_8888 gives 4 bytes per pixel, for example 1080 × 1920 × 4 bytes for a 1080 ×
            // 1920 window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window picture: " + png.getAbsolutePath());
        } else {
            System.out.println("window picture: left out (no native graphics on " + System.getProperty("os.arch") + ")");
        }
    }

    private static void print(View view, int depth) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        // Only TextView and its subclasses, such as Button, show their text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println("  ".repeat(depth) + view.getClass().getName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids without a resource entry make getResourceEntryName throw
            // Resources.NotFoundException, a RuntimeException, so the raw number is printed
            // instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
