package com.dalromex.five7.features.search;

/**
 * A contact whose number matches the searched digits.
 */
public class SearchResult {

    private final String name;
    private final String number;

    /**
     * Built by SearchBar with the matched entry's digits, not with the text that was searched.
     */
    public SearchResult(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    /**
     * The contact's number, digits only.
     */
    public String getNumber() {
        return number;
    }
}
