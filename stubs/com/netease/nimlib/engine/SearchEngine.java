/* Stand-in for the NIM SDK's full-text search engine (the SDK is not served): the type SearchManager holds. */
package com.netease.nimlib.engine;

public interface SearchEngine {
}
