/*
 * Holds one lazily created shared instance through Holder, with a replaceable search engine that
 * setEngine sets under the instance lock and hasEngine checks for null.
 */
package com.netease.nimlib.search;

import com.netease.nimlib.engine.SearchEngine;

public final class SearchManager {
    public SearchEngine engine;

    public static final class Holder {
        public static final SearchManager instance = new SearchManager();
    }

    public synchronized void setEngine(SearchEngine engine) {
        this.engine = engine;
    }

    public boolean hasEngine() {
        return engine != null;
    }

}
