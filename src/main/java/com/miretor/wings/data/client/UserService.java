package com.miretor.wings.data.client;

import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.miretor.wings.DeviceIdProvider;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.User;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client of the backend. The base URL is read from UrlProvider on each call, every request
 * carries the device id, and calls made for a session carry its token as a bearer token: the
 * token they are given, else the session token that sign-in stored.
 * An error status becomes a RequestException with the server's message; a failed transport is
 * rethrown as the IOException it is, even where a method declares only RequestException.
 */
public class UserService {

    private static final int TIMEOUT = 30000;

    public UserService() {
    }

    /**
     * Signs in with login and password and answers the session token.
     */
    public String login(String login, String password) throws RequestException, JSONException {
        JSONObject body = new JSONObject();
        body.put("login", login);
        body.put("password", password);
        return new JSONObject(request("POST", "/api/v1/auth/login", null, body)).getString("token");
    }

    public String authenticate(String login, String password) throws RequestException, JSONException {
        return login(login, password);
    }

    /**
     * Reads the expiry ("exp", epoch seconds) from the token's payload, or null when unreadable.
     */
    public Date getTokenExpiration(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            return new Date(json.getLong("exp") * 1000L);
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    public User getUser(String token) throws RequestException, JSONException {
        return new User(new JSONObject(request("GET", "/api/v1/user", token, null)));
    }

    /**
     * The settings of the session's customer, as the server's JSON text.
     */
    public String getSettings(String token) throws RequestException, JSONException {
        return request("GET", "/api/v1/settings", token, null);
    }

    public String getCustomerSettings(String token) throws RequestException, JSONException {
        return getSettings(token);
    }

    /**
     * The profile of the session's customer, as the server's JSON text.
     */
    public String getCustomerProfile(String token) throws RequestException, JSONException {
        return request("GET", "/api/v1/customer", token, null);
    }

    public String getCustomer(String token) throws RequestException, JSONException {
        return getCustomerProfile(token);
    }

    public ArrayList<MarketPlaceItem> getCountry() throws RequestException, JSONException {
        return list("/api/v1/countries", MarketPlaceItem::new);
    }

    /**
     * Registers the user and answers it as the server stored it, with its session id and the
     * password it was registered with (the server does not send passwords back).
     */
    public User registerUser(User user) throws RequestException, JSONException {
        User registered = new User(new JSONObject(request("POST", "/api/v1/users", null, user.toJson())));
        registered.setPassword(user.getPassword());
        return registered;
    }

    /**
     * Signs in the user linked to the Facebook account of the token.
     */
    public User loginWithFacebook(String fbToken) throws RequestException, JSONException {
        return facebook("/api/v1/auth/facebook", fbToken);
    }

    /**
     * Checks the Facebook token. A known user comes back with a session id, an unknown one without.
     */
    public User validateFacebookToken(String fbToken) throws RequestException, JSONException {
        return facebook("/api/v1/auth/facebook/validate", fbToken);
    }

    /**
     * Asks the server to reset the password of the account with this e-mail.
     */
    public void recoverPassword(String email) throws RequestException, JSONException {
        JSONObject body = new JSONObject();
        body.put("email", email);
        request("POST", "/api/v1/password/recover", null, body);
    }

    /**
     * The parcel sizes.
     */
    public List<VolumetricWeightItem> getWeightList() throws RequestException, JSONException {
        return list("/api/v1/parcel-sizes", VolumetricWeightItem::new);
    }

    /**
     * Sends the item's dimensions and answers the item with the chargeable volumetric weight the
     * server computed for its unit.
     */
    public VolumetricWeightItem getVolumetricWeight(VolumetricWeightItem item) throws RequestException, JSONException {
        return new VolumetricWeightItem(new JSONObject(request("POST", "/api/v1/volumetric-weight", null, item.toJson())));
    }

    public List<TermsModel> getTerms() throws RequestException, JSONException {
        return list("/api/v1/terms", TermsModel::new);
    }

    public List<HistoryItem> getOrderHistory(long orderId) throws RequestException, JSONException {
        return list("/api/v1/orders/" + orderId + "/history", HistoryItem::new);
    }

    /**
     * Creates the order's payment of this type and answers the order as the server returns it.
     */
    public Order createPayment(Order order, PaymentType type) throws RequestException, JSONException {
        return new Order(createPayment(order.getId(), type));
    }

    public OrderNew createPayment(OrderNew order, PaymentType type) throws RequestException, JSONException {
        return new OrderNew(createPayment(order.getId(), type));
    }

    /**
     * The current position of the order's driver.
     */
    public LatLng getDriverLocation(long orderId) throws RequestException, JSONException {
        JSONObject json = new JSONObject(request("GET", "/api/v1/orders/" + orderId + "/driver-location", null, null));
        return new LatLng(json.getDouble("lat"), json.getDouble("lon"));
    }

    /**
     * Answers the order as the server returns it after creating its payment.
     */
    private JSONObject createPayment(long orderId, PaymentType type) throws RequestException, JSONException {
        JSONObject body = new JSONObject();
        body.put("payment_type", type.name());
        return new JSONObject(request("POST", "/api/v1/orders/" + orderId + "/payments", null, body));
    }

    private User facebook(String path, String fbToken) throws RequestException, JSONException {
        JSONObject body = new JSONObject();
        body.put("facebook_access_token", fbToken);
        return new User(new JSONObject(request("POST", path, null, body)));
    }

    /**
     * Reads the JSON array the server answers to a GET, one item per element.
     */
    private <T> ArrayList<T> list(String path, Parser<T> parser) throws RequestException, JSONException {
        JSONArray array = new JSONArray(request("GET", path, null, null));
        ArrayList<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(parser.parse(array.getJSONObject(i)));
        }
        return items;
    }

    private interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    /**
     * Sends one request and answers the response body. A status of 400 or more becomes a
     * RequestException (CustomerNotFoundException for 404 "customer not found"). Without a token
     * of its own the request carries the stored session token, if any.
     */
    private String request(String method, String path, String token, JSONObject body) throws RequestException {
        try {
            URL url = new URL(UrlProvider.getInstance().getBaseUrl() + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("X-Device-Id", DeviceIdProvider.getDeviceId());
            if (token == null) {
                token = PreferenceUtils.getSessionId();
            }
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                String message = ApiUtils.readText(connection.getErrorStream());
                try {
                    message = new JSONObject(message).optString("message", message);
                } catch (JSONException e) {
                    // Not JSON: the body text is the message.
                }
                connection.disconnect();
                if (status == HttpURLConnection.HTTP_NOT_FOUND && "customer not found".equalsIgnoreCase(message)) {
                    throw new CustomerNotFoundException(status, message);
                }
                throw new RequestException(status, message);
            }
            String text = ApiUtils.readText(connection.getInputStream());
            connection.disconnect();
            return text;
        } catch (RequestException e) {
            throw e;
        } catch (IOException e) {
            throw UserService.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Rethrows a transport IOException unchecked, so callers that declare only RequestException
     * still pass it on as the IOException it is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
