/*
 * Brings the app up from its launcher under Robolectric against a local content server, draws the
 * screen left showing into a bitmap and writes it as a PNG, then prints the screen's class and the
 * file path. The server is stopped in finally, so a failed launch or render does not leave its
 * port bound.
 */
package cat.gencat.mobi.gcu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: the content-server stand-in, then the LAUNCHER activity and
 * the screens it opens by itself; renders the screen shown to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = Host.startContentServer();
        try {
            Activity shown = Host.launch();
            View root = shown.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; native graphics mode is what makes
            // draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen shown: " + shown.getClass().getName());
            System.out.println("Rendered to: " + png);
        } finally {
            server.stop(0);
        }
    }
}
