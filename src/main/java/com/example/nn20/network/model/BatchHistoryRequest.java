/*
 * Carries one private image URL array, with no constructor or accessors.
 */
package com.example.nn20.network.model;

public class BatchHistoryRequest {
    private String[] imageUrl;
}
