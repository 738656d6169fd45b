package stubs.signin;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Sign-In and the Play Games services (achievements, leaderboards and their
 * screens). No Google SDK is added: GooglePlusHelper calls this class in its place.
 *
 * It answers only from what the tester (or a test) set and what it was sent:
 * - setAccount(id, name, email): the account the account chooser signs in with. With none set,
 *   signIn reports a cancel (ERROR_CANCELLED, Google's SIGN_IN_CANCELLED code).
 * - Achievement steps, unlocked achievements and submitted scores are kept per player id
 *   (steps(), isUnlocked(), score()); calls without a connected player fail with
 *   ERROR_SIGN_IN_REQUIRED.
 * - achievementsIntent() / leaderboardIntent() give the screen to start: an Intent with action
 *   ACTION_ACHIEVEMENTS or ACTION_LEADERBOARDS and the player id in EXTRA_PLAYER_ID. A screen that
 *   ends with RESULT_RECONNECT_REQUIRED means the player signed out there.
 * disconnect() drops the connection but keeps the signed-in account; connect() reconnects it
 * silently. reset() clears all.
 */
public final class GoogleSignIn {

    public static final int ERROR_CANCELLED = 12501;
    public static final int ERROR_SIGN_IN_REQUIRED = 4;
    /** Result code of a games screen where the player signed out. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final String ACTION_ACHIEVEMENTS = "stubs.signin.google.SHOW_ACHIEVEMENTS";
    public static final String ACTION_LEADERBOARDS = "stubs.signin.google.SHOW_LEADERBOARDS";
    public static final String EXTRA_PLAYER_ID = "player_id";

    /** A failed provider call: its code and message. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A Google account: id, display name, email. */
    public static class Account {
        public final String id;
        public final String name;
        public final String email;

        public Account(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    private static Account account;
    private static Account signedIn;
    private static boolean connected;
    private static final Map<String, Integer> steps = new HashMap<String, Integer>();
    private static final Set<String> unlocked = new HashSet<String>();
    private static final Map<String, Long> scores = new HashMap<String, Long>();
    private static int initCount;

    private GoogleSignIn() {
    }

    /* ---------------- set and read by the tester ---------------- */

    public static synchronized void reset() {
        account = null;
        signedIn = null;
        connected = false;
        steps.clear();
        unlocked.clear();
        scores.clear();
    }

    /** The account the chooser signs in with; null means the player cancels. */
    public static synchronized void setAccount(String id, String name, String email) {
        account = id == null ? null : new Account(id, name, email);
    }

    public static synchronized int steps(String playerId, String achievementId) {
        Integer n = steps.get(playerId + "/" + achievementId);
        return n == null ? 0 : n.intValue();
    }

    public static synchronized boolean isUnlocked(String playerId, String achievementId) {
        return unlocked.contains(playerId + "/" + achievementId);
    }

    /** The player's best score on the leaderboard, null when none was submitted. */
    public static synchronized Long score(String playerId, String leaderboardId) {
        return scores.get(playerId + "/" + leaderboardId);
    }

    public static synchronized int initCount() {
        return initCount;
    }

    /* ---------------- called by the SDK ---------------- */

    public static synchronized void initialize(Context appContext) {
        initCount++;
    }

    /** The account chooser: signs in with the tester's account. */
    public static synchronized Account signIn() throws Failure {
        if (account == null) {
            throw new Failure(ERROR_CANCELLED, "Google sign-in cancelled");
        }
        signedIn = account;
        connected = true;
        return signedIn;
    }

    /** The signed-in account, null when signed out. */
    public static synchronized Account signedInAccount() {
        return signedIn;
    }

    public static synchronized void signOut() {
        signedIn = null;
        connected = false;
    }

    /** Silent sign-in with the account already signed in; false when there is none. */
    public static synchronized boolean connect() {
        connected = signedIn != null;
        return connected;
    }

    public static synchronized void disconnect() {
        connected = false;
    }

    public static synchronized boolean isConnected() {
        return connected;
    }

    public static synchronized void incrementAchievement(String achievementId, int amount) throws Failure {
        String key = player() + "/" + achievementId;
        Integer n = steps.get(key);
        steps.put(key, (n == null ? 0 : n.intValue()) + amount);
    }

    public static synchronized void unlockAchievement(String achievementId) throws Failure {
        unlocked.add(player() + "/" + achievementId);
    }

    /** Keeps the higher of the player's scores, as a leaderboard does. */
    public static synchronized void submitScore(String leaderboardId, long score) throws Failure {
        String key = player() + "/" + leaderboardId;
        Long best = scores.get(key);
        if (best == null || score > best.longValue()) {
            scores.put(key, score);
        }
    }

    public static synchronized Intent achievementsIntent() throws Failure {
        return new Intent(ACTION_ACHIEVEMENTS).putExtra(EXTRA_PLAYER_ID, player());
    }

    public static synchronized Intent leaderboardIntent() throws Failure {
        return new Intent(ACTION_LEADERBOARDS).putExtra(EXTRA_PLAYER_ID, player());
    }

    private static String player() throws Failure {
        if (!connected) {
            throw new Failure(ERROR_SIGN_IN_REQUIRED, "Google: no connected player");
        }
        return signedIn.id;
    }
}
