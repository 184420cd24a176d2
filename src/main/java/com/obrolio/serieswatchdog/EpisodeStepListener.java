/*
 * Click handler for the episode step buttons: the plus button steps forward, and any other view
 * steps back.
 */
package com.obrolio.serieswatchdog;

import android.view.View;
import android.view.View.OnClickListener;

import com.obrolio.tvshowtracker.R;

class EpisodeStepListener implements OnClickListener {
    final DetailFragment fragment;

    EpisodeStepListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stepEpisode(v.getId() == R.id.buttonPlus);
    }
}
