package com.talvifen.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.example.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The README's start command (mvn -B -ntp test -Pstart; the test command leaves it out). It starts
 * the program in its host: Robolectric creates QPIApplication from the manifest, this starts the
 * launcher intent's activity and then each activity that the app starts next (AppHost), while the
 * business server stand-in runs. It writes what each screen shows, dialogs and pop-ups on it
 * included, to target/start/N-Name.png and prints the screens reached. It taps nothing: a screen
 * waiting for the user is where it stops.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** How long a screen may stay without starting another before the run ends there. */
    private static final long QUIET_MILLIS = Long.getLong("start.quietMillis", 5000);
    private static final int MAX_SCREENS = 20;

    @Test
    public void start() throws IOException {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        AppHost host = new AppHost();
        List<String> reached = new ArrayList<>();
        Activity screen = host.moveTo(launcher);
        while (true) {
            Intent next = host.awaitStart(QUIET_MILLIS);
            File png = new File(dir, (reached.size() + 1) + "-" + screen.getClass().getSimpleName() + ".png");
            int windows = capture(screen, png);
            reached.add(screen.getClass().getName() + (windows > 1 ? " (+" + (windows - 1) + " window on top)" : "")
                    + "  " + png.getPath());
            if (next == null || reached.size() == MAX_SCREENS) {
                break;
            }
            screen = host.moveTo(next);
        }
        System.out.println("Screens reached:");
        for (int i = 0; i < reached.size(); i++) {
            System.out.println("  " + (i + 1) + ". " + reached.get(i));
        }
    }

    /**
     * Draws the activity's window and the windows on top of it (dialogs, pop-ups), dimming behind
     * those that dim, into a PNG; returns how many windows it drew.
     */
    private static int capture(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        IBinder appToken = activity.getWindow().getAttributes().token;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // the window's density, as its own canvas has it: else views drawn through a layer (a
        // switch) are scaled by the system's density over the screen's (AutoSize changes it)
        bitmap.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(bitmap);
        int windows = 0;
        // in Android's order: by window type (the activity's first), then as they were added
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        for (View root : roots) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            boolean onActivity = root == decor || params.token == appToken || params.token == decor.getWindowToken();
            if (!onActivity || root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            if (root != decor && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            int[] decorAt = new int[2];
            decor.getLocationOnScreen(decorAt);
            canvas.save();
            canvas.translate(at[0] - decorAt[0], at[1] - decorAt[1]);
            root.draw(canvas);
            canvas.restore();
            windows++;
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return windows;
    }
}
