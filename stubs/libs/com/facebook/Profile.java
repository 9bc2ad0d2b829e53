package com.facebook;

/**
 * Stand-in for a Facebook profile: plain, since nobody signs in to Facebook here.
 */
public final class Profile {
    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
