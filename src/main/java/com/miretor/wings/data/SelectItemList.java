package com.miretor.wings.data;

import java.io.Serializable;

/**
 * A spinner entry: toString gives the label the spinner shows.
 */
public class SelectItemList implements Serializable {

    private Integer id;
    private String name;


    public SelectItemList(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
