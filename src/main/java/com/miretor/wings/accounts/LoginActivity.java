/*
 * Runs a sign-in screen for an account-authenticator flow. It accepts an email and password or a
 * Facebook token, signs in through the client fields, stores the resulting user and session in
 * PreferenceUtils, and returns the account name and auth token through
 * setAccountAuthenticatorResult before finishing. Email sign-in goes from onClick or the password
 * field's key and editor handlers to handleLogin, which starts a task whose call() logs in, loads
 * the user and customer data and saves the account. handleLoginResult then picks finishWithAccount
 * or finishWithResult. A failed Facebook login falls through to validateFacebookAccount and
 * fetchFacebookEmailAndRegister, and registration, recovery and Facebook registration screens
 * report back through onActivityResult. The fields username, password and authToken are shared
 * across these steps, and a muted looping video plays behind the form while the screen is visible.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.R;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Activity which displays a login screen to the user, offering registration as
 * well.
 */
public class LoginActivity extends AccountAuthenticatorActivity implements
        View.OnClickListener, Constants, MediaPlayer.OnPreparedListener{
    private Button loginButton;
    /**
     * Kept so that the progress dialog's cancel listener can cancel the sign-in running in the
     * background; replaced by a new task on each handleLogin call.
     */
    private MyRoboAsyncTask<Boolean> loginTask;
    private EditText emailField;
    protected ViewFinder viewFinder;
    private EditText passwordField;
    private Button facebookButton;
    private TextView registerView;
    private View imageView;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private AppEventsLogger eventsLogger;
    private ScalableVideoView videoView;
    /**
     * Counts taps on imageView for the profile switch in onCreate; it is reset to zero once it
     * passes ten.
     */
    private int clickCount;

    /**
     * Decides the branch taken in handleLogin; every caller of handleLogin in this class sets
     * EMAIL first.
     */
    private AuthType authType = AuthType.EMAIL;

    /**
     * Picks the raw resource in playIntroVideo; any value outside 0–3 is reset to 0 there.
     */
    int videoIndex = 0;
    /**
     * Read from the launching intent; when true, a successful sign-in ends through
     * finishWithResult instead of finishWithAccount.
     */
    private Boolean confirmCredentials = Boolean.FALSE;
    /**
     * Built on the first handleLogin call and reused for later attempts.
     */
    private MaterialDialog progressDialog;
    /**
     * True when the launching intent has no username extra; it changes the shortcut taken in
     * onResume and which error toast handleLoginResult shows.
     */
    protected boolean newAccount = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        eventsLogger = AppEventsLogger.newLogger(this);
        viewFinder=new ViewFinder(this);

        Toolbar toolbar = (Toolbar) viewFinder.find(R.id.screen_default_toolbar);
        toolbar.setVisibility(View.GONE);
        toolbar.setBackgroundColor(getColorCompat(android.R.color.transparent));
        // Clears any stored session each time the screen is created, so the app counts as logged
        // out until a sign-in here completes.
        PreferenceUtils.setAuthToken("");
        PreferenceUtils.setLoggedIn(false);
        // An alpha of 178 out of 255 makes the overlay about 70% opaque over the background video.
        viewFinder.find(R.id.overlayViewLogin).getBackground().setAlpha(178);
        videoView = (ScalableVideoView)viewFinder.find(R.id.video_view_login);
        imageView = viewFinder.find(R.id.imageView);
        emailField = (EditText)viewFinder.find(R.id.et_login);
        passwordField = (EditText)viewFinder.find(R.id.et_password);
        TextView forgotPasswordView = (TextView)viewFinder.find(R.id.tv_forgotP);
        loginButton = (Button)viewFinder.find(R.id.btLogin);

        //////////Facebook//////////
        setupFacebookButton();
        loginButton.setEnabled(true);
        loginButton.setOnClickListener(this );
        loginButton.setVisibility(View.VISIBLE);
        // The button starts fully transparent and fades to alpha 1 while the slide-in animation
        // from the bottom plays.
        loginButton.setAlpha(0);
        loginButton.animate().translationY(loginButton.getHeight()).alpha(1);
        loginButton.startAnimation(AnimationUtils.makeInChildBottomAnimation(this));

        //////////Sign Up////////
        registerView = (TextView)viewFinder.find(R.id.tvRegister);
        registerView.setOnClickListener(this);
        String content = getString(R.string.sign_up);
        registerView.setText(content);
        // The label is wrapped in underline tags and the underline paint flag is also set, so the
        // sign-up text renders underlined.
        content = "<u>" + content + "</u>";
        registerView.setText(Html.fromHtml(content));
        registerView.setPaintFlags(registerView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Intent intent = getIntent();

        // A username extra means an existing account is being re-checked; without one, newAccount
        // becomes true.
        username = intent.getStringExtra("username");
        newAccount = username != null ? false : true;
        confirmCredentials = intent.getBooleanExtra("confirmCredentials",
                false);

        // One watcher is shared by both fields, so an edit to either one calls updateLoginButton.
        TextWatcher textWatcher = new TextWatcherAdapter() {
            public void afterTextChanged(final Editable s) {
                updateLoginButton();
            }
        };
        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Submits only on key-down of Enter and only when both fields hold text; returning
                // false otherwise lets the key be handled normally.
                if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (hasCredentialsEntered()) {
                        authType = AuthType.EMAIL;
                        handleLogin(null);
                        return true;
                    }
                }
                return false;
            }
        });

        passwordField
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i,
                                                  KeyEvent keyEvent) {
                        // The soft keyboard's Done action follows the same rule as the hardware
                        // Enter key above.
                        if ((i == EditorInfo.IME_ACTION_DONE)
                                && (hasCredentialsEntered())) {
                            authType = AuthType.EMAIL;
                            handleLogin(null);
                            return true;
                        }
                        return false;
                    }

                });
        forgotPasswordView.setOnClickListener(this);

        ApiUtils.hideKeyboard(emailField);
        clickCount = 0;
        // More than ten taps on the image cycle the API environment (live, QA, staging).
        imageView.setOnClickListener(v -> {
            // The switch fires on the eleventh tap and resets the counter, so each further switch
            // needs eleven more taps. Example: stored profile 2 becomes 3 and shows the staging
            // toast; stored 3 wraps back to 1.
            if (++clickCount > 10) {
                clickCount = 0;
                Integer profile = PreferenceUtils.getProfileNumber();
                if (profile == 1 || profile == 2) {
                    profile++;
                } else if (profile == 3) {
                    profile = 1;
                }
                // A stored number outside 1–3 matches no case, so nothing is saved or shown, yet
                // the URL provider below is still replaced.
                switch (profile) {
                    case 1:
                        PreferenceUtils.setProfileNumber(1);
                        ToastUtils.showMessage(LoginActivity.this, "LAUNCHING LIVE MODE");
                        break;
                    case 2:
                        PreferenceUtils.setProfileNumber(2);
                        ToastUtils.showMessage(LoginActivity.this, "LAUNCHING QA MODE");
                        break;
                    case 3:
                        PreferenceUtils.setProfileNumber(3);
                        ToastUtils.showMessage(LoginActivity.this, "LAUNCHING STAGING MODE");
                        break;
                }
                // The lambda calls getBaseUrl each time a URL is requested, so later requests read
                // the profile number just saved.
                UrlProvider provider = () -> getBaseUrl();
                UrlProvider.setUrlProviderInstance(provider);
            }
        });
    }


    /**
     * Styles the Facebook button with the SDK login view's text size, icon and padding dimensions,
     * then registers the Facebook login callback and creates a profile tracker.
     */
    private void setupFacebookButton() {
        facebookButton = (Button)viewFinder.find(R.id.btnFb);
        facebookButton.setOnClickListener(this);
        facebookButton.setGravity(Gravity.CENTER);
        facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        facebookButton.setTypeface(Typeface.DEFAULT_BOLD);
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_icon, 0, 0, 0);
        facebookButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        facebookButton.setPadding(
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
        facebookButton.setVisibility(View.GONE);
        facebookButton.setAlpha(0);
        facebookButton.animate().translationY(facebookButton.getHeight()).alpha(1);
        facebookButton.startAnimation(AnimationUtils.makeInChildBottomAnimation(this));

        // LoginManager delivers its results to the callback below only after onActivityResult
        // forwards them to this callbackManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A successful Facebook login continues with the current access token in
                        // loginWithFacebook.
                        loginWithFacebook();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Facebook SDK errors only show a toast; the screen stays open for another
                        // attempt.
                        ToastUtils.show(LoginActivity.this, R.string.error_facebook_sign_up);
                    }
                });
        // A ProfileTracker begins tracking when it is constructed and is stopped in onDestroy;
        // here it only logs the id of a new non-null profile.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    Log.i("Wing", currentProfile.getId());
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the request-code check so that Facebook login results reach the
        // callback registered in setupFacebookButton.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        ApiUtils.hideKeyboard(emailField);
        if ((requestCode == 3 || requestCode == 2 || requestCode == 4) && (resultCode == RESULT_OK)) {
            String password = "";
            String email = "";
            User user = null;
            if (data != null) {
                // Prefers the User returned in the "user" extra and falls back to the user saved
                // in PreferenceUtils; in both cases a non-empty login is used as the account name
                // before the email.
                if ((user = (User) data.getSerializableExtra("user")) != null) {
                    password = user.getPassword();
                    if (!TextUtils.isEmpty(user.getLogin())) {
                        email = user.getLogin();
                    } else {
                        email = user.getEmail();
                    }
                } else {
                    user = PreferenceUtils.getUser();
                    password = user.getPassword();
                    if (!TextUtils.isEmpty(user.getLogin())) {
                        email = user.getLogin();
                    } else {
                        email = user.getEmail();
                    }
                }
                authToken = user.getSessionId();
                // When the user has no password, the session id is stored as the account password
                // instead.
                if (TextUtils.isEmpty(password)) {
                    password = authToken;
                }
                // Without a login or an email there is no account name, so the screen stays open.
                if (TextUtils.isEmpty(email)) {
                    return;
                }
                Account account = new Account(email, "com.shortcut.customer");
                // Saves the account before finishing so that the returned account name already
                // refers to a stored account.
                saveAccount(password, account);
                finishWithAccount(email);
            }
        }
    }

    /**
     * Logs a registration event, hides the keyboard and opens RegistrationActivity with request
     * code 2; its result arrives in onActivityResult.
     */
    private void openRegistration() {
        eventsLogger.logEvent("registration");
        ApiUtils.hideKeyboard(emailField);
        Bundle campaign = new Bundle();
        campaign.putString("sign_up_intent", "registration");
        campaign.putString("event", "Click");
        campaign.putString("next_step", String.valueOf(RegistrationActivity.class));
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every ACTION_VIEW intent started from this screen gets CATEGORY_BROWSABLE, so only
        // activities that accept browsable links can handle it.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        super.startActivity(intent);
    }

    /**
     * Reached when the Facebook backend login fails; it checks the token with signUpClient. A
     * RequestException logs out of Facebook and shows the server message, other errors show a
     * generic Facebook sign-up message, and a non-null user goes on to
     * fetchFacebookEmailAndRegister.
     */
    private void validateFacebookAccount(final AccessToken token) {
        FacebookValidateTask task = new FacebookValidateTask(this, signUpClient, token.getToken()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    LoginManager loginManager = LoginManager.getInstance();
                    loginManager.logOut();
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showMessage(LoginActivity.this, requestException.getMessage());
                } else {
                    ToastUtils.showMessage(LoginActivity.this, getString(R.string.error_facebook_sign_up));
                }
            }

            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                if (user != null) {
                    fetchFacebookEmailAndRegister(token, user);
                }
            }
        };
        task.start();
    }

    /**
     * Asks the Graph API for the token owner's email field, then fills the user with that email,
     * the token and the Facebook user id, and opens FacebookRegistrationActivity with request code
     * 2.
     */
    private void fetchFacebookEmailAndRegister(final AccessToken token, final User user) {
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                (object, response) -> {
                    // The email is optional: when the response lacks it, the user keeps whatever
                    // email it already had.
                    if (user != null && object != null && object.has("email")) {
                        user.setEmail(object.optString("email"));
                    }
                    if (user != null) {
                        user.setFacebookAccessToken(token.getToken());
                        user.setFacebookId(token.getUserId());
                        Intent openFacebookReg = new Intent(LoginActivity.this, FacebookRegistrationActivity.class);
                        openFacebookReg.putExtra("user", user);
                        Bundle campaign = new Bundle();
                        campaign.putString("sign_up_facebook", "registration");
                        campaign.putString("event", "Click");
                        campaign.putString("next_step", String.valueOf(FacebookRegistrationActivity.class));
                        startActivityForResult(openFacebookReg, 2);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        // The request runs asynchronously; the lambda above runs once the response arrives.
        request.executeAsync();
    }


    @Override
    public void onClick(final View v) {
        // The keyboard is hidden for every handled click before the action runs.
        ApiUtils.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tvRegister:
                openRegistration();
                break;
            case R.id.btLogin:
                onAuthStart();
                authType = AuthType.EMAIL;
                handleLogin(v);
                break;
            case R.id.tv_forgotP:
                Bundle campaign = new Bundle();
                campaign.putString("forgot_password", "recovery");
                campaign.putString("event", "Click");
                campaign.putString("next_step", String.valueOf(RecoverPasswordActivity.class));
                Intent openForgotPswd = new Intent(this, RecoverPasswordActivity.class);
                // Recovery uses request code 3, which onActivityResult treats as a finished
                // sign-in when it returns RESULT_OK.
                startActivityForResult(openForgotPswd, 3);
                break;
            case R.id.btnFb:
                onLoginAttempt();
                Bundle campaigns = new Bundle();
                campaigns.putString("sign_up_facebook", "registration");
                campaigns.putString("event", "Click");
                // An existing token is reused only if it already grants the email permission;
                // otherwise any old token is logged out and a new login asks for email, whose
                // result comes back through callbackManager.
                if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    loginWithFacebook();
                } else {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager loginManager = LoginManager.getInstance();
                        loginManager.logOut();
                    }
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                }
                break;
        }
    }

    /**
     * Signs in to the backend with the current Facebook token. Any exception moves the flow to
     * validateFacebookAccount, which can lead to registration.
     */
    private void loginWithFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Does nothing when no Facebook token exists.
        if (accessToken != null) {
            FacebookLoginTask task = new FacebookLoginTask(this, client, AccessToken.getCurrentAccessToken().getToken()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    ApiUtils.hideKeyboard(emailField);
                    validateFacebookAccount(AccessToken.getCurrentAccessToken());
                }

                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);
                    String accessToken = AccessToken.getCurrentAccessToken().getToken();
                    String email = user.getLogin();
                    // An empty user password is replaced by the Facebook token before the user is
                    // stored.
                    if (TextUtils.isEmpty(user.getPassword())) {
                        user.setPassword(AccessToken.getCurrentAccessToken().getToken());
                    }

                    PreferenceUtils.setUser(user);

                    authToken = user.getSessionId();
                    onLoginAttempt();
                    Account account = new Account(email, "com.shortcut.customer");
                    // The saved account's password is the Facebook token, not a typed password.
                    saveAccount(accessToken, account);
                    Bundle campaigns = new Bundle();
                    campaigns.putString("login_facebook", email);
                    campaigns.putString("event", "Click");
                    finishWithAccount(email);
                }
            };
            task.start();
        }
    }

    /**
     * True only when both fields are non-empty; whitespace counts as text here.
     */
    private boolean hasCredentialsEntered() {
        return !TextUtils.isEmpty(emailField.getText())
                && !TextUtils.isEmpty(passwordField.getText());
    }
    /**
     * Set by handleLogin or from the intent's username extra; read by the task's call() and by
     * both finish methods.
     */
    private String username;
    /**
     * Set by handleLogin once it passes the length check; used for the saved account, the stored
     * hash and finishWithResult.
     */
    private String password;
    private void updateLoginButton() {

    }

    private void onLoginAttempt() {

    }

    private void onAuthStart() {

    }

    /**
     * Checks the fields, shows a cancelable progress dialog and starts a new loginTask; the
     * outcome reaches handleLoginResult or the task's onException.
     */
    public void handleLogin(final View view) {
        // The email is checked before the password, so only one field error shows at a time.
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            emailField.setError(getString(R.string.enter_email));
            return;
        }
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(getString(R.string.invalid_password));
            return;
        }
        switch (authType) {
            case EMAIL:
                username = emailField.getText().toString();

                String pwrd = passwordField.getText().toString();
                // Passwords under 4 characters stop here with a toast; for example "abc" (3) is
                // rejected and "abcd" passes.
                if (pwrd.length() < 4) {
                    ToastUtils.show(this,
                            R.string.min_pwd_length);
                    return;
                }
                password = pwrd;
                break;
        }
        // The dialog is built once; later calls only show it again if it is hidden.
        if (progressDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .content(R.string.login_activity_authenticating)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .positiveColor(getResources().getColor(R.color.new_text_color))
                    .contentColor(getResources().getColor(R.color.new_text_color))
                    .cancelable(true)
                    .cancelListener(dialog -> {
                        // Cancelling the dialog with back or an outside tap cancels whichever task
                        // the field holds at that moment.
                        if (loginTask != null) {
                            loginTask.cancel(true);
                        }
                    });
            progressDialog = builder.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        loginTask = new MyRoboAsyncTask<Boolean>(this) {
            @Override
            protected void onException(final Exception e) {
                // Maps errors: unknown customer or HTTP 401 gives the invalid-login toast, other
                // request errors show the server message, IOException shows the no-connection
                // toast, and anything else is logged and treated as a failed login only when
                // AccountUtils.isUnauthorized says so.
                progressDialog.dismiss();
                if (e instanceof CustomerNotFoundException) {
                    ToastUtils.show(LoginActivity.this,
                            R.string.invalid_login_or_password);
                } else if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        ToastUtils.show(LoginActivity.this,
                                R.string.invalid_login_or_password);
                    } else {
                        ToastUtils.showMessage(LoginActivity.this,
                                requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.show(LoginActivity.this,
                            R.string.no_internet_con);
                } else {
                    Log.d("Wing", "Exception requesting authenticated user",
                            e);
                    if (AccountUtils.isUnauthorized(e)) {
                        handleLoginResult(false);
                    } else {
                        ToastUtils.show(LoginActivity.this,
                                R.string.marketplace_wrong_user);
                    }
                }
            }

            @Override
            public Boolean call() throws CustomerNotFoundException,
                    RequestException, JSONException {
                // A null token from client.login means failure without an exception and is
                // reported as false.
                authToken = client.login(username, password);
                if (authToken == null) {
                    return false;
                }
                // The user must load before anything is stored; a null user also gives false, so
                // no session is saved.
                User user = client.getUser(authToken);
                if (user != null) {
                    PreferenceUtils.setUser(user);
                    PreferenceUtils.setSessionId(authToken);

                } else {
                    return false;
                }

                // Failures to load customer settings or profile are only printed; the sign-in
                // still succeeds without them.
                try {
                    PreferenceUtils.setCustomerSettings(client.getCustomerSettings(authToken));
                    PreferenceUtils.setCustomerProfile(client.getCustomerProfile(authToken));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The account is saved only after the user and session have been stored.
                Account account = new Account(username, "com.shortcut.customer");
                saveAccount(password, account);
                eventsLogger.logEvent("fb_mobile_activate_app");
                onAuthStart();
                Bundle campaign = new Bundle();
                campaign.putString("login", username);
                campaign.putString("event", "Click");
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                // Runs for both true and false results; the hash of the typed password is saved
                // first, and a hashing failure is only printed and does not stop
                // handleLoginResult.
                progressDialog.dismiss();
                try {
                    String hashed = PasswordHash.of(password);
                    PreferenceUtils.setEncryptedPassword(hashed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleLoginResult(result);
            }
        };
        loginTask.execute();
    }

    /**
     * Used when confirmCredentials is true: it updates the password of the named account, then
     * returns booleanResult, the auth token and the current time in milliseconds, as a string
     * under sessionTimeout.
     */
    protected void finishWithResult(final boolean result) {
        Account account = new Account(username, "com.shortcut.customer");
        accountManager.setPassword(account, password);

        final Intent intent = new Intent();
        intent.putExtra("booleanResult", result);
        intent.putExtra("authtoken", authToken);
        intent.putExtra("sessionTimeout", String.valueOf(System.currentTimeMillis()));
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Puts the standard AccountManager name, type and auth-token keys into both the authenticator
     * result and the activity result, then closes the screen.
     */
    protected void finishWithAccount(String username) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.shortcut.customer");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On failure, newAccount picks the message: a new account gets the invalid-login-or-password
     * toast, while an existing account gets the invalid-password toast.
     */
    public void handleLoginResult(boolean result) {
        if (result) {
            if (!confirmCredentials) {
                finishWithAccount(username);
            } else {
                finishWithResult(true);
            }
        } else {
            if (newAccount) {
                ToastUtils.show(this,
                        R.string.invalid_login_or_password);
            } else {
                ToastUtils.show(this,
                        R.string.invalid_password);
            }
        }
    }

    /**
     * API 23 (M) and above use the theme-aware getColor overload; older versions use the
     * single-argument one.
     */
    public int getColorCompat(int color) {
        int version = android.os.Build.VERSION.SDK_INT;

        if (version < android.os.Build.VERSION_CODES.M) {
            return getResources().getColor(color);
        } else {
            return getResources().getColor(color, getTheme());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker created in setupFacebookButton so it no longer receives profile
        // changes.
        profileTracker.stopTracking();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation opens the home screen and also finishes this one.
                navigateHome();
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the background video whenever the screen leaves the foreground; onResume reloads
        // it.
        if(videoView!=null){
            videoView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Called when the video prepared in playIntroVideo is ready; starts it and keeps it
        // looping.
        videoView.start();
        videoView.setLooping(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports app activation to the Facebook SDK on each resume.
        AppEventsLogger.activateApp(getApplication());
        if(videoView!=null){
            // The video is loaded and prepared again on every resume and played muted; onPrepared
            // starts it again once preparation completes.
            playIntroVideo();
            videoView.setVolume(0, 0);
            videoView.start();
            videoView.setLooping(true);

        }
        // For a new-account sign-in, an existing account that has a stored password ends the
        // screen right away with that account name.
        if (newAccount) {
            Account account = AccountUtils.getAccount(this);
            if (account != null && !TextUtils.isEmpty(account.name) && !(TextUtils.isEmpty(AccountManager.get(this).getPassword(account)))) {
                finishWithAccount(account.name);
            }
        } else {
            // Re-checked on resume for an existing account so the button matches the current field
            // contents.
            updateLoginButton();
        }
    }

    private void playIntroVideo() {
        try {
            switch (videoIndex) {
                case 0:
                    videoView.setRawData(R.raw.video);
                    break;
                case 1:
                    videoView.setRawData(R.raw.video);
                    break;
                case 2:
                    videoView.setRawData(R.raw.video);
                    break;
                case 3:
                    videoView.setRawData(R.raw.video);
                    break;
                default:
                    // An index outside 0–3 is reset to 0 before the resource is loaded.
                    videoIndex = 0;
                    videoView.setRawData(R.raw.video);
                    break;
            }
            videoView.invalidate();
            // Passes this activity as the prepared listener, so onPrepared runs when the video is
            // ready.
            videoView.prepare(this);
        } catch (IllegalStateException | IOException e) {
        }
    }

    private String getBaseUrl() {
        // Used by the URL provider set from the tap handler in onCreate.
        return getBaseShipoxUrl();
    }

    /**
     * Maps the stored profile number to a base URL: 1 or any unmatched value gives the production
     * default, 2 gives QA and 3 gives staging.
     */
    private String getBaseSafeArrivalUrl() {
        int profile = PreferenceUtils.getProfileNumber();
        String baseUrl = "https://prodapi.delivery-partner.example";
        switch (profile) {
            case 1:
                baseUrl = "https://prodapi.delivery-partner.example";
                break;
            case 3:
                baseUrl = "https://stagingapi.logistics-platform.example";
                break;
            case 2:
                baseUrl = "https://qaapi.logistics-platform.example";
                break;
        }
        return baseUrl;
    }

    /**
     * Same mapping as getBaseSafeArrivalUrl, with a different production host; the QA and staging
     * hosts are the same in both methods.
     */
    private String getBaseShipoxUrl() {
        int profile = PreferenceUtils.getProfileNumber();
        String baseUrl = "https://prodapi.logistics-platform.example";
        switch (profile) {
            case 1:
                baseUrl = "https://prodapi.logistics-platform.example";
                break;
            case 3:
                baseUrl = "https://stagingapi.logistics-platform.example";
                break;
            case 2:
                baseUrl = "https://qaapi.logistics-platform.example";
                break;
        }
        return baseUrl;
    }

    /**
     * When its button becomes checked, it forces firstOption on and secondOption off; both fields
     * must be set before the listener fires.
     */
    static class SelectFirstOptionListener implements CompoundButton.OnCheckedChangeListener {
        RadioButton firstOption, secondOption;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                firstOption.setChecked(true);
                secondOption.setChecked(false);
            }
        }
    }

    /**
     * Mirror of SelectFirstOptionListener: a check turns secondOption on and firstOption off, and
     * both fields must be set first.
     */
    static class SelectSecondOptionListener implements CompoundButton.OnCheckedChangeListener {
        RadioButton firstOption, secondOption;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                firstOption.setChecked(false);
                secondOption.setChecked(true);
            }
        }
    }
}
