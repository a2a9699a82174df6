/*
 * Runs a runtime permission request as a fluent builder whose outcome reaches a FullCallback.
 * request() splits the wanted permissions into already granted and still to ask; the latter travel
 * in an Intent to PermissionActivity, while the builder waits in the static sInstance until that
 * activity's callbacks pick it up. The activity first sends the user to the overlay settings page
 * when SYSTEM_ALERT_WINDOW is wanted, then may show the rationale, then makes the system request;
 * onOverlayResult and onResult sort the answers into the three lists and report() chooses
 * onGranted or onDenied.
 */
package com.talvifen.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvifen.application.QPIApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for runtime permissions: permission(...) names the permissions or permission groups,
 * rationale(...) explains before asking again, callback(...) gets the outcome and request()
 * starts it. The request runs in PermissionActivity, a transparent screen that only asks.
 */
public class PermissionUtils {

    /** Explains a request that was refused before; ShouldRequest.again(true) asks again. */
    public interface OnRationaleListener {
        /**
         * The listener must call again(...) on shouldRequest, or the transparent activity stays
         * open with no request made.
         */
        void rationale(PermissionUtils utils, ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    /** The outcome: the granted permissions, or those refused (for ever, or this time). */
    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * Holds the one pending builder between request() and the activity's callbacks; a later
     * request() overwrites it.
     */
    private static PermissionUtils sInstance;

    /**
     * The wanted permissions after group expansion, without repeats, in first-named order; the
     * three lists below are refilled by each request().
     */
    private final List<String> permissionsRequest = new ArrayList<>();
    private final List<String> permissionsGranted = new ArrayList<>();
    private final List<String> permissionsDenied = new ArrayList<>();
    private final List<String> permissionsDeniedForever = new ArrayList<>();
    private OnRationaleListener onRationaleListener;
    private FullCallback fullCallback;
    /**
     * Runtime permissions still to ask once the user returns from the overlay settings page; set
     * only when SYSTEM_ALERT_WINDOW was among those asked.
     */
    private String[] permissionsAfterOverlay;

    private PermissionUtils(String... permissions) {
        // LinkedHashSet drops repeats but keeps order: the STORAGE group plus
        // READ_EXTERNAL_STORAGE gives READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE.
        Set<String> set = new LinkedHashSet<>();
        for (String p : permissions) {
            set.addAll(expand(p));
        }
        permissionsRequest.addAll(set);
    }

    /** The permissions of a group name ("android.permission-group.STORAGE"), or the name itself. */
    private static List<String> expand(String permission) {
        List<String> list = new ArrayList<>();
        if ("android.permission-group.STORAGE".equals(permission)) {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if ("android.permission-group.PHONE".equals(permission)) {
            list.add(Manifest.permission.READ_PHONE_STATE);
            list.add(Manifest.permission.CALL_PHONE);
        } else if ("android.permission-group.CAMERA".equals(permission)) {
            list.add(Manifest.permission.CAMERA);
        } else if ("android.permission-group.LOCATION".equals(permission)) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else if ("android.permission-group.MICROPHONE".equals(permission)) {
            list.add(Manifest.permission.RECORD_AUDIO);
        } else if ("android.permission-group.CONTACTS".equals(permission)) {
            list.add(Manifest.permission.READ_CONTACTS);
        } else if ("android.permission-group.SMS".equals(permission)) {
            list.add(Manifest.permission.SEND_SMS);
        } else {
            // Any name that is not one of these group names, including a single permission, passes
            // through as is.
            list.add(permission);
        }
        return list;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    /** True when every named permission (or group) is granted. */
    public static boolean isGranted(String... permissions) {
        Context context = QPIApplication.getContext();
        // With no arguments the loops never run and true is returned.
        for (String permission : permissions) {
            for (String p : expand(permission)) {
                // The overlay is not granted through the runtime check, so canDrawOverlays decides
                // it; below API 23 it counts as granted.
                if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(p)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                        return false;
                    }
                } else if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Opens the app's page of the system settings. */
    public static void launchAppDetailsSettings() {
        Context context = QPIApplication.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        onRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        fullCallback = callback;
        return this;
    }

    public List<String> getPermissionsRequest() {
        return permissionsRequest;
    }

    /** Asks for the permissions not granted yet; when all are granted the callback hears it now. */
    public void request() {
        // Clearing first lets the same builder be requested again without counting earlier
        // answers.
        permissionsGranted.clear();
        permissionsDenied.clear();
        permissionsDeniedForever.clear();
        List<String> toAsk = new ArrayList<>();
        for (String p : permissionsRequest) {
            if (isGranted(p)) {
                permissionsGranted.add(p);
            } else {
                toAsk.add(p);
            }
        }
        // Nothing left to ask: the callback runs synchronously and no activity starts.
        if (toAsk.isEmpty()) {
            report();
            return;
        }
        // Set before the activity starts, because PermissionActivity reaches this builder only
        // through sInstance.
        sInstance = this;
        Context context = QPIApplication.getContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, toAsk.toArray(new String[0]));
        // The application context is not an activity, so starting one from it needs the new-task
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The PermissionActivity asks for the permissions; a rationale may come first. */
    private void onActivityCreated(final Activity activity, final String[] permissions) {
        // A copy, because the list from Arrays.asList cannot have entries removed.
        List<String> runtime = new ArrayList<>(Arrays.asList(permissions));
        // The overlay is granted on its own settings page, not by the runtime request; the others
        // are asked for when the user comes back from it.
        if (runtime.remove(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            // Asking for SYSTEM_ALERT_WINDOW and CAMERA stores [CAMERA] here, opens the settings
            // page, and onOverlayResult later calls this method again with [CAMERA].
            permissionsAfterOverlay = runtime.toArray(new String[0]);
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), PermissionActivity.REQUEST_CODE);
            return;
        }
        // One permission the system would explain is enough to send all of them through the
        // rationale.
        boolean explain = false;
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                explain = true;
            }
        }
        // Without a listener the rationale step is skipped and the system dialog comes straight
        // away.
        if (explain && onRationaleListener != null) {
            onRationaleListener.rationale(this, new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        ActivityCompat.requestPermissions(activity, permissions, PermissionActivity.REQUEST_CODE);
                    } else {
                        // Declining counts every permission as refused this time, not for ever, so
                        // onDenied gets them in its second list.
                        for (String p : permissions) {
                            permissionsDenied.add(p);
                        }
                        activity.finish();
                        report();
                    }
                }
            });
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, PermissionActivity.REQUEST_CODE);
    }

    private void onOverlayResult(Activity activity) {
        // The overlay is judged only by checking canDrawOverlays again, whatever the settings page
        // returned; a refusal counts as for ever.
        if (isGranted(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            permissionsGranted.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        } else {
            permissionsDeniedForever.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
        // With no runtime permissions left the request ends here; otherwise the same activity goes
        // on to the runtime request, rationale included.
        if (permissionsAfterOverlay.length > 0) {
            onActivityCreated(activity, permissionsAfterOverlay);
        } else {
            sInstance = null;
            activity.finish();
            report();
        }
    }

    private void onResult(Activity activity, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Entries missing from a shorter grantResults array count as not granted.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionsGranted.add(permissions[i]);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                permissionsDenied.add(permissions[i]);
            } else {
                permissionsDeniedForever.add(permissions[i]);
            }
        }
        report();
    }

    private void report() {
        if (fullCallback == null) {
            return;
        }
        // Any refusal, even one among several, sends onDenied, and the granted ones are then not
        // reported.
        if (permissionsDenied.isEmpty() && permissionsDeniedForever.isEmpty()) {
            // Copies are passed so the callback's lists stay intact when a later request() clears
            // the builder's own.
            fullCallback.onGranted(new ArrayList<>(permissionsGranted));
        } else {
            fullCallback.onDenied(new ArrayList<>(permissionsDeniedForever), new ArrayList<>(permissionsDenied));
        }
    }

    /** A transparent screen that only asks for the permissions and hands the answer back. */
    public static class PermissionActivity extends Activity {

        static final String EXTRA_PERMISSIONS = "permissions";
        /**
         * One code serves both the overlay settings result and the runtime request.
         */
        static final int REQUEST_CODE = 0x1e0;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            // With no pending builder or nothing to ask, the transparent screen closes at once
            // instead of staying on top.
            if (sInstance == null || permissions == null || permissions.length == 0) {
                finish();
                return;
            }
            sInstance.onActivityCreated(this, permissions);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE && sInstance != null) {
                sInstance.onOverlayResult(this);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // sInstance is taken and cleared before the result is handled, so the callback may
            // start a new request.
            PermissionUtils utils = sInstance;
            sInstance = null;
            // The screen finishes before onResult, so it is already closing when the callback
            // runs.
            finish();
            if (utils != null) {
                utils.onResult(this, permissions, grantResults);
            }
        }
    }
}
