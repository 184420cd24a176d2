/*
 * Shows one tracked show, whose id comes from the fragment arguments, and lets the user step the
 * watched season and episode. onCreateView caches the text views. bindShow then loads the show
 * from ShowDatabase and fills in name, current episode, status and poster, and bindEpisode fills
 * or collapses the next-episode block. The plus and minus buttons go through EpisodeStepListener
 * to stepEpisode, which wraps around the season table and saves the new position. The show field
 * is shared by these methods, so bindShow must run before any step.
 */
package com.obrolio.serieswatchdog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrolio.serieswatchdog.db.ShowDatabase;
import com.obrolio.serieswatchdog.data.Show;
import com.obrolio.tvshowtracker.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DetailFragment extends Fragment {
    /**
     * Bundle and intent key for the show id, shared with DetailActivity and the list fragment.
     */
    public static String showIdKey = "SHOWID";

    /**
     * Loaded in bindShow and changed in place by stepEpisode; null until onCreateView has run.
     */
    Show show;

    private TextView textNextEpisode;
    private TextView textEpisodeDate;
    private TextView textStatus;
    private TextView textEpisodeTitle;

    /**
     * Creates a new instance of a DetailFragment.
     * 
     * @param sid the id of the show to display
     * @return the created DetailFragment
     */
    public static DetailFragment newInstance(int sid) {
        DetailFragment fragment = new DetailFragment();

        Bundle args = new Bundle();
        args.putInt(DetailFragment.showIdKey, sid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the show fresh from the database and writes it into detailView. textStatus and the
     * episode fields must already be looked up, as onCreateView does.
     */
    private void bindShow(int sid, View detailView) {
        show = new ShowDatabase(this.getActivity()).getShow(sid);

        TextView textShowName = ((TextView) detailView.findViewById(R.id.textShowName));
        textShowName.setText(show.getName());

        TextView textCurrentEpisode = ((TextView) detailView.findViewById(R.id.textCurrent));

        // getEpisodes maps season number to episode count. With no seasons known, the position
        // shows as S0xE0 and both step buttons are disabled, because stepEpisode needs at least
        // one season.
        if (show.getEpisodes().size() > 0) {
            textCurrentEpisode.setText("S" + show.getCurSeason() + "xE" + show.getCurEpisode());
        } else {
            textCurrentEpisode.setText("S0xE0");

            ImageView minusButton = ((ImageView) detailView.findViewById(R.id.buttonMinus));
            minusButton.setEnabled(false);
            ImageView plusButton = ((ImageView) detailView.findViewById(R.id.buttonPlus));
            plusButton.setEnabled(false);
        }

        textStatus.setText(show.getStatus());

        this.bindEpisode(detailView);

        // "noImage" marks a show without a stored poster; otherwise getImage names a file in the
        // app's private storage.
        if (!show.getImage().equals("noImage")) {
            ImageView showImage = (ImageView) detailView.findViewById(R.id.imageShow);

            FileInputStream in;

            // A failed open or read is only logged, and the image view stays unchanged.
            try {
                in = this.getActivity().openFileInput(show.getImage());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                showImage.setImageBitmap(bitmap);
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }

    private void bindEpisode(View detailView) {
        // "end" means no next episode is known. The date and title views are removed from their
        // parent, and the next-episode holder is set to 80dp, converted to pixels for the screen
        // density.
        if (show.getNextEpisode().equals("end")) {
            if (show.isInDevelopment()) {
                this.textNextEpisode.setText("TBA");
            } else {
                this.textNextEpisode.setText("The series has ended");
            }

            ViewManager vm = (ViewManager) textNextEpisode.getParent();

            vm.removeView(textEpisodeDate);
            vm.removeView(textEpisodeTitle);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ((LinearLayout) detailView
                    .findViewById(R.id.NextHolder)).getLayoutParams();
            p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this
                    .getResources().getDisplayMetrics());
        } else {
            // Otherwise the next episode reads "<season>x<episode>"; for example "3x07" splits
            // into "3" and "07" and shows as Season 3 Episode 07.
            String[] episodeArray = show.getNextEpisode().split("x");
            textNextEpisode.setText("Season " + episodeArray[0] + " Episode " + episodeArray[1]);
            textEpisodeDate
                    .setText(show.getNextAirDate() + " at " + show.getAirtime());
            textEpisodeTitle.setText("\"" + show.getTitle() + "\"");
        }
    }

    /**
     * Moves the position one episode forward or back with wrap-around, saves it and refreshes the
     * label. Seasons are taken to run from 1 to n, where n is the number of entries in the season
     * table.
     */
    void stepEpisode(boolean plus) {
        int curEpisode = show.getCurEpisode();
        int curSeason = show.getCurSeason();
        SparseIntArray episodesPerSeason = show.getEpisodes();

        if (plus) {
            // Past the last episode of a season, the position moves to episode 1 of the next
            // season, or from the last season back to season 1. With seasons {1:10, 2:8}, S1xE10
            // becomes S2xE1 and S2xE8 becomes S1xE1.
            if (curEpisode >= episodesPerSeason.get(show.getCurSeason())) {
                if (curSeason < show.getEpisodes().size()) {
                    show.setCurEpisode(1);
                    show.setCurSeason(curSeason + 1);
                } else {
                    show.setCurEpisode(1);
                    show.setCurSeason(1);
                }
            } else {
                show.setCurEpisode(curEpisode + 1);
            }
        } else {
            // Backward from episode 1, the position moves to the last episode of the previous
            // season, or from season 1 to the last episode of the last season. With {1:10, 2:8},
            // S2xE1 becomes S1xE10 and S1xE1 becomes S2xE8.
            if (curEpisode == 1) {
                if (curSeason > 1) {
                    show.setCurSeason(curSeason - 1);
                    show.setCurEpisode(episodesPerSeason.get(curSeason - 1));
                } else {
                    int lastSeason = episodesPerSeason.size();
                    show.setCurSeason(lastSeason);
                    show.setCurEpisode(episodesPerSeason.get(lastSeason));
                }
            } else {
                show.setCurEpisode(curEpisode - 1);
            }
        }

        // Only the show id, season and episode are written back.
        ShowDatabase database = new ShowDatabase(this.getActivity());

        database.updateEpisode(show.getShowId(), show.getCurSeason(), show.getCurEpisode());

        // The label is found again through the activity, not through a stored view reference.
        TextView textCurrentEpisode = ((TextView) this.getActivity()
            .findViewById(R.id.textCurrent));
        textCurrentEpisode.setText("S" + show.getCurSeason() + "xE" + show.getCurEpisode());
    }

    final void closeDetail() {
        // in landscape the fragment is removed from the container, otherwise the show list is opened
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FragmentManager fragmentManager = this.getFragmentManager();

            // Removes whichever fragment currently occupies the container.
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        } else {
            Intent detailIntent = new Intent();

            detailIntent.setClass(this.getActivity(), TvShowsActivity.class);
            // CLEAR_TOP returns to an existing show-list screen and finishes the screens above it.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            this.startActivity(detailIntent);
        }
    }

    /**
     * Read from the arguments, so it works before the view exists; the list fragment uses it to
     * avoid replacing a detail view that already shows the chosen show.
     */
    public int getShowId() {
        return this.getArguments().getInt(showIdKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View detailView = inflater.inflate(R.layout.fragment_tvshow_detail, container, false);

        Bundle args = this.getArguments();
        int sid = args.getInt(showIdKey);

        Log.d("DetailFragment", "onCreateView");

        // These fields must be set before bindShow, which writes status and next-episode text
        // through them.
        textNextEpisode = (TextView) detailView.findViewById(R.id.textNextEPS);
        textStatus = (TextView) detailView.findViewById(R.id.textStatus);

        textEpisodeDate = (TextView) detailView.findViewById(R.id.textViewEpsDate);
        textEpisodeTitle = (TextView) detailView.findViewById(R.id.textViewEpsTitle);

        this.bindShow(sid, detailView);

        // One step listener serves both buttons and tells plus from minus by view id.
        OnClickListener stepListener = new EpisodeStepListener(this);
        OnClickListener deleteListener = new DeleteClickListener(this);
        
        View deleteButton = detailView.findViewById(R.id.buttonDeleteShow);
        deleteButton.setOnClickListener(deleteListener);

        View minusButton = detailView.findViewById(R.id.buttonMinus);
        minusButton.setOnClickListener(stepListener);

        View plusButton = detailView.findViewById(R.id.buttonPlus);
        plusButton.setOnClickListener(stepListener);

        return detailView;
    }
}
