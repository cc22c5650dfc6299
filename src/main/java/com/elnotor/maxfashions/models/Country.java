/*
 * Immutable country with an id, a name and a URL.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;

public class Country implements Serializable {

    private int id;
    private String name;
    private String url;

    public Country(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    // Countries are equal by id alone
    @Override
    public boolean equals(Object o) {
        return (o instanceof Country) && ((Country) o).getId() == id;
    }

    /**
     * Returns the id to match equals, so countries with equal ids share a hash bucket and collapse
     * into one set entry.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
