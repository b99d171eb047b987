/*
 * Event carrying a search string and its search type, both set once in the constructor and read
 * through final getters.
 */
package com.example.nn20.eventbus;

public class FollowSearchEvent {
    String search;
    String searchType;

    public FollowSearchEvent(String search, String searchType){
        this.search = search;
        this.searchType = searchType;
    }

    public final String getSearch() {
        return this.search;
    }

    public final String getSearchType() {
        return this.searchType;
    }
}
