package scratch;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.nio.file.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        List<String> names = Files.readAllLines(Paths.get("/tmp/appshell_components.txt"));
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            Class<?> c;
            try { c = Class.forName(n); } catch (Throwable t) { sb.append("NOCLASS ").append(n).append('\n'); continue; }
            if (!Activity.class.isAssignableFrom(c)) continue;
            try {
                Robolectric.buildActivity((Class<Activity>) c, new Intent()).setup();
                ShadowLooper.idleMainLooper();
                sb.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                sb.append("FAIL ").append(n).append(" : ").append(r).append(" @ ");
                for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().startsWith("com.") || e.getClassName().startsWith("client")) { sb.append(e); break; } }
                sb.append('\n');
                if (sb.indexOf("TRACE")<0) { sb.append("TRACE\n"); java.io.StringWriter w=new java.io.StringWriter(); t.printStackTrace(new java.io.PrintWriter(w)); sb.append(w); }
            }
        }
        Files.write(Paths.get("/tmp/probe.txt"), sb.toString().getBytes());
    }
}
