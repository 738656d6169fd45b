package stubs.signin;

import android.content.Intent;

/**
 * Stand-in for Sign in with Apple's web authorisation (the Apple page that signs the player in
 * for the game's service id and hands back the Apple user). No Apple library is added:
 * AppleHelper calls this class in its place, then sends the user to the game server's Apple
 * endpoint (stubs.GameServer, /apple/auth.json).
 *
 * It answers only from what the tester (or a test) set and what it was sent:
 * - setAccount(openId, name, email): the Apple user the page signs in with. With none set,
 *   authorize reports a cancel (ERROR_CANCELLED, Apple's "canceled" code).
 * - lastClientId(): the service id the last authorisation was asked for.
 * reset() clears all.
 */
public final class AppleSignIn {

    public static final int ERROR_CANCELLED = 1001;

    /** A failed provider call: its code and message. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An Apple user: its stable id (the token's "sub"), name and email. */
    public static class User {
        public final String openId;
        public final String name;
        public final String email;

        public User(String openId, String name, String email) {
            this.openId = openId;
            this.name = name;
            this.email = email;
        }
    }

    private static User account;
    private static String lastClientId;
    private static int[] lastActivityResult;

    private AppleSignIn() {
    }

    /* ---------------- set and read by the tester ---------------- */

    public static synchronized void reset() {
        account = null;
        lastClientId = null;
        lastActivityResult = null;
    }

    /** The user the Apple page signs in with; null means the player cancels. */
    public static synchronized void setAccount(String openId, String name, String email) {
        account = openId == null ? null : new User(openId, name, email);
    }

    /** The service id the last authorisation was asked for. */
    public static synchronized String lastClientId() {
        return lastClientId;
    }

    /** {requestCode, resultCode} of the last activity result handed on, or null. */
    public static synchronized int[] lastActivityResult() {
        return lastActivityResult;
    }

    /* ---------------- called by the SDK ---------------- */

    /** The Apple page for the game's service id: answers the signed-in user. */
    public static synchronized User authorize(String clientId) throws Failure {
        lastClientId = clientId;
        if (account == null) {
            throw new Failure(ERROR_CANCELLED, "Apple sign-in canceled");
        }
        return account;
    }

    /**
     * The web flow's activity-result hook. This stand-in's page answers at once, so it only keeps
     * the last result it was sent.
     */
    public static synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActivityResult = new int[]{requestCode, resultCode};
    }
}
