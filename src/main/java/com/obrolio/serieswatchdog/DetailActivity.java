/*
 * Single-pane host for one show's details. In portrait it wraps a DetailFragment built from the
 * show id in the launching intent. In landscape it finishes at once, so the previous screen shows
 * again.
 */
package com.obrolio.serieswatchdog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obrolio.tvshowtracker.R;

public class DetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        this.setContentView(R.layout.activity_detail);

        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Create a new Fragment to be placed in the activity layout
            DetailFragment detailFragment = new DetailFragment();

            Bundle args = new Bundle();
            // A missing extra becomes show id 0.
            args.putInt(DetailFragment.showIdKey,
                    this.getIntent().getIntExtra(DetailFragment.showIdKey, 0));
            detailFragment.setArguments(args);

            FragmentManager fragmentManager = this.getFragmentManager();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Replace rather than add, so only one detail fragment sits in the container.
            transaction.replace(R.id.fragment_container, detailFragment);
            transaction.commit();
        } else {
            this.finish();
        }
    }
}
