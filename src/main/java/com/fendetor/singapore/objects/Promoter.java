package com.fendetor.singapore.objects;

/**
 * A promoter offered on the self-help receipt form. The placeholder entry has id "0".
 */
public class Promoter {
    private String id;
    private String name;

    public Promoter() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
