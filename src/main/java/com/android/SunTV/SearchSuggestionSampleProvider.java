/*
 * Supplies recent-query search suggestions by registering its authority and query-only database
 * mode with the framework base class.
 */
package com.android.SunTV;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider  {
    final static String AUTHORITY = "com.android.cbin.SearchSuggestionSampleProvider";

    final static int MODE = DATABASE_MODE_QUERIES;
    
    public SearchSuggestionSampleProvider(){
        setupSuggestions(AUTHORITY,MODE);
    }
}
