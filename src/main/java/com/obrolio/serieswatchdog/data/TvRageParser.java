/*
 * Downloads XML feeds over HTTP and turns them into Show and SearchResult objects with an
 * XmlPullParser. Each parse helper starts on its element's start tag and ends on the matching end
 * tag, so the helpers can nest. fetchShow and parseShow read a show document, pass its Episodelist
 * to parseEpisodeList, and then call fetchEpisodeInfo, which sends a second request for status and
 * next-episode details. Elements the code does not need go through skipElement. All of this runs
 * on the caller's thread, and IOException or XmlPullParserException reach the caller.
 */
package com.obrolio.serieswatchdog.data;

import android.util.Log;
import android.util.SparseIntArray;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TvRageParser {

    /**
     * Expects the parser on the Episodelist start tag. Each Season's "no" attribute becomes a key
     * whose value is the number of episode children. A missing or non-numeric "no" makes parseInt
     * throw, and a repeated season number overwrites the earlier count.
     */
    private static SparseIntArray parseEpisodeList(XmlPullParser aParser)
            throws IOException, XmlPullParserException {
        aParser.require(XmlPullParser.START_TAG, null, "Episodelist");
        SparseIntArray episodes = new SparseIntArray();
        // Every child is read or skipped up to its own end tag, so the next END_TAG seen here
        // closes Episodelist.
        while (aParser.next() != XmlPullParser.END_TAG) {
            if (aParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = aParser.getName();
            if (name.equals("Season")) {
                aParser.require(XmlPullParser.START_TAG, null, "Season");
                String season =
                        aParser.getAttributeValue(null, "no");
                // countEpisodes consumes the Season element, leaving the parser on the Season end
                // tag that the require after it checks.
                int numEpisodes = countEpisodes(aParser);
                episodes.put(Integer.parseInt(season), numEpisodes);
                aParser.require(XmlPullParser.END_TAG, null, "Season");
            } else {
                skipElement(aParser); // Skip element.
            }
        }
        return episodes;
    }

    /**
     * Reads only Episodelist, so name, image and airtime stay null, unlike in parseShow. The id
     * comes from the argument, not from the XML.
     */
    public static Show fetchShow(int aShowId)
            throws IOException, XmlPullParserException {
        String urlString =
                "http://services.tvrage.com/feeds/episode_list.php?sid="
                        + aShowId;
        InputStream in = openUrl(urlString);
        try {
            XmlPullParser parser = createParser(in);
            parser.require(XmlPullParser.START_TAG, null, "Show");
            Show show = new Show();
            show.setShowId(aShowId);
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("Episodelist")) {
                    show.setEpisodes(parseEpisodeList(parser));
                } else {
                    skipElement(parser);
                }
            }
            // The second request runs while the first stream is still open. The finally block
            // closes that first stream even when parsing or the second fetch throws.
            fetchEpisodeInfo(show);
            return show;
        } finally {
            in.close();
        }
    }

    /**
     * The caller owns the returned stream and must close it. Reads time out after 10 seconds and
     * the first connect after 15 seconds.
     */
    public static InputStream openUrl(String aUrl) throws IOException {
        URL url = new URL(aUrl);
        HttpURLConnection conn =
                (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();
        conn.setConnectTimeout(10000);
        return conn.getInputStream();
    }

    /**
     * Returns the element's text, or "" for an empty element, and leaves the parser on its end
     * tag.
     */
    private static String readElement(XmlPullParser parser, String name)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, name);
        String text = readTextContent(parser);
        parser.require(XmlPullParser.END_TAG, null, name);
        return text;
    }

    /**
     * Returns a raw List holding one SearchResult for each "show" child of Results; any other
     * children are skipped. A Results element with no show children gives an empty list.
     */
    public static List parseSearchResults(InputStream in)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = createParser(in);
        String name;
        List list = new ArrayList();
        parser.require(XmlPullParser.START_TAG, null, "Results");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            name = parser.getName();
            Log.d("XMLPaser", name);
            if (name.equals("show")) {
                list.add(parseShowElement(parser));
            } else {
                skipElement(parser);

            }
        }
        return list;
    }

    /**
     * Always asks the feed for episode 1x01 of the show. Only the nextepisode and status children
     * are read.
     */
    private static void fetchEpisodeInfo(Show aShow) throws IOException,
            XmlPullParserException {
        String episodeURL =
                "http://services.tvrage.com/feeds/episodeinfo.php?sid="
                        + aShow.getShowId() + "&ep=1x01";
        InputStream in = openUrl(episodeURL);
        try {
            XmlPullParser parser = createParser(in);
            parser.require(XmlPullParser.START_TAG, null, "show");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("nextepisode")) {
                    parseNextEpisode(parser, aShow);
                } else if (name.equals("status")) {
                    aShow.setStatus(readElement(parser, "status"));
                } else {
                    skipElement(parser);
                }
            }
        } finally {
            in.close();
        }
        // When no number was read, next episode, air date and title all become "end". This
        // overwrites any air date or title already taken from nextepisode.
        if (aShow.getNextEpisode() == null) {
            aShow.setNextEpisode("end");
            aShow.setNextAirDate("end");
            aShow.setTitle("end");
        }
    }

    /**
     * Expects the parser on the nextepisode start tag. Each recognised child is written straight
     * into the show as it is read.
     */
    private static void parseNextEpisode(XmlPullParser aParser, Show aShow)
            throws IOException, XmlPullParserException {
        aParser.require(XmlPullParser.START_TAG, null, "nextepisode");
        while (aParser.next() != XmlPullParser.END_TAG) {
            if (aParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = aParser.getName();
            if (name.equals("airdate")) {
                String dateText = readElement(aParser, "airdate");
                List dates = splitAirDate(dateText);
                int size = dates.size();
                // Worked example: "2014-03-00" splits to ["2014","03"], size 2. The loop walks
                // backwards, giving "03" and then "03-2014". "2014-00-00" gives "2014".
                String date = "";
                if (size < 3) { // date is incomplete, keep its known parts
                    // Weekday 0 records that no weekday can be known.
                    aShow.setAirDay(0);
                    for (int i = size - 1; i >= 0; i--) {
                        if (i != size - 1) {
                            date = date + "-";
                        }
                        date = date + dates.get(i);
                    }
                } else {
                    // Parses at midnight in the default time zone. Example: "2014-03-10" is a
                    // Monday, so airDay becomes 1 and the date is stored as its millisecond count.
                    DateTime epochDate =
                            DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(dateText);
                    aShow.setAirDay(epochDate.dayOfWeek().get());
                    date = epochDate.getMillis() + "";
                }
                aShow.setNextAirDate(date);
            } else if (name.equals("number")) {
                String nextEpisode = readElement(aParser, "number");
                aShow.setNextEpisode(nextEpisode);
            } else if (name.equals("title")) {
                String title = readElement(aParser, "title");
                aShow.setTitle(title);
            } else {
                skipElement(aParser);
            }
        }
    }

    /**
     * Counts only direct "episode" children. Each child is skipped whole, so nested elements are
     * never counted. Returns 0 for an empty season and leaves the parser on the parent's end tag.
     */
    private static int countEpisodes(XmlPullParser aParser) throws IOException,
            XmlPullParserException {
        int count = 0;
        while (aParser.next() != XmlPullParser.END_TAG) {
            if (aParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = aParser.getName();
            if (name.equals("episode")) {
                count++;
            }
            skipElement(aParser);
        }
        return count;
    }

    /**
     * The caller owns and closes the stream. A network request follows the parse, so if there is
     * no showid element the id stays 0 and that id is what gets sent.
     */
    public static Show parseShow(InputStream in)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = createParser(in);
        Show show = new Show();
        parser.require(XmlPullParser.START_TAG, null, "Show");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("name")) {
                show.setName(readElement(parser, "name"));
            } else if (name.equals("image")) {
                show.setImage(readElement(parser, "image"));
            } else if (name.equals("showid")) {
                show.setShowIdText(readElement(parser, "showid"));
            } else if (name.equals("Episodelist")) {
                show.setEpisodes(parseEpisodeList(parser));
            } else if (name.equals("airtime")) {
                show.setAirtime(readElement(parser, "airtime"));
            } else {
                skipElement(parser); // Skip element.
            }
        }
        fetchEpisodeInfo(show);
        // "noImage" stands in for a missing image element, so callers never see a null image from
        // this method.
        if (show.getImage() == null) {
            show.setImage("noImage");
        }

        return show;
    }

    /**
     * Splits on "-" and drops parts that parse to zero, so "0000-00-00" gives an empty list. A
     * non-numeric part throws NumberFormatException.
     */
    private static List splitAirDate(String aDate) {
        String[] dates = aDate.split("-");
        List list = new ArrayList();
        for (String date : dates) {
            if (Integer.parseInt(date) == 0) {
                continue;
            }
            list.add(date);
        }
        return list;
    }

    /**
     * Each local starts as the tag name it matches and is replaced by that element's text once
     * read. If a child is missing, its tag name stays, for example "started - Seasons: 5". The
     * caller leaves the parser on the show start tag, and the loop ends on its end tag.
     */
    private static SearchResult parseShowElement(XmlPullParser aParser)
            throws IOException, XmlPullParserException {
        String name = "name";
        String started = "started";
        String seasons = "seasons";
        String thisId = "showid";
        String thisName;
        while (aParser.next() != XmlPullParser.END_TAG) {

            if (aParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            thisName = aParser.getName();
            if (thisName.equals(name)) {
                name = readElement(aParser, name);
            } else if (thisName.equals(started)) {
                started = "Year: " + readElement(aParser, started);
            } else if (thisName.equals(seasons)) {
                seasons = "Seasons: " + readElement(aParser, seasons);
            } else if (thisName.equals(thisId)) {
                thisId = readElement(aParser, thisId);

            } else {
                skipElement(aParser);
            }
        }
        // The description reads, for example, "Year: 2004 - Seasons: 6".
        return new SearchResult(name, started + " - " + seasons, thisId);
    }

    /**
     * With namespace processing off, getName returns tag names as written. A null encoding lets
     * the parser detect it. The single next() moves from START_DOCUMENT to the root start tag,
     * which each caller then checks with require.
     */
    private static XmlPullParser createParser(InputStream in)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                false);
        parser.setInput(in, null);
        parser.next();
        return parser;
    }

    /**
     * An empty element gives END_TAG at once, so the method returns "" with the parser already on
     * that end tag. Otherwise nextTag moves from the text to the end tag.
     */
    private static String readTextContent(XmlPullParser aParser)
            throws IOException, XmlPullParserException {
        String result = "";
        int event = aParser.next();
        if (event == XmlPullParser.TEXT) {
            result = aParser.getText();
            aParser.nextTag();
        }
        return result;
    }

    /**
     * Tracks depth to consume a whole subtree. For <a><b/></a> the depth goes 1, 2, 1, 0, which
     * leaves the parser on a's end tag, as the callers' loops expect. Throws IllegalStateException
     * unless the parser is on a start tag.
     */
    private static void skipElement(XmlPullParser aParser)
            throws IOException, XmlPullParserException {
        int nesting = 0;
        if (aParser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        nesting = 1;
        while (nesting != 0) {
            switch (aParser.next()) {
            case XmlPullParser.END_TAG:
                nesting--;
                break;
            case XmlPullParser.START_TAG:
                nesting++;
                break;
            }
        }
    }
}
