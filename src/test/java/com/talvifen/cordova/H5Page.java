package com.talvifen.cordova;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** An H5 page in a Cordova host screen, calling the app's plugin (EbeiPlugins unless named) as the page's JavaScript does. */
public class H5Page {
    public final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    public final List<PluginResult> answers = new ArrayList<>();
    private final CordovaPlugin plugin;

    public H5Page() {
        this(new EbeiPlugins());
    }

    public H5Page(CordovaPlugin plugin) {
        this.plugin = plugin;
        plugin.privateInitialize(plugin.getClass().getSimpleName(), new CordovaInterfaceImpl(activity), null, null);
    }

    public void call(String action, Object... args) throws Exception {
        plugin.execute(action, new JSONArray(args), new CallbackContext(action, null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result);
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the page has an answer, or about ten seconds have passed. */
    public PluginResult awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    /** Runs the main looper until the page's screen has started another, or about two seconds have passed. */
    public Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 200 && Shadows.shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view showing the text, as a finger on it would (its nearest clickable parent). */
    public static void tapText(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
