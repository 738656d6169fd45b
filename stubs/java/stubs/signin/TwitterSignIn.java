package stubs.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Twitter Kit: authorisation (the session's user id and name), the email request and
 * posting a tweet with a url and an image. No Twitter SDK is added: TwitterHelper calls this
 * class in its place.
 *
 * It answers only from what the tester (or a test) set and what it was sent:
 * - setAccount(userId, userName, email): the account the authorisation screen signs in with.
 *   With none set, authorize reports a cancel (ERROR_CANCELLED).
 * - tweet needs a session (ERROR_NOT_SIGNED_IN otherwise); each tweet (text, url, image uri) is
 *   kept in tweets() and answered with its id.
 * reset() clears all.
 */
public final class TwitterSignIn {

    public static final int ERROR_CANCELLED = 4101;
    public static final int ERROR_NOT_SIGNED_IN = 89;

    /** A failed provider call: its code and message. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A Twitter session: user id, screen name and the account's email ("" when it has none). */
    public static class Session {
        public final String userId;
        public final String userName;
        public final String email;

        public Session(String userId, String userName, String email) {
            this.userId = userId;
            this.userName = userName;
            this.email = email;
        }
    }

    private static Session account;
    private static Session session;
    private static final List<JSONObject> tweets = new ArrayList<JSONObject>();
    private static int initCount;
    private static int[] lastActivityResult;

    private TwitterSignIn() {
    }

    /* ---------------- set and read by the tester ---------------- */

    public static synchronized void reset() {
        account = null;
        session = null;
        tweets.clear();
        lastActivityResult = null;
    }

    /** The account the authorisation screen signs in with; null means the player cancels. */
    public static synchronized void setAccount(String userId, String userName, String email) {
        account = userId == null ? null : new Session(userId, userName, email == null ? "" : email);
    }

    public static synchronized List<JSONObject> tweets() {
        return new ArrayList<JSONObject>(tweets);
    }

    public static synchronized int initCount() {
        return initCount;
    }

    /** {requestCode, resultCode} of the last activity result handed on, or null. */
    public static synchronized int[] lastActivityResult() {
        return lastActivityResult;
    }

    /* ---------------- called by the SDK ---------------- */

    public static synchronized void initialize(Context appContext) {
        initCount++;
    }

    /** The authorisation screen: signs in with the tester's account. */
    public static synchronized Session authorize() throws Failure {
        if (account == null) {
            throw new Failure(ERROR_CANCELLED, "Twitter authorization cancelled");
        }
        session = account;
        return session;
    }

    /** The active session, null when signed out. */
    public static synchronized Session activeSession() {
        return session;
    }

    /** The email request for the active session. */
    public static synchronized String requestEmail() throws Failure {
        if (session == null) {
            throw new Failure(ERROR_NOT_SIGNED_IN, "Twitter: no active session");
        }
        return session.email;
    }

    public static synchronized void logOut() {
        session = null;
    }

    /** Posts a tweet as the session's user; answers its id. */
    public static synchronized String tweet(String text, String url, Uri image) throws Failure {
        if (session == null) {
            throw new Failure(ERROR_NOT_SIGNED_IN, "Twitter: no active session");
        }
        try {
            JSONObject tweet = new JSONObject();
            String id = session.userId + "_" + (tweets.size() + 1);
            tweet.put("id", id);
            tweet.put("user_id", session.userId);
            tweet.put("text", text == null ? JSONObject.NULL : text);
            tweet.put("url", url == null ? JSONObject.NULL : url);
            tweet.put("image", image == null ? JSONObject.NULL : image.toString());
            tweets.add(tweet);
            return id;
        } catch (JSONException e) {
            throw new Failure(ERROR_NOT_SIGNED_IN, e.getMessage());
        }
    }

    /**
     * The auth client's activity-result hook. This stand-in's screens answer at once, so it only
     * keeps the last result it was sent.
     */
    public static synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActivityResult = new int[]{requestCode, resultCode};
    }
}
