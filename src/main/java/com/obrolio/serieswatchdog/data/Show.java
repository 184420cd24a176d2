/*
 * Holds one show's data: its id, name, image, status, episode counts per season, the season and
 * episode the user is on, and the next episode's number, title, air date and weekday. The parser
 * fills it from the feeds, and the loader's table stores some of the same fields.
 */
package com.obrolio.serieswatchdog.data;

import android.util.SparseIntArray;

public class Show {

    private int showId;
    private String name;
    private String image;
    private String status;

    /**
     * Maps each season number to that season's episode count, as built by parseEpisodeList; stays
     * null until setEpisodes is called.
     */
    private SparseIntArray episodes;

    /**
     * The current season and episode start at 1, so a new show points at the first episode.
     */
    private int curSeason = 1;
    private int curEpisode = 1;
    /**
     * Holds the episode number text, or the sentinel "end" when the feed gives no next episode.
     */
    private String nextEpisode;
    /**
     * Holds epoch milliseconds as text for a full date, a partial date such as "03-2014", or
     * "end".
     */
    private String nextAirDate;
    private String title;
    private String airtime;
    /**
     * Holds the weekday from Joda-Time, 1 for Monday up to 7 for Sunday, or 0 when the air date is
     * incomplete.
     */
    private int airDay;

    public String getAirtime() {
        return airtime;
    }

    public void setAirDay(int anAirDay) {
        airDay = anAirDay;
    }

    public void setEpisodes(SparseIntArray anEpisodes) {
        episodes = anEpisodes;
    }

    public void setAirtime(String airtime) {
        this.airtime = airtime;
    }

    public String getTitle() {
        return this.title;
    }

    public void setShowId(int anId) {
        showId = anId;
    }

    public void setTitle(String aTitle) {
        title = aTitle;
    }

    public int getAirDay() {
        return airDay;
    }

    public void setNextEpisode(String anEpisode) {
        nextEpisode = anEpisode;
    }

    public void setCurSeason(int aSeason) {
        curSeason = aSeason;
    }

    public String getNextEpisode() {
        return nextEpisode;
    }

    public void setNextAirDate(String airDate) {
        nextAirDate = airDate;
    }

    public void setCurEpisode(int anEpisode) {
        curEpisode = anEpisode;
    }

    public String getNextAirDate() {
        return nextAirDate;
    }

    public void setStatus(String aStatus) {
        status = aStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setShowIdText(String anId) {
        // Non-numeric text makes parseInt throw NumberFormatException, and showId then stays
        // unchanged.
        showId = Integer.parseInt(anId);
    }

    public int getShowId() {
        return showId;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }

    public void setImage(String aPath) {
        image = aPath;
    }

    public String getImage() {
        return image;
    }

    public int getCurSeason() {
        return curSeason;
    }

    public int getCurEpisode() {
        return curEpisode;
    }

    public SparseIntArray getEpisodes() {
        return episodes;
    }

    /**
     * Matches substrings, so "Returning Series" counts. Status must be set first, because a null
     * status throws NullPointerException.
     */
    public boolean isInDevelopment() {
        return (status.contains("Returning")
                || status.contains("New")
                || status.contains("Final") || status
                        .contains("TBD")
                || status.contains("Bubble") || status
                        .contains("Development"));
    }

    /**
     * Returns the name, so any list that prints this object shows the name; it is null until
     * setName is called.
     */
    @Override
    public String toString() {
        return name;
    }
}
