package com.fendetor.singapore.objects;

/**
 * A product category for the self-help receipt form. The placeholder entry has a null id.
 */
public class MainCategory {
    private String id;
    private String name;

    public MainCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /** The name, which the spinner shows. */
    @Override
    public String toString() {
        return name;
    }
}
