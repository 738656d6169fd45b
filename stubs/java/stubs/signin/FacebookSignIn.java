package stubs.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK: login and its access token, the Graph "me" profile and friend
 * list, the game-request (invite) dialog, the share dialog, app events, app links and the data of
 * a game request the player opened the game from. No Facebook SDK is added: FacebookHelper calls
 * this class in its place.
 *
 * It answers only from what the tester (or a test) set and what it was sent:
 * - setAccount(me, token): the account the login dialog signs in with ("me" holds the Graph
 *   fields id, name, email, gender, age_range). With none set, logIn reports a cancel
 *   (ERROR_CANCELLED).
 * - setFriends(array): the signed-in player's friends, as /me/friends gives them.
 * - setRequestRecipients(ids...): the friends the player picks in the request dialog (a bundle
 *   "to" names them instead); with neither the dialog reports a cancel.
 * - setRequestData / setWakeupData: the game-request data and the app-link (wake-up) data.
 * Graph calls and posts without a signed-in session fail with ERROR_NOT_SIGNED_IN. Requests,
 * posts and logged events are kept in memory (requests(), posts(), events()); reset() clears all.
 */
public final class FacebookSignIn {

    /** Code of a cancelled login or request dialog. */
    public static final int ERROR_CANCELLED = 4201;
    /** Graph's code for a call without a valid access token. */
    public static final int ERROR_NOT_SIGNED_IN = 190;

    /** A failed provider call: its code and message. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static JSONObject account;
    private static String accountToken;
    private static JSONObject session;
    private static String token;
    private static JSONArray friends = new JSONArray();
    private static List<String> recipients = new ArrayList<String>();
    private static String requestData;
    private static String wakeupData;
    private static final List<JSONObject> requests = new ArrayList<JSONObject>();
    private static final List<JSONObject> posts = new ArrayList<JSONObject>();
    private static final List<JSONObject> events = new ArrayList<JSONObject>();
    private static Context context;
    private static int initCount;
    private static int[] lastActivityResult;

    private FacebookSignIn() {
    }

    /* ---------------- set and read by the tester ---------------- */

    public static synchronized void reset() {
        account = null;
        accountToken = null;
        session = null;
        token = null;
        friends = new JSONArray();
        recipients = new ArrayList<String>();
        requestData = null;
        wakeupData = null;
        requests.clear();
        posts.clear();
        events.clear();
        lastActivityResult = null;
    }

    /** The account the login dialog signs in with; null means the player cancels. */
    public static synchronized void setAccount(JSONObject me, String accessToken) {
        account = me;
        accountToken = accessToken;
    }

    public static synchronized void setFriends(JSONArray list) {
        friends = list == null ? new JSONArray() : list;
    }

    public static synchronized void setRequestRecipients(String... ids) {
        recipients = new ArrayList<String>();
        for (String id : ids) {
            recipients.add(id);
        }
    }

    public static synchronized void setRequestData(String data) {
        requestData = data;
    }

    public static synchronized void setWakeupData(String data) {
        wakeupData = data;
    }

    public static synchronized List<JSONObject> requests() {
        return new ArrayList<JSONObject>(requests);
    }

    public static synchronized List<JSONObject> posts() {
        return new ArrayList<JSONObject>(posts);
    }

    public static synchronized List<JSONObject> events() {
        return new ArrayList<JSONObject>(events);
    }

    public static synchronized int initCount() {
        return initCount;
    }

    /** Whether an initialised host is attached (initialize, until release). */
    public static synchronized boolean isInitialized() {
        return context != null;
    }

    /** {requestCode, resultCode} of the last activity result handed on, or null. */
    public static synchronized int[] lastActivityResult() {
        return lastActivityResult;
    }

    /* ---------------- called by the SDK ---------------- */

    public static synchronized void initialize(Context appContext) {
        context = appContext;
        initCount++;
    }

    /** The host is gone: drops it until the next initialize. */
    public static synchronized void release() {
        context = null;
    }

    /** The login dialog: signs in with the tester's account and answers its access token. */
    public static synchronized String logIn() throws Failure {
        if (account == null) {
            throw new Failure(ERROR_CANCELLED, "Facebook login cancelled");
        }
        session = account;
        token = accountToken;
        return token;
    }

    public static synchronized void logOut() {
        session = null;
        token = null;
    }

    /** The signed-in access token, null when signed out. */
    public static synchronized String currentToken() {
        return token;
    }

    /** Graph "me" of the signed-in player. */
    public static synchronized JSONObject me() throws Failure {
        checkSession();
        try {
            return new JSONObject(session.toString());
        } catch (JSONException e) {
            throw new Failure(ERROR_NOT_SIGNED_IN, e.getMessage());
        }
    }

    /** Graph /me/friends of the signed-in player. */
    public static synchronized JSONArray friends() throws Failure {
        checkSession();
        try {
            return new JSONArray(friends.toString());
        } catch (JSONException e) {
            throw new Failure(ERROR_NOT_SIGNED_IN, e.getMessage());
        }
    }

    /**
     * The game-request dialog: sends the request in content (message, title, data, "to" = comma
     * separated ids) to the chosen friends; filters is "app_users" or "app_non_users". Answers
     * {"requestId", "recipients"}.
     */
    public static synchronized JSONObject gameRequest(Bundle content, String filters) throws Failure {
        List<String> to = new ArrayList<String>();
        String given = content == null ? null : content.getString("to");
        if (given != null && given.length() > 0) {
            for (String id : given.split(",")) {
                to.add(id.trim());
            }
        } else {
            to.addAll(recipients);
        }
        if (to.isEmpty()) {
            throw new Failure(ERROR_CANCELLED, "Facebook request cancelled");
        }
        try {
            JSONObject request = toJson(content);
            String id = String.valueOf(requests.size() + 1);
            request.put("requestId", id);
            request.put("recipients", new JSONArray(to));
            request.put("filters", filters);
            requests.add(request);
            JSONObject result = new JSONObject();
            result.put("requestId", id);
            result.put("recipients", new JSONArray(to));
            return result;
        } catch (JSONException e) {
            throw new Failure(ERROR_CANCELLED, e.getMessage());
        }
    }

    /** Posts content (its string fields) and the image bytes as the signed-in player; answers the post id. */
    public static synchronized String share(Bundle content, byte[] image) throws Failure {
        checkSession();
        try {
            JSONObject post = toJson(content);
            String id = session.optString("id") + "_" + (posts.size() + 1);
            post.put("postId", id);
            post.put("imageBytes", image == null ? 0 : image.length);
            posts.add(post);
            return id;
        } catch (JSONException e) {
            throw new Failure(ERROR_NOT_SIGNED_IN, e.getMessage());
        }
    }

    /** App events: the event name, the value to sum (may be null) and its parameters. */
    public static synchronized void logEvent(String name, Double valueToSum, Bundle params) {
        try {
            JSONObject event = new JSONObject();
            event.put("name", name);
            if (valueToSum != null) {
                event.put("value", valueToSum.doubleValue());
            }
            event.put("params", toJson(params));
            events.add(event);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** App links: an inbound intent's target url becomes the wake-up data; answers it (or null). */
    public static synchronized String onNewIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            wakeupData = intent.getData().toString();
            return wakeupData;
        }
        return null;
    }

    /** The data of the game request the player opened the game from, or null. */
    public static synchronized String requestData() {
        return requestData;
    }

    /** The app-link data that woke the game, or null. */
    public static synchronized String wakeupData() {
        return wakeupData;
    }

    /**
     * The SDK's callback manager: takes every activity result. This stand-in's dialogs answer at
     * once, so it only keeps the last one it was sent.
     */
    public static synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActivityResult = new int[]{requestCode, resultCode};
    }

    private static void checkSession() throws Failure {
        if (session == null) {
            throw new Failure(ERROR_NOT_SIGNED_IN, "Facebook: no signed-in session");
        }
    }

    private static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                json.put(key, value == null ? JSONObject.NULL : String.valueOf(value));
            }
        }
        return json;
    }
}
