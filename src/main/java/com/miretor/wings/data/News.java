/*
 * Holds a news entry's name, an int resource id and a Long id, all set through plain setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class News implements Serializable {


    private String name;
    private int resId;
    /**
     * id starts at 0L rather than null, so getId can be unboxed safely until setId(null) is
     * called.
     */
    private Long id = 0L;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
