package com.facebook;

/**
 * Stand-in for Facebook's profile tracker: plain, since the Facebook profile never changes here,
 * so onCurrentProfileChanged is never called.
 */
public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
    }
}
