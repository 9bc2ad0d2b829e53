/*
 * Wraps UserService.loginWithFacebook in a MyRoboAsyncTask, so the network call runs in call() and
 * the signed-in User reaches the subclass's overridden callbacks.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.MyRoboAsyncTask;

import org.json.JSONException;

/**
 * Signs in with a Facebook access token; callers override the callbacks and call super.
 */
public class FacebookLoginTask extends MyRoboAsyncTask<User> {

    private final UserService userService;
    /**
     * Token given by the caller; it is sent to the backend unchanged.
     */
    private final String facebookToken;

    public FacebookLoginTask(Context context, UserService userService, String facebookToken) {
        super(context);
        this.userService = userService;
        this.facebookToken = facebookToken;
    }

    @Override
    public User call() throws RequestException, JSONException {
        return userService.loginWithFacebook(facebookToken);
    }
}
