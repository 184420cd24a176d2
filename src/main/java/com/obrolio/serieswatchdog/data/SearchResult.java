package com.obrolio.serieswatchdog.data;

/**
 * One show found by a feed search: its name, a line of info and its show id as text.
 */
public class SearchResult {

    private final String name;
    private final String info;
    private final String sid;

    public SearchResult(String aName, String anInfo, String aSid) {
        name = aName;
        info = anInfo;
        sid = aSid;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getSid() {
        return sid;
    }
}
