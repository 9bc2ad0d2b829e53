/*
 * Carries a customer's names, sign-in credentials, session id, settings text and Facebook link
 * between the server's JSON and the app. UserService builds a User from each server answer about a
 * user, and registerUser sends toJson as the registration body before reading the reply back
 * through the JSON constructor. A User built with the no-arg constructor starts with every field
 * null and is filled through the setters. Phone, settings and the Facebook fields have setters but
 * no getters, so they leave the object only through toJson.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer. toJson writes every field that is not null, and the JSON constructor
 * reads the same keys back, so a stored user round-trips.
 */
public class User implements Serializable {

    private String firstName;
    private String lastName;
    private String login;
    private String email;
    private String phone;
    private String password;
    private String sessionId;
    /**
     * The customer settings as the server's JSON text.
     */
    private String settingsItem;
    private String facebookId;
    private String facebookAccessToken;


    public User() {
    }

    /**
     * An absent key or JSON null leaves that field null.
     */
    public User(JSONObject user) {
        // isNull is true for a missing key and for JSON null alike, so optString runs only when a
        // value is present; a number is turned into text, e.g. 5551234 gives "5551234".
        if (!user.isNull("first_name"))
            this.firstName = user.optString("first_name");

        if (!user.isNull("last_name"))
            this.lastName = user.optString("last_name");

        if (!user.isNull("login"))
            this.login = user.optString("login");

        if (!user.isNull("email"))
            this.email = user.optString("email");

        if (!user.isNull("phone"))
            this.phone = user.optString("phone");

        if (!user.isNull("password"))
            this.password = user.optString("password");

        if (!user.isNull("session_id"))
            this.sessionId = user.optString("session_id");

        // When the server sends an object here, optString keeps its JSON text, which is the form
        // settingsItem holds.
        if (!user.isNull("settings_item"))
            this.settingsItem = user.optString("settings_item");

        if (!user.isNull("facebook_id"))
            this.facebookId = user.optString("facebook_id");

        if (!user.isNull("facebook_access_token"))
            this.facebookAccessToken = user.optString("facebook_access_token");
    }

    /**
     * Null fields are left out (put with a null value removes the key).
     */
    public JSONObject toJson() throws JSONException {
        JSONObject user = new JSONObject();
        // The keys match the ones the constructor reads; an empty string is kept as "" and does
        // not remove the key.
        user.put("first_name", firstName);
        user.put("last_name", lastName);
        user.put("login", login);
        user.put("email", email);
        user.put("phone", phone);
        // The password is written when set, so a registration body carries it.
        user.put("password", password);
        // sessionId has no setter, so a User built with the no-arg constructor always leaves this
        // key out.
        user.put("session_id", sessionId);
        user.put("settings_item", settingsItem);
        user.put("facebook_id", facebookId);
        user.put("facebook_access_token", facebookAccessToken);
        return user;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLogin() {
        return login;
    }

    /**
     * registerUser reads this to copy the password onto the user the server answers, whose
     * password stays null because the server sends none.
     */
    public String getPassword() {
        return password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * This and the phone, settings and Facebook id setters fill fields that only toJson reads.
     */
    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSettingsItem(String settingsItem) {
        this.settingsItem = settingsItem;
    }
}
