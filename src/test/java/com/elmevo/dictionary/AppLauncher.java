/*
 * Runs the full launch through AppScenario: the launcher intent, then the splash, then the main
 * tabs. It then draws the tabs' window into an image file. Native graphics mode lets Robolectric
 * render real pixels, so the saved PNG shows what the screen draws.
 */
package com.elmevo.dictionary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would and saves the screen it reaches to target/app-screen.png.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppScenario {

    @Test
    public void launchAndSaveScreen() throws Exception {
        MainTabActivity main = launch();
        View screen = main.getWindow().getDecorView();
        // The window is measured and laid out at exactly 1080 by 1920, the same size as the
        // bitmap, so the whole screen fills the image.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/app-screen.png");
        // try-with-resources closes the file even if compression fails; quality 100 does not
        // matter for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + main.getClass().getSimpleName() + "; screen saved to " + file.getAbsolutePath());
    }
}
