/*
 * Holds an id, a display name and an optional code; the two-argument constructor leaves the code
 * null, and only the name can be read back.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class SelectItem implements Serializable {

    private Long id;
    private String name;
    private String code;


    public SelectItem(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public SelectItem(Long id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
