package com.fendetor.singapore.objects;

/**
 * A merchant review row. The detail screens only add blank entries, so it holds nothing yet.
 */
public class Review {

    public Review() {
    }
}
