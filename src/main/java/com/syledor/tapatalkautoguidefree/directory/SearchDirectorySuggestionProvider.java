package com.syledor.tapatalkautoguidefree.directory;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries that the search box suggests.
 */
public class SearchDirectorySuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "com.syledor.tapatalkautoguidefree.directory.SearchDirectorySuggestionProvider";

	public SearchDirectorySuggestionProvider() {
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}
}
