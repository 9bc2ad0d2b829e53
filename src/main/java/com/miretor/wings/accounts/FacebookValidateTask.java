package com.miretor.wings.accounts;

import android.content.Context;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.MyRoboAsyncTask;

import org.json.JSONException;

/**
 * Checks a Facebook access token with the backend and answers the user it belongs to;
 * callers override the callbacks and call super.
 */
public class FacebookValidateTask extends MyRoboAsyncTask<User> {

    private final UserService userService;
    private final String facebookToken;

    public FacebookValidateTask(Context context, UserService userService, String facebookToken) {
        super(context);
        this.userService = userService;
        this.facebookToken = facebookToken;
    }

    @Override
    public User call() throws RequestException, JSONException {
        return userService.validateFacebookToken(facebookToken);
    }
}
