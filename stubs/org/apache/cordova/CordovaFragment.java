// Stand-in for a CordovaFragment (org.apache.cordova), which neither cordova-android's framework
// nor the x5 plugin holds: a Cordova host in an androidx Fragment, the fragment counterpart of
// CordovaActivity. It reads res/xml/config.xml, makes the web view (makeWebView / createViews,
// which subclasses override), loads URLs, and passes the lifecycle, activity results and
// permission results on to Cordova and its plugins.
package org.apache.cordova;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.json.JSONException;

import java.util.ArrayList;

public class CordovaFragment extends Fragment {
    public static String TAG = "CordovaFragment";

    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    protected boolean keepRunning = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
        // Unlike CordovaActivity's onCreate, no window settings such as fullscreen are read from
        // the preferences here. Only the log level is applied before the Cordova interface is
        // made.
        LOG.setLogLevel(preferences.getString("loglevel", "ERROR"));
        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(requireActivity());
        preferences = parser.getPreferences();
        Intent intent = requireActivity().getIntent();
        preferences.setPreferencesBundle(intent != null ? intent.getExtras() : null);
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        Config.parser = parser;
    }

    /** Plugins start activities and ask permissions through this fragment, which gets the answers. */
    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new FragmentInterface((AppCompatActivity) requireActivity(), this);
    }

    /** Makes the web view, lets the subclass place it, and starts Cordova in it. */
    protected void init() {
        appView = makeWebView();
        createViews();
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // CordovaActivity's init goes on to set the volume control stream from the
        // DefaultVolumeStream preference. This one stops once the plugins are started.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(requireActivity(), preferences));
    }

    /**
     * Unlike CordovaActivity's createViews, the web view is not set as the content view here.
     * onCreateView returns it to the fragment manager.
     */
    protected void createViews() {
        appView.getView().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (preferences.contains("BackgroundColor")) {
            appView.getView().setBackgroundColor(preferences.getInteger("BackgroundColor", Color.BLACK));
        }
        appView.getView().requestFocusFromTouch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (appView == null) {
            init();
        }
        View view = appView.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        keepRunning = preferences.getBoolean("KeepRunning", true);
        appView.loadUrlIntoView(url, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(keepRunning || cordovaInterface.activityResultCallback != null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    /** The hosting activity hands on its new intents. */
    public void onNewIntent(Intent intent) {
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    /** The hosting activity hands on its focus changes. */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && appView != null && appView.getView() != null) {
            appView.getView().requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.e(TAG, "JSONException: parameters fed into the method are not valid", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cordovaInterface != null) {
            cordovaInterface.onSaveInstanceState(outState);
        }
    }

    /**
     * The Cordova interface of a fragment host: plugins reach the fragment (getFragment), and their
     * activity starts and permission requests go through it, so that the answers come back.
     */
    public static class FragmentInterface extends CordovaInterfaceImpl {
        private final CordovaFragment fragment;

        public FragmentInterface(AppCompatActivity activity, CordovaFragment fragment) {
            super(activity);
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            setActivityResultCallback(command);
            try {
                // CordovaInterfaceImpl starts the activity through the activity itself. Starting
                // it through the fragment brings the result to this fragment's onActivityResult,
                // which hands it to the plugin.
                fragment.startActivityForResult(intent, requestCode);
            } catch (RuntimeException e) {
                activityResultCallback = null;
                throw e;
            }
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
            int mappedRequestCode = permissionResultCallbacks.registerCallback(plugin, requestCode);
            // CordovaInterfaceImpl asks through the activity. Asking through the fragment brings
            // the answer to this fragment's onRequestPermissionsResult, where the mapped code
            // finds the plugin's callback.
            fragment.requestPermissions(permissions, mappedRequestCode);
        }
    }
}
