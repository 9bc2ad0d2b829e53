/*
 * Collects sign-up details, checks them, and registers the user through apiService on a background
 * SafeAsyncTask, then returns the registered user to the caller with setResult and finish. A
 * second path uses Facebook: it logs in with the email permission and checks the access token with
 * FacebookValidateTask. It then either returns a user that already has a session or opens
 * FacebookRegistrationActivity under request code 2. onCreate binds the views, starts loading
 * countries in the background, and attaches one text watcher that enables the register button only
 * for plausible input. The fields user, email and password are written on submit and read by the
 * background task and the event logger.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.R;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CountryManager;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the click listener for the register, password-info and Facebook buttons, and as the
 * MediaPlayer prepared listener so the background video starts only once it is ready.
 */
public class RegistrationActivity extends DialogFragmentActivity implements View.OnClickListener, Constants, MediaPlayer.OnPreparedListener {
    @BindView(R.id.et_login)
    protected EditText emailText;
    @BindView(R.id.et_password)
    protected EditText passwordText;
    @BindView(R.id.et_confirm_password)
    protected EditText confirmPasswordText;
    @BindView(R.id.et_full_name)
    protected EditText et_full_name;
    @BindView(R.id.et_last_name)
    protected EditText et_last_name;
    @BindView(R.id.tv_countryName)
    protected TextView tv_countryName;
    @BindView(R.id.et_phone)
    protected EditText etPhone;
    @BindView(R.id.etPhoneCode)
    protected EditText etPhoneCode;
    @BindView(R.id.btn_register)
    protected Button registerButton;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.video_view)
    ScalableVideoView mVideoView;
    @BindView(R.id.btnFb)
    Button btnFb;
    @BindView(R.id.btnPasswordInfo)
    ImageView btnPasswordInfo;
    @BindView(R.id.background_loading)
    ImageView backgroundLoading;
    @BindView(R.id.countryList)
    Spinner countryList;
    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;
    private AppEventsLogger appEventsLogger;
    /**
     * Filled by loadCountries on a background thread and stays null if that load fails; getList
     * turns null into an empty list, and the spinner indexes into this list by position.
     */
    private ArrayList<MarketPlaceItem> marketPlaceItems;
    /**
     * Set when a spinner entry is picked; during registration its country short name replaces the
     * "EGY" default stored in preferences.
     */
    private MarketPlaceItem selectedMarketPlaceItem;
    private String password;
    private String confirmPassword;
    private String email;
    private AccountManager accountManager;
    /**
     * Non-null while a registration is running; handleRegistration ignores new submits until
     * onFinally sets it back to null.
     */
    private SafeAsyncTask<Boolean> registrationTask;
    /**
     * Built from the stored preference user inside the background call, then replaced by the
     * server response; onSuccess saves it and onRegistrationResult returns it under the "user"
     * extra.
     */
    private User user;
    private CountryManager countryManager;
    /**
     * Created in setupFacebookButton, which onCreate calls, and fed every activity result so the
     * Facebook login callback can fire.
     */
    private CallbackManager callbackManager;
    /**
     * Made during field initialisation, before views are bound, and shared by the phone, email,
     * password and confirm-password fields.
     */
    private TextWatcher textWatcher = createTextWatcher();
    /**
     * Chooses which raw video setupVideo loads; any value outside 0 to 3 is reset to 0 and the
     * first clip is used.
     */
    int videoIndex = 0;

    /**
     * Sends the token string to FacebookValidateTask. A RequestException logs out of the Facebook
     * SDK and shows the server's message; any other exception shows a generic sign-up error via
     * the UI thread.
     */
    private void validateFacebookToken(AccessToken accessToken) {
        new FacebookValidateTask(this, serviceProvider, accessToken.getToken()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    LoginManager.getInstance().logOut();
                    RequestException req = (RequestException) e;
                    ToastUtils.showMessage(RegistrationActivity.this, req.getMessage());
                    resetFacebookState();
                    return;
                }

                showToastOnUiThread(getString(R.string.error_facebook_sign_up));
            }

            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                // A null user means validation produced nothing, so no profile request is made and
                // the screen stays as it is.
                if (user == null) {
                    return;
                }

                // Asks the Graph API for the signed-in profile; the callback runs only when the
                // async request completes, and copies the email if one came back.
                GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, (object, response) -> {
                    if (object != null && object.has("email")) {
                        user.setEmail(object.optString("email"));
                    }
                    // A non-empty session id means the server already knows this Facebook account,
                    // so the user is returned at once instead of going through the extra
                    // registration screen.
                    if (!TextUtils.isEmpty(user.getSessionId())) {
                        resetFacebookState();
                        if (TextUtils.isEmpty(user.getLogin()) && !TextUtils.isEmpty(user.getEmail())) {
                            user.setLogin(user.getEmail());
                        }

                        // The token string fills the password field of the returned user, and
                        // login falls back to the email when the server sent none.
                        user.setPassword(accessToken.getToken());
                        Intent intent = new Intent();
                        intent.putExtra("user", user);
                        RegistrationActivity.this.setResult(Activity.RESULT_OK, intent);
                        RegistrationActivity.this.finish();
                        return;
                    }
                    // Without a session the token travels with the user to
                    // FacebookRegistrationActivity; its result comes back to onActivityResult
                    // under request code 2.
                    user.setFacebookAccessToken(accessToken.getToken());

                    Intent intent = new Intent(RegistrationActivity.this, FacebookRegistrationActivity.class);
                    intent.putExtra("user", user);
                    RegistrationActivity.this.startActivityForResult(intent, 2);
                });
                Bundle params = new Bundle();
                // Restricts the Graph response to the email field, which is the only field the
                // callback reads.
                params.putString("fields", "email");
                graphRequest.setParameters(params);
                graphRequest.executeAsync();
            }
        }.execute();
    }

    /**
     * Styles a plain Button with the Facebook SDK's own dimension resources so it looks like the
     * SDK login button, then registers a login callback on the shared LoginManager. onSuccess
     * ignores the LoginResult and goes through fetchFacebookProfile, which reads the current
     * access token instead; cancelling does nothing.
     */
    private void setupFacebookButton() {
        btnFb.setOnClickListener(this);
        btnFb.setGravity(Gravity.CENTER);
        btnFb.setTextColor(getResources().getColor(R.color.white));
        btnFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        btnFb.setTypeface(Typeface.DEFAULT_BOLD);

        btnFb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_icon, 0, 0, 0);
        btnFb.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        btnFb.setPadding(
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchFacebookProfile();
            }

            @Override
            public void onCancel() {
                return;
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.showToast(RegistrationActivity.this, R.string.error_facebook_sign_up);
            }
        });
    }

    /**
     * Runs loadCountries off the main thread. Any exception is printed and swallowed, so a failed
     * load leaves marketPlaceItems unchanged and the spinner is still built, with no entries if
     * nothing was loaded.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ViewUtils.setGone(backgroundLoading, false);
                loadCountries();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setupCountrySpinner();
        }
    }

    /**
     * JSON and IO failures are only printed, leaving marketPlaceItems as it was (null on first
     * load).
     */
    private void loadCountries() {
        try {
            marketPlaceItems = apiService.getCountry();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adapter entries come from getList in the same order as marketPlaceItems, which the selection
     * listener relies on.
     */
    private void setupCountrySpinner() {

        ArrayAdapter<SelectItemList> adapter = new ArrayAdapter(this, R.layout.spinner_item, getList());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(adapter);
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter reports an item's position as its id, so picking the third entry
                // gives id 2 and reads marketPlaceItems.get(2).
                selectedMarketPlaceItem = marketPlaceItems.get((int) countryList.getSelectedItemId());

                // Looks up the dialling code for the chosen country's short name and writes it
                // into the phone-code field.
                setPhoneCode(selectedMarketPlaceItem.getCountry().getShortName());
            }
        });
    }

    /**
     * Returns an empty list when GET_ACCOUNTS is not granted; otherwise returns the names of
     * accounts of type com.google, in AccountManager order.
     */
    private List<String> getEmailAddresses() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }

        Account[] gmailAccounts = accountManager.getAccountsByType("com.google");
        List<String> emailAddresses = new ArrayList<>(gmailAccounts.length);
        for (Account account : gmailAccounts) {
            emailAddresses.add(account.name);
        }

        return emailAddresses;
    }

    /**
     * Pairs each market place id with its country name and keeps the list order; a null list gives
     * an empty result.
     */
    private List<SelectItemList> getList() {

        List<SelectItemList> localList = new ArrayList<>();
        if (marketPlaceItems == null) {
            return localList;
        }
        for (MarketPlaceItem country : marketPlaceItems) {
            localList.add(new SelectItemList(country.getMarketPlaceId(), country.getCountry().getCountryName()));
        }

        return localList;
    }
    /**
     * Logs the fb_mobile_complete_registration event with the first and last names joined by one
     * space ("A" and "B" give "A B"), the email captured at submit and the raw phone field. Runs
     * on the registration background thread and from onActivityResult.
     */
    private void getLogger() {
        String fullname = et_full_name.getText().toString() + " " + et_last_name.getText().toString();
        Bundle params = new Bundle();
        params.putString("fullname", fullname);
        params.putString("email", email);
        params.putString("phone", etPhone.getText().toString());
        appEventsLogger.logEvent("fb_mobile_complete_registration", params);
    }

    private boolean hasText(EditText editText) {
        return editText.length() > 0;
    }

    /**
     * True for four or more characters; a 4- or 5-character password enables the button but is
     * then rejected by handleRegistration's 6-character rule.
     */
    private boolean isLongEnough(EditText editText) {
        return editText.length() > 3;
    }

    /**
     * Shows Egypt with code 20 and removes the phone-code click listener; onCreate calls this
     * after attaching the picker listener, so the field ends up with no click handler.
     */
    private void setDefaultCountry() {

        tv_countryName.setText("Egypt");
        etPhoneCode.setText("20");
        etPhoneCode.setOnClickListener(null);
    }

    /**
     * Loads the raw clip chosen by videoIndex and prepares it asynchronously with this activity as
     * listener, so playback starts in onPrepared. IllegalStateException and IOException are
     * swallowed, leaving the screen without video.
     */
    private void setupVideo() {

        try {
            switch (videoIndex) {
                case 0:
                    mVideoView.setRawData(R.raw.f);
                    break;
                case 1:
                    mVideoView.setRawData(R.raw.second);
                    break;
                case 2:
                    mVideoView.setRawData(R.raw.third);
                    break;
                case 3:
                    mVideoView.setRawData(R.raw.four);
                    break;
                default:
                    videoIndex = 0;
                    mVideoView.setRawData(R.raw.f);
                    break;
            }
            // Redraw before prepare so the view shows the new source.
            mVideoView.invalidate();
            mVideoView.prepare(this);
        } catch (IllegalStateException | IOException e) {
        }

    }

    /**
     * Shows a one-button dialog explaining password rules; the positive button only dismisses it.
     */
    private void showPasswordInfo() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.title(R.string.password_info_title);
        builder.content(R.string.password_info);
        builder.positiveText(R.string.ok);

        builder.positiveColor(getResources().getColor(R.color.new_text_color));

        builder.onPositive((dialog, which) -> dialog.dismiss());

        builder.build().show();
    }

    /**
     * Enables the button only when the password has at least four characters, the phone field is
     * non-empty, and the email is non-empty and passes AccountUtils.validateEmail. Names and the
     * confirm field are not checked here, although editing the confirm field still triggers this.
     */
    private void updateRegisterButton() {
        boolean valid = false;
        if (isLongEnough(passwordText) && hasText(etPhone) && hasText(emailText)) {
            valid = AccountUtils.validateEmail(emailText.getText().toString());
        }
        registerButton.setEnabled(valid);

    }

    /**
     * The anonymous watcher holds this activity, and it touches views only when text changes,
     * which happens after ButterKnife has bound them.
     */
    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };
    }

    /**
     * Resolves the short name through CountryManager and copies that entry's dialling code into
     * the phone-code field.
     */
    private void setPhoneCode(String shortName) {

        CountryItem item = countryManager.findByShortName(shortName);
        etPhoneCode.setText(item.getPhoneCode());
    }

    /**
     * API 23 and above use the theme-aware getColor overload; older versions use the
     * single-argument form.
     */
    @SuppressWarnings("deprecation")
    public int getColorCompat(@ColorRes int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getResources().getColor(color);
        } else {
            return getResources().getColor(color, getTheme());
        }
    }

    /**
     * Does nothing when there is no current token; otherwise the token goes to server validation.
     */
    private void fetchFacebookProfile() {

        if (AccessToken.getCurrentAccessToken() != null) {
            validateFacebookToken(AccessToken.getCurrentAccessToken());
        }
    }

    private void resetFacebookState() {
    }

    private void resetRegistrationState() {

    }

    /**
     * On success the user goes back to the caller under "user" with RESULT_OK and the screen
     * closes; on failure a toast is shown and the form stays open so the user can try again.
     */
    public void onRegistrationResult(boolean authenticated) {

        if (authenticated) {
            Intent data = new Intent();
            data.putExtra("user", user);
            setResult(Activity.RESULT_OK, data);
            finish();

        } else {
            Log.d("TAG", "onRegistrationResult: failed to authenticate");

            ToastUtils.showToast(RegistrationActivity.this, R.string.message_register_failed);

        }

    }

    /**
     * Captures the form values, then checks them in a fixed order: first name, last name, phone
     * code, phone of six or more characters, email present, email valid, password of six or more,
     * and matching confirmation. The first failure sets an error on that field and stops. Example:
     * phone "12345" has five characters and gets min_phone_length.
     */
    public void handleRegistration(View view) {
        resetRegistrationState();

        final EditText first_name = this.et_full_name;
        final EditText last_name = this.et_last_name;
        final EditText phone = this.etPhone;

        // Blocks a second submit while a task is running, so a double tap cannot send two
        // registrations.
        if (registrationTask != null) {
            return;
        }
        email = emailText.getText().toString();
        password = passwordText.getText().toString();
        confirmPassword = confirmPasswordText.getText().toString();
        String phoneNumber = etPhone.getText().toString();
        if (TextUtils.isEmpty(first_name.getText())) {
            first_name.setError(getString(R.string.min_first_name));
            return;
        } else if (TextUtils.isEmpty(last_name.getText())) {
            last_name.setError(getString(R.string.min_last_name));
            return;

        } else if (TextUtils.isEmpty(this.etPhoneCode.getText())) {
            this.etPhoneCode.setError(getString(R.string.min_phone_length));
            return;
        } else if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 6) {
            phone.setError(getString(R.string.min_phone_length));
            return;

        } else if (TextUtils.isEmpty(email)) {
            emailText.setError(getString(R.string.enter_email));
            return;

        } else if (!AccountUtils.isValidEmail(email)) {
            emailText.setError(getString(R.string.enter_valid_email));
            return;

        } else if (password.length() < 6) {
            passwordText.setError(getString(R.string.min_pwd_length));
            return;

        } else if (!password.equals(confirmPassword)) {
            confirmPasswordText.setError(getString(R.string.min_confrim_pwd_length));
            return;
        }

        // A cancelable progress dialog; cancelling it cancels the running task with interruption
        // allowed.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(R.string.message_registering_in);
        builder.progress(true, 0);
        builder.progressIndeterminateStyle(false);
        builder.cancelable(true);
        builder.cancelListener(dialog -> {
            if (registrationTask != null) {
                registrationTask.cancel(true);
            }
            Bundle params = new Bundle();
            params.putString("sign_up", "registration");
            params.putString("status", "cancel");
            params.putString("event", "Click");
            params.putString("screen_name", String.valueOf(RegistrationActivity.class));
        });
        final Dialog dialog = builder.show();
        ApiUtils.hideKeyboard(first_name);

        // The background call builds and sends the user; onException maps failures to messages,
        // and onFinally clears the task reference and dismisses the dialog so the form can be
        // submitted again.
        registrationTask = new SafeAsyncTask<Boolean>() {
            @Override
            protected void onException(Exception e) {
                // CustomerNotFoundException is shown as the account_exists message.
                if (e instanceof CustomerNotFoundException) {
                    ToastUtils.showToast(RegistrationActivity.this, R.string.account_exists);

                } else if (e instanceof RequestException) {
                    // A server-side rejection clears both password fields and moves focus to the
                    // password field before showing the server's message.
                    RequestException req = (RequestException) e;
                    passwordText.setText("");
                    confirmPasswordText.setText("");
                    passwordText.requestFocus();
                    ToastUtils.showErrorMessage(RegistrationActivity.this, req.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showToast(RegistrationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(RegistrationActivity.this, R.string.error);
                }

            }

            @Override
            protected void onFinally() {
                registrationTask = null;
                dialog.dismiss();
            }

            @Override
            public Boolean call() throws CustomerNotFoundException, RequestException, NoSuchAlgorithmException, InvalidKeySpecException, JSONException {
                // Starts from the user stored in preferences and overwrites the form fields on it.
                // The phone is "+" followed by code and number, so code "20" and number "123456"
                // give "+20123456".
                user = PreferenceUtils.getUser();
                user.setFirstName(et_full_name.getText().toString());
                user.setLastName(et_last_name.getText().toString());
                user.setLogin(email);
                user.setEmail(email);
                user.setPhone("+" + etPhoneCode.getText() + etPhone.getText().toString());
                user.setPassword(password);
                // Market place ids are reset to the default and the country to "EGY"; the country
                // is replaced only when a spinner item with a country was selected.
                PreferenceUtils.setMarketPlaceId(Constants.DEFAULT_MARKET_PLACE_ID);
                PreferenceUtils.setPublicMarketPlaceId(Constants.DEFAULT_MARKET_PLACE_ID);
                PreferenceUtils.setCountryShortName("EGY");
                if (selectedMarketPlaceItem != null && selectedMarketPlaceItem.getCountry() != null) {
                    PreferenceUtils.setCountryShortName(selectedMarketPlaceItem.getCountry().getShortName());
                }
                // A null response counts as failure, and onRegistrationResult then shows the
                // failed toast.
                User registeredUser = apiService.registerUser(user);
                if (registeredUser == null) {
                    return false;
                }
                user = registeredUser;

                // Only a response with a session id counts as logged in: the user, logged-out flag
                // and a PasswordHash of the typed password are stored before the customer is
                // fetched.
                String sessionId = user.getSessionId();
                if (!TextUtils.isEmpty(sessionId)) {
                    PreferenceUtils.setUser(user);
                    PreferenceUtils.setLoggedOut(false);
                    PreferenceUtils.setEncryptedPassword(PasswordHash.of(password));

                    try {
                        // Customer fetch errors are printed and do not stop a successful
                        // registration.
                        PreferenceUtils.setCustomer(apiService.getCustomer(sessionId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getLogger();

                    resetRegistrationState();
                    Bundle params = new Bundle();
                    params.putString("sign_up", "registration");
                    params.putString("status", "success");
                    params.putString("user", user.getFirstName());
                    params.putString("event", "Click");
                    params.putString("screen_name", String.valueOf(RegistrationActivity.class));
                    return true;
                } else
                    return false;
            }

            @Override
            public void onSuccess(Boolean authSuccess) {
                // Stores whatever user holds, the server's user or the locally built one if the
                // server returned null, before reporting the result.
                PreferenceUtils.setUser(user);
                onRegistrationResult(authSuccess);
            }

        };
        registrationTask.start();
    }

    /**
     * Lets background callbacks show a toast by moving the call onto the main thread.
     */
    public void showToastOnUiThread(final String message) {
        runOnUiThread(() -> ToastUtils.showMessage(this, message));
    }

    /**
     * Every result first goes to the Facebook CallbackManager so login results reach the
     * LoginManager callback. Code 2 is the FacebookRegistrationActivity result, whose intent is
     * passed on unchanged, and code 13 is the phone-code picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        callbackManager.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            getLogger();
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (requestCode == 13 && resultCode == Activity.RESULT_OK) {

            // The picker returns its choice as a serializable "countryItem"; a missing extra
            // leaves the field unchanged.
            CountryItem countryItem = (CountryItem) intent.getSerializableExtra("countryItem");
            if (countryItem != null) {
                etPhoneCode.setText(countryItem.getPhoneCode());
                etPhone.requestFocus();
            }

        } else if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * For the Facebook button, a current token that already has the email permission is reused
     * without a new login. Any other current token is logged out before asking again for email
     * permission.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_register:
                handleRegistration(view);
                break;
            case R.id.btnPasswordInfo:
                showPasswordInfo();
                break;
            case R.id.btnFb:
                if (AccessToken.getCurrentAccessToken() != null
                        && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    fetchFacebookProfile();
                    return;
                }
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }

                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                break;
        }
    }

    /**
     * ButterKnife.bind must come after setContentView and before any bound view is used. The
     * register button starts disabled until the watcher sees valid input, the spinner is hidden in
     * favour of the fixed country label, and the Facebook button is set up but left invisible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appEventsLogger = AppEventsLogger.newLogger(this);
        setContentView(R.layout.registration_form_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.sign_up);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
        countryManager = CountryManager.getInstance(this);
        // Countries load in the background; the spinner is filled when MyTask finishes.
        new MyTask().execute();
        toolbar.setBackgroundColor(getColorCompat(android.R.color.transparent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();

            // Translucent status bar on API 21 and above, so the background video can show behind
            // it.
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        accountManager = AccountManager.get(this);
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        etPhone.addTextChangedListener(textWatcher);
        emailText.addTextChangedListener(textWatcher);
        passwordText.addTextChangedListener(textWatcher);
        confirmPasswordText.addTextChangedListener(textWatcher);
        countryList.setVisibility(View.GONE);
        tv_countryName.setVisibility(View.VISIBLE);
        btnFb.setVisibility(View.INVISIBLE);
        setupFacebookButton();
        etPhoneCode.setOnClickListener(v -> {
            Intent i = new Intent(RegistrationActivity.this, PhoneCodeListActivity.class);
            startActivityForResult(i, 13);
        });

        // Semi-transparent overlay over the background video
        viewFinder.find(R.id.overlayView).getBackground().setAlpha(178);
        setDefaultCountry();

    }

    /**
     * Hides the keyboard for any menu item first; the home arrow simply closes the screen without
     * a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ApiUtils.hideKeyboard(emailText);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the background video whenever the screen leaves the foreground.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts playback once asynchronous preparation from setupVideo has finished.
        mVideoView.start();
    }

    @Override
    protected void onResume() {
        // Reloads and prepares the clip on every resume with the volume muted, then rechecks the
        // register button against text that may have been restored.
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
        if (mVideoView != null) {
            setupVideo();
            mVideoView.setVolume(0, 0);
            mVideoView.start();
        }
        updateRegisterButton();
    }
}
