/*
 * Signs a recipient into the customer account, either with email and password or through the
 * Facebook SDK, and hands the account back as an authenticator result. onCreate reads the intent
 * extras (username, isFacebookAccount, facebookId, confirmCredentials) and picks which layout to
 * show. The login button, the Enter key and the IME Done action call handleLogin, which runs a
 * background task whose outcome reaches onLoginResult; the Facebook path goes through the SDK
 * callback into loginWithFacebook. Successful logins end in finishWithAccount or
 * finishAuthentication, which set the result extras and finish the activity.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.json.JSONException;

public class LoginRecipientActivity extends AccountAuthenticatorActivity implements View.OnClickListener, Constants{

    protected ViewFinder viewFinder;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * True when the launching intent carried no username; it picks the failure message in
     * onLoginResult and, in onResume, lets an already stored customer account close the screen at
     * once.
     */
    protected boolean isNewAccount;
    /**
     * Kept in a field so the progress dialog's cancel listener can cancel the running login.
     */
    private MyRoboAsyncTask<Boolean> loginTask;
    /**
     * Only EMAIL is assigned in this class; with it, handleLogin reads username and password from
     * the two fields.
     */
    private AuthType authType = AuthType.EMAIL;
    private String username;
    private String password;
    /**
     * Session token from the last successful login; both finishing methods copy it into the
     * KEY_AUTHTOKEN extra, so it must be set before they run.
     */
    private String authToken;
    private MaterialDialog progressDialog;
    private Button facebookButton;
    private Button loginButton;
    private Button cancelButton;
    private EditText passwordField;
    private LinearLayout facebookButtonLayout;
    private LinearLayout simpleLoginLayout;
    private AutoCompleteTextView loginField;
    private TextView messageText;
    private AppEventsLogger eventsLogger;
    /**
     * Set only when the intent flags a Facebook account; loginWithFacebook goes on only when it
     * equals the current access token's user id.
     */
    private String facebookId;
    /**
     * When true, a successful email login ends in finishAuthentication instead of
     * finishWithAccount.
     */
    private Boolean confirmCredentials = Boolean.FALSE;
    private Boolean isFacebookAccount = Boolean.FALSE;

    /**
     * Styles the Facebook button, creates the callback manager, registers the login callback and
     * starts a profile tracker that only logs new profile ids. It must run before
     * onActivityResult, which forwards every result to callbackManager.
     */
    private void initFacebookLogin() {
        this.facebookButton = (Button) this.viewFinder.find(R.id.btnFb);
        this.facebookButton.setOnClickListener(this);

        this.facebookButton.setGravity(Gravity.CENTER);
        this.facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        this.facebookButton.setTypeface(Typeface.DEFAULT_BOLD);
        this.facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_icon, 0, 0, 0);
        this.facebookButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        this.facebookButton.setPadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
        callbackManager = CallbackManager.Factory.create();

        // A successful SDK login continues into loginWithFacebook; cancelling does nothing and an
        // error only shows a toast.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    public void onSuccess(LoginResult loginResult) {
                        loginWithFacebook();
                    }

                    public void onCancel() {
                    }

                    public void onError(FacebookException exception) {
                        ToastUtils.showToast(LoginRecipientActivity.this, R.string.error_facebook_sign_up);
                    }
                });

        // The SDK's ProfileTracker starts tracking when it is constructed; onDestroy stops it.
        this.profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                if (newProfile != null) {
                    Log.i("LoginRecipientActivity", newProfile.getId());
                }
            }
        };
    }

    /**
     * True only when both fields are non-empty, e.g. login "a" with an empty password gives false;
     * the password length is checked later in handleLogin.
     */
    private boolean isInputValid() {
        return !(TextUtils.isEmpty(this.loginField.getText()) || TextUtils.isEmpty(this.passwordField.getText()));
    }

    private void updateLoginButton() {
        boolean isInputValid = isInputValid();
        this.loginButton.setEnabled(isInputValid);
    }

    /**
     * Does nothing without a current access token. With one, the server login runs only when the
     * token's user id matches facebookId from the intent; a mismatch shows the error message
     * formatted with username.
     */
    private void loginWithFacebook() {
        if( AccessToken.getCurrentAccessToken() != null) {
            if(this.facebookId.equals(AccessToken.getCurrentAccessToken().getUserId())){
                new FacebookLoginTask(this, LoginRecipientActivity.this.dataClient, AccessToken.getCurrentAccessToken().getToken()) {
                    @Override
                    protected void onException(Exception ex) {
                        super.onException(ex);
                        ToastUtils.showToastMessage(LoginRecipientActivity.this, String.format(LoginRecipientActivity.this.getResources().getString(R.string.facebook_error_message), username));

                    }

                    @Override
                    protected void onSuccess(User user) {
                        super.onSuccess(user);
                        String fbAccessToken = AccessToken.getCurrentAccessToken().getToken();
                        String facebookLogin = user.getLogin();
                        if(TextUtils.isEmpty(user.getPassword()))
                            user.setPassword(AccessToken.getCurrentAccessToken().getToken());
                        PreferenceUtils.saveUser(user);
                        authToken = user.getSessionId();
                        Account account = new Account(facebookLogin, "com.shortcut.customer");
                        saveAccount(fbAccessToken, account);
                        finishWithAccount(facebookLogin);

                    }
                }.start();
            } else{
                ToastUtils.showToastMessage(LoginRecipientActivity.this, String.format(LoginRecipientActivity.this.getResources().getString(R.string.facebook_error_message), username));
            }
        }


    }

    /**
     * Used when the intent asked to confirm credentials: it stores the typed password on the
     * account named by username and returns booleanResult plus authToken instead of the account
     * name and type.
     */
    protected void finishAuthentication(boolean isSignup) {
        final Account customerAccount = new Account(this.username, "com.shortcut.customer");
        accountManager.setPassword(customerAccount, this.password);
        final Intent intent = new Intent();
        intent.putExtra("booleanResult", isSignup);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Puts account name, type and authToken into both the authenticator response and the activity
     * result, then closes the screen.
     */
    protected void finishWithAccount(String username){
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.shortcut.customer");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * On true, confirmCredentials chooses between finishWithAccount and
     * finishAuthentication(true). On false, the message depends on isNewAccount: no username in
     * the intent gives "invalid login or password", a given username gives "invalid password".
     */
    public void onLoginResult(boolean result) {
        if(result){
            if(!confirmCredentials)
                finishWithAccount(this.username);
            else
                finishAuthentication(true);
        } else{
            if(isNewAccount)
                ToastUtils.showToast(this, R.string.invalid_login_or_password);
            else
                ToastUtils.showToast(this, R.string.invalid_password);
        }
    }

    /**
     * For EMAIL, the entered values are copied into username and password before the task starts,
     * because the task reads the fields of the activity rather than the views.
     */
    public void handleLogin(View view){
        if(authType == AuthType.EMAIL){
            this.username = this.loginField.getText().toString();
            String enteredPassword = this.passwordField.getText().toString();
            // Minimum length is 4, so a password such as "abc" shows the length toast and no
            // request is made.
            if(enteredPassword.length() < 4){
                ToastUtils.showToast(this, R.string.min_pwd_length);
                return;
            }
            this.password = enteredPassword;
        }
        // The progress dialog is built once and shown again on later attempts; cancelling it
        // cancels loginTask.
        if(this.progressDialog == null){
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.login_activity_authenticating);
            builder.progress(true, 0);
            builder.progressIndeterminateStyle(false);
            builder.cancelable(true);
            builder.cancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (LoginRecipientActivity.this.loginTask != null)
                        LoginRecipientActivity.this.loginTask.cancel(true);
                }
            });
            this.progressDialog = builder.show();
        } else if(!this.progressDialog.isShowing()){
            this.progressDialog.show();
        }

        loginTask = new MyRoboAsyncTask<Boolean>(this) {
            @Override
            public Boolean call() throws CustomerNotFoundException, RequestException, JSONException {
                // A null token yields FALSE, which reaches onSuccess and is reported as a failed
                // login rather than as an exception.
                authToken = dataClient.authenticate(username, password);
                if(authToken == null) {
                    return Boolean.FALSE;
                } else{
                    // The user, its settings and the account are all saved before TRUE is
                    // returned, so onLoginResult can finish the activity straight away.
                    User user = dataClient.getUser(authToken);
                    user.setSettingsItem(dataClient.getSettings(authToken));
                    PreferenceUtils.saveUser(user);
                    // Settings are fetched a second time here; a failure while saving them is only
                    // printed and does not fail the login.
                    try {
                        PreferenceUtils.saveSettings(dataClient.getSettings(authToken));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Account account = new Account(username, "com.shortcut.customer");
                    saveAccount(password, account);
                    eventsLogger.logEvent("fb_mobile_activate_app");
                    return Boolean.TRUE;
                }
            }

            @Override
            protected void onException(Exception ex) {
                // Dismisses the dialog first, then maps the exception to a message: customer not
                // found or HTTP 401 means invalid credentials, another RequestException shows its
                // own message, and IOException means no connection.
                progressDialog.dismiss();
                if((ex instanceof CustomerNotFoundException)){
                    ToastUtils.showToast(LoginRecipientActivity.this, R.string.invalid_login_or_password);
                } else if((ex instanceof RequestException)){
                    RequestException rx = (RequestException) ex;
                    if(rx.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        ToastUtils.showToast(LoginRecipientActivity.this, R.string.invalid_login_or_password);
                        return;
                    }
                    ToastUtils.showToastMessage(LoginRecipientActivity.this, rx.getMessage());
                } else if((ex instanceof IOException)){
                    ToastUtils.showToast(LoginRecipientActivity.this, R.string.no_internet_con);
                    return;
                } else {
                    // Anything else is logged; if AccountUtils counts it as an auth error it is
                    // handled like a failed login, otherwise a generic connection-failed toast is
                    // shown.
                    Log.d("LoginRecipientActivity", "Exception requesting authenticated user", ex);
                    if(AccountUtils.isAuthError(ex)){
                        onLoginResult(false);
                    } else {
                        ToastUtils.showErrorToast(LoginRecipientActivity.this, ex, R.string.connection_failed);

                    }

                }
            }

            @Override
            public void onSuccess(Boolean result){
                progressDialog.dismiss();
                onLoginResult(result);
            }
        };
        loginTask.execute();
    }

    /**
     * Every result goes to callbackManager first so a Facebook login reaches the registered
     * callback. Request code 3 comes from the forgot-password link in onClick; codes 2 and 4 are
     * handled the same way.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        ApiUtils.hideKeyboard(loginField);
        if (((requestCode == 3) || (requestCode == 2) || (requestCode == 4)) && (resultCode == RESULT_OK) && (data != null)) {
            // The user comes from the "user" extra or, when it is absent, from saved preferences.
            // Its login names the account, or its email when the login is empty.
            User user = (User) data.getSerializableExtra("user");
            String accountPassword = "";
            String accountName = "";
            if(user != null){
                accountPassword = user.getPassword();
                if(!TextUtils.isEmpty(user.getLogin()))
                    accountName = user.getLogin();
                else
                    accountName = user.getEmail();
            } else{
                user = PreferenceUtils.getUser();
                accountPassword = user.getPassword();
                if(!TextUtils.isEmpty(user.getLogin()))
                    accountName = user.getLogin();
                else
                    accountName = user.getEmail();
            }
            authToken = user.getSessionId();
            // An empty password falls back to the session id, e.g. password "" with session "s1"
            // saves the account with password "s1".
            if(TextUtils.isEmpty(accountPassword))
                accountPassword = authToken;
            saveAccount(accountPassword, new Account(accountName, "com.shortcut.customer"));
            finishWithAccount(accountName);
        }
    }

    public void onClick(View view) {
        // The keyboard is hidden before any action, so it does not cover the progress dialog or a
        // toast.
        ApiUtils.hideKeyboard(view);
        switch(view.getId()){
            case R.id.btnFb:
                // Ask for the email read permission when there is no token or the token lacks it;
                // the SDK result comes back through onActivityResult and the registered callback.
                if( AccessToken.getCurrentAccessToken() == null
                        || !AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                } else{
                    loginWithFacebook();
                }
                break;
            case R.id.tv_forgotP:
                startActivityForResult(new Intent(this, RecoverPasswordActivity.class), 3);
                break;
            case R.id.btnLogin:
                authType = AuthType.EMAIL;
                handleLogin(view);
                break;
            case R.id.btnCancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the stored session id and the stay-logged-in flag each time the screen is
        // created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_recipient_view);
        eventsLogger = AppEventsLogger.newLogger(this);
        this.viewFinder = new ViewFinder(this);
        PreferenceUtils.setSessionId("");
        PreferenceUtils.setStayLoggedIn(false);
        this.loginField = (AutoCompleteTextView) this.viewFinder.find(R.id.et_login);
        this.passwordField = (EditText) this.viewFinder.find(R.id.et_password);
        TextView forgotPasswordLink = (TextView) this.viewFinder.find(R.id.tv_forgotP);
        simpleLoginLayout = (LinearLayout) this.viewFinder.find(R.id.simpleLogin);
        facebookButtonLayout = (LinearLayout) this.viewFinder.find(R.id.facebookButLayout);
        messageText = (TextView) this.viewFinder.find(R.id.messageText);
        loginButton = (Button) this.viewFinder.find(R.id.btnLogin);
        cancelButton = (Button) this.viewFinder.find(R.id.btnCancel);
        // initFacebookLogin has to run before the next line because it assigns facebookButton;
        // INVISIBLE hides the button but keeps its space.
        initFacebookLogin();
        this.facebookButton.setVisibility(View.INVISIBLE);
        this.loginButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        Intent intent = getIntent();
        this.username = intent.getStringExtra("username");

        isFacebookAccount = intent.getBooleanExtra("isFacebookAccount", false);
        if(isFacebookAccount)
            facebookId = intent.getStringExtra("facebookId");

        // A missing username extra marks a new account and leaves the login field empty when it is
        // set below.
        isNewAccount = (this.username == null);
        this.confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);
        // Only the password field has the watcher, so edits to the login field re-enable the
        // button only after the password changes or in onResume.
        TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
            public void afterTextChanged(Editable s) {
                LoginRecipientActivity.this.updateLoginButton();
            }
        };
        this.passwordField.addTextChangedListener(textWatcher);
        this.passwordField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one Enter press start one login, since the listener
                // also receives the key-up event.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && isInputValid()) {
                    authType = AuthType.EMAIL;
                    handleLogin(null);
                    return true;
                }
                return false;
            }
        });
        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false for other actions so the default IME handling still runs.
                if (actionId != EditorInfo.IME_ACTION_DONE || !isInputValid())
                    return false;
                authType =AuthType.EMAIL;
                handleLogin(null);
                return true;
            }
        });
        forgotPasswordLink.setOnClickListener(this);
        this.loginField.setText(this.username);
        // With a Facebook account and a current token, the password form and login button are
        // shown and the Facebook layout is hidden; otherwise the Facebook layout is shown and the
        // form is hidden.
        if(isFacebookAccount && AccessToken.getCurrentAccessToken() != null){
            ViewUtils.setVisible(facebookButtonLayout, false);
            ViewUtils.setVisible(simpleLoginLayout, true);
            ViewUtils.setVisible(loginButton, true);
            messageText.setText(getResources().getString(R.string.recipient_facebook_message));
        } else{
            ViewUtils.setVisible(facebookButtonLayout, true);
            ViewUtils.setVisible(simpleLoginLayout, false);
            ViewUtils.setVisible(loginButton, false);
            messageText.setText(getResources().getString(R.string.recipient_local_message));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        this.profileTracker.stopTracking();
    }

    /**
     * For a new account, an existing customer account with a non-empty stored password closes the
     * screen at once with that account name; otherwise the login button state is refreshed from
     * the fields.
     */
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
        if (this.isNewAccount) {
            Account account = AccountUtils.getCustomerAccount(this);
            if ((account != null) && (!TextUtils.isEmpty(account.name))) {
                String password = AccountManager.get(this).getPassword(account);
                if (!TextUtils.isEmpty(password))
                    finishWithAccount(account.name);

            }
        } else{
            updateLoginButton();
        }
    }

    /**
     * Intents with ACTION_VIEW get CATEGORY_BROWSABLE added before they are started.
     */
    public void startActivity(Intent intent) {
        if ((intent != null) && (Intent.ACTION_VIEW.equals(intent.getAction())))
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        super.startActivity(intent);
    }

}
