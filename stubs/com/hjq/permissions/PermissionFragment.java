// Replacement for XXPermissions (com.hjq.permissions), not served by any registry: the invisible
// fragment that asks for permissions on an activity's behalf and gets the answers back (settings
// page results and the runtime permission dialog's result).
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Added to the activity with no view by launch or launchSettings, the fragment acts once, on its
 * first resume. With a page callback it opens one settings page and, on return, removes itself and
 * tells the callback whether every permission is granted. Otherwise it opens the settings page of
 * each ungranted special permission one at a time, then asks for all the ungranted runtime ones in
 * a single dialog, skipping the dialog below Android M. Then it removes itself and reports the
 * granted and denied permissions through the interceptor.
 */
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_SPECIAL = 1024;
    private static final int REQUEST_RUNTIME = 1025;
    private static final int REQUEST_PAGE = 1026;

    private List<String> allPermissions;
    private final List<String> pendingSpecial = new ArrayList<>();
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private OnPermissionPageCallback pageCallback;
    private boolean started;

    static void launch(Activity activity, List<String> permissions, IPermissionInterceptor interceptor,
                       OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = permissions;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        attach(activity, fragment);
    }

    static void launchSettings(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = permissions;
        fragment.pageCallback = callback;
        attach(activity, fragment);
    }

    private static void attach(Activity activity, PermissionFragment fragment) {
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (allPermissions == null) {
            // Re-created by the system without its request: nothing to answer.
            detach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started || allPermissions == null) {
            return;
        }
        started = true;
        if (pageCallback != null) {
            try {
                startActivityForResult(XXPermissions.settingsIntent(getActivity(), allPermissions), REQUEST_PAGE);
            } catch (ActivityNotFoundException e) {
                onActivityResult(REQUEST_PAGE, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        for (String p : allPermissions) {
            if (XXPermissions.isSpecial(p) && !XXPermissions.isGranted(getActivity(), p)) {
                pendingSpecial.add(p);
            }
        }
        nextStep();
    }

    /** Asks the next special permission on its settings page, then the runtime ones. */
    private void nextStep() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!pendingSpecial.isEmpty()) {
            String special = pendingSpecial.remove(0);
            try {
                startActivityForResult(XXPermissions.settingsIntent(activity, Collections.singletonList(special)), REQUEST_SPECIAL);
                return;
            } catch (ActivityNotFoundException e) {
                nextStep();
                return;
            }
        }
        List<String> runtime = new ArrayList<>();
        for (String p : allPermissions) {
            if (!XXPermissions.isSpecial(p) && !XXPermissions.isGranted(activity, p)) {
                runtime.add(p);
            }
        }
        if (runtime.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            report();
        } else {
            requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPECIAL) {
            nextStep();
        } else if (requestCode == REQUEST_PAGE) {
            Activity activity = getActivity();
            OnPermissionPageCallback cb = pageCallback;
            detach();
            if (cb != null && activity != null) {
                if (XXPermissions.isGranted(activity, allPermissions)) {
                    cb.onGranted();
                } else {
                    cb.onDenied();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RUNTIME) {
            report();
        }
    }

    /** Hands the outcome to the interceptor: denied ones, then granted ones, then the end. */
    private void report() {
        Activity activity = getActivity();
        detach();
        if (activity == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : allPermissions) {
            if (XXPermissions.isGranted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, allPermissions, granted, true, callback);
        } else {
            boolean never = XXPermissions.isDoNotAskAgainPermissions(activity, denied);
            interceptor.deniedPermissionRequest(activity, allPermissions, denied, never, callback);
            if (!granted.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, allPermissions, granted, false, callback);
            }
        }
        interceptor.finishPermissionRequest(activity, allPermissions, false, callback);
    }

    private void detach() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
