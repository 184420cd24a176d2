/*
 * Main show-list screen; it only sets its layout, and the menu and navigation come from
 * BaseActivity.
 */
package com.obrolio.serieswatchdog;

import android.os.Bundle;

import com.obrolio.tvshowtracker.R;

public class TvShowsActivity extends  BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_tv_shows);
        
    }
    
}
