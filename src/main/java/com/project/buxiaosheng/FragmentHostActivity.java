/*
 * Hosts any single support fragment over the whole content area. intent() packs the fragment's
 * class name and an argument bundle into extras, and onCreate reads both back to build and add the
 * fragment.
 */
package com.project.buxiaosheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows one fragment, named by class in the intent, with the arguments the intent carries.
 */
public class FragmentHostActivity extends AppCompatActivity {
    private static final String FRAGMENT = "fragment";
    private static final String ARGS = "args";

    public static Intent intent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        return new Intent(context, FragmentHostActivity.class)
                .putExtra(FRAGMENT, fragment.getName())
                .putExtra(ARGS, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation: on re-creation the fragment manager restores
        // it itself, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            // Builds the fragment by class name, which needs a public no-argument constructor on
            // that class.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT),
                    getIntent().getBundleExtra(ARGS));
            // commitNow attaches the fragment synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
