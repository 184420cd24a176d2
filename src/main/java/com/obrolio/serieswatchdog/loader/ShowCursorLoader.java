/*
 * Queries the show table on a background thread and hands the cursor to the loader's client. The
 * untyped deliverResult and onCanceled overrides pass each cursor to typed helpers. On start, the
 * loader registers with the shared ShowChangeObserver and forces a load when content changed or
 * nothing is cached. On reset, it stops, closes the cached cursor and detaches from the observer.
 */
package com.obrolio.serieswatchdog.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrolio.serieswatchdog.db.DatabaseHelper;

/**
 * Loads every row of the show table, sorted by title. Keeps the last delivered cursor so it can be
 * redelivered, and closes each cursor, with its database, once it is replaced or no longer wanted.
 */
public class ShowCursorLoader extends AsyncTaskLoader {

    /**
     * Registered on first start. It is cleared on reset so the shared observer no longer refers to
     * this loader.
     */
    private ShowChangeObserver mObserver;
    private Cursor mCachedCursor;

    public ShowCursorLoader(Context context) {
        super(context);
    }

    /**
     * Used for every cursor this loader discards, including cancelled and replaced ones.
     */
    private void closeCursor(Cursor cursor) {
        cursor.close();
        // each load opens its own database
        ((SQLiteCursor) cursor).getDatabase().close();
    }

    /**
     * Runs on the loader's background thread through loadInBackground. The _id column is included
     * because CursorAdapter needs it.
     */
    public Cursor loadShows() {
        DatabaseHelper helper = new DatabaseHelper(getContext());
        SQLiteDatabase database = helper.getReadableDatabase();
        String[] columns =
                new String[] {"title", "_id",
                        "curSeason", "curEpisode",
                        "nextEpisode"};
        return database.query("show", columns,
                null, null, null, null, "title ASC");
    }

    /**
     * A cursor that arrives after reset is closed and dropped. Otherwise it is cached and passed
     * on only while started, so onStartLoading can redeliver it later.
     */
    public void deliverCursor(Cursor cursor) {
        if (isReset()) {
            closeCursor(cursor);
            return;
        }

        Cursor oldCursor = mCachedCursor;
        mCachedCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The old cursor is closed only after the new one is delivered, so the client has switched
        // away from it first. The identity check keeps a redelivered cached cursor open.
        if (oldCursor != null && oldCursor != cursor) {
            closeCursor(oldCursor);
        }
    }

    public void cancelCursor(Cursor cursor) {
        super.onCanceled(cursor);
        // a load cancelled before it ran has no cursor
        if (cursor != null) {
            closeCursor(cursor);
        }
    }

    @Override
    public void deliverResult(Object cursor) {
        deliverCursor((Cursor) cursor);
    }

    @Override
    public Object loadInBackground() {
        return loadShows();
    }

    @Override
    public void onCanceled(Object cursor) {
        cancelCursor((Cursor) cursor);
    }

    @Override
    protected void onReset() {
        // Stopping first cancels any running load, and its cursor is then closed in onCanceled.
        onStopLoading();
        if (mCachedCursor != null) {
            closeCursor(mCachedCursor);
            mCachedCursor = null;
        }
        if (mObserver != null) {
            mObserver.setLoader(null);
            mObserver = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCachedCursor != null) {
            deliverCursor(mCachedCursor);
        }
        if (mObserver == null) {
            mObserver = ShowChangeObserver.getInstance();
            mObserver.setLoader(this);
        }
        // takeContentChanged reports a change signalled while the loader was stopped, which forces
        // a fresh query.
        if (takeContentChanged() || mCachedCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The cached cursor is kept so a later start can redeliver it without a new query.
        cancelLoad();
    }
}
