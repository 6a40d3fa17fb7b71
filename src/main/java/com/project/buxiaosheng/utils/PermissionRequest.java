/*
 * Collects permission names, in order, on a builder bound to one activity. It then passes them all
 * in a single ActivityCompat.requestPermissions call, so the activity receives the user's answers
 * under request code 1.
 */
package com.project.buxiaosheng.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for runtime permissions: with(activity), addPermission(...), then request().
 */
public class PermissionRequest {

    public static PermissionBuilder with(Activity activity) {
        return new PermissionBuilder(activity);
    }

    public static class PermissionBuilder {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();

        PermissionBuilder(Activity activity) {
            this.activity = activity;
        }

        public PermissionBuilder addPermission(String permission) {
            permissions.add(permission);
            return this;
        }

        public void request() {
            // An empty array is passed if nothing was added, and duplicates are passed as they
            // were added.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 1);
        }
    }
}
