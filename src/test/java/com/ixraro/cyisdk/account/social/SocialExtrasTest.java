package com.ixraro.cyisdk.account.social;

import static com.ixraro.cyisdk.TestSdk.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.ixraro.cyisdk.TestSdk;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubs.GameServer;
import stubs.signin.AppleSignIn;
import stubs.signin.FacebookSignIn;
import stubs.signin.GoogleSignIn;
import stubs.signin.TwitterSignIn;

/** Facebook, Google and Twitter calls after initAccountMember, and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class SocialExtrasTest {

    private final AccountManager am = AccountManager.getInstance();
    private Context ctx;
    private GameServer server;
    private File log;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        server = TestSdk.startServer(ctx);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        log = TestSdk.biLog(ctx);
        FacebookSignIn.reset();
        GoogleSignIn.reset();
        TwitterSignIn.reset();
        AppleSignIn.reset();
        am.initAccountMember(ctx);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void facebookTokenFriendsInvitesShareDeepLinksAndEvents() throws Exception {
        assertEquals("error " + FacebookSignIn.ERROR_NOT_SIGNED_IN + " Facebook is not logged in",
                call(cb -> am.getFacebookToken(ctx, cb)));
        assertFalse(am.isFacebookConnected());
        FacebookSignIn.setAccount(new JSONObject().put("id", "fb-7").put("name", "Flo"), "tok-7");
        JSONArray friends = new JSONArray().put(new JSONObject().put("id", "f-2").put("name", "Ada"));
        FacebookSignIn.setFriends(friends);

        assertEquals(friends.toString(), call(cb -> am.getFriendsWithFacebookLogin(ctx, cb)));
        assertTrue(am.isFacebookConnected());
        assertEquals("tok-7", call(cb -> am.getFacebookToken(ctx, cb)));
        assertEquals(friends.toString(), call(cb -> am.getFacebookFriends(ctx, cb)));
        Bundle oid = new Bundle();
        oid.putString("open_oid", "fb-7");
        assertEquals(friends.toString(), call(cb -> am.getInvitedFriends(ctx, oid, cb)));

        Bundle invite = new Bundle();
        invite.putString("message", "Join me");
        FacebookSignIn.setRequestRecipients("f-3", "f-4");
        FacebookInviteEntity sent = invite(cb -> am.inviteWithFacebook(ctx, invite, cb));
        assertEquals("1", sent.getRequestId());
        assertEquals(Arrays.asList("f-3", "f-4"), sent.getRecipients());
        Bundle game = new Bundle();
        game.putString("to", "f-2");
        assertEquals(Arrays.asList("f-2"), invite(cb -> am.inviteGameWithFacebook(ctx, game, cb)).getRecipients());
        assertEquals("Join me", FacebookSignIn.requests().get(0).getString("message"));
        assertEquals("app_non_users", FacebookSignIn.requests().get(0).getString("filters"));
        assertEquals("app_users", FacebookSignIn.requests().get(1).getString("filters"));

        Bundle post = new Bundle();
        post.putString("quote", "My score");
        assertEquals("fb-7_1", call(cb -> am.shareWithFacebook(ctx, post, new ByteArrayInputStream(new byte[]{1, 2, 3}), cb)));
        assertEquals("My score", FacebookSignIn.posts().get(0).getString("quote"));
        assertEquals(3, FacebookSignIn.posts().get(0).getInt("imageBytes"));

        assertTrue(call(cb -> am.getInvitedData(ctx, cb)).startsWith("error 99999"));
        assertTrue(call(cb -> am.getWakeupData(ctx, cb)).startsWith("error 99999"));
        FacebookSignIn.setRequestData("{\"from\":\"f-2\"}");
        FacebookSignIn.setWakeupData("https://game.example/open?room=9");
        assertEquals("{\"from\":\"f-2\"}", call(cb -> am.getInvitedData(ctx, cb)));
        assertEquals("https://game.example/open?room=9", call(cb -> am.getWakeupData(ctx, cb)));

        Bundle params = new Bundle();
        params.putString("level", "3");
        am.facebookEvent(ctx, "start");
        am.facebookEvent(ctx, "buy", 4.5);
        am.facebookEvent(ctx, "level", params);
        am.facebookEvent(ctx, "spend", 2.0, params);
        List<JSONObject> events = FacebookSignIn.events();
        assertEquals("{\"name\":\"start\",\"params\":{}}", events.get(0).toString());
        assertEquals("{\"name\":\"buy\",\"value\":4.5,\"params\":{}}", events.get(1).toString());
        assertEquals("{\"name\":\"level\",\"params\":{\"level\":\"3\"}}", events.get(2).toString());
        assertEquals("{\"name\":\"spend\",\"value\":2,\"params\":{\"level\":\"3\"}}", events.get(3).toString());
    }

    @Test
    public void googleAchievementsScoresAndScreensReachTheSignedInPlayer() throws Exception {
        GoogleSignIn.setAccount("g-7", "Gwen", "gwen@example.com");
        call(cb -> am.loginWithGooglePlus(ctx, true, cb));
        assertTrue(am.isGooglePlusConnected());

        am.incrementAchievement(ctx, "ach-steps", 2);
        TestSdk.idleUntil(() -> GoogleSignIn.steps("g-7", "ach-steps") == 2);
        am.incrementAchievement(ctx, "ach-steps", 3);
        am.unlockAchievement(ctx, "ach-first");
        am.submitScore(ctx, "lb-1", 500L);
        TestSdk.idleUntil(() -> GoogleSignIn.steps("g-7", "ach-steps") == 5
                && GoogleSignIn.isUnlocked("g-7", "ach-first") && Long.valueOf(500).equals(GoogleSignIn.score("g-7", "lb-1")));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        am.showAchievements(activity);
        assertEquals(GoogleSignIn.ACTION_ACHIEVEMENTS, nextScreen(activity).intent.getAction());
        am.showLeaderboard(activity);
        ShadowActivity.IntentForResult board = nextScreen(activity);
        assertEquals(GoogleSignIn.ACTION_LEADERBOARDS, board.intent.getAction());
        assertEquals("g-7", board.intent.getStringExtra(GoogleSignIn.EXTRA_PLAYER_ID));

        am.logoutWithGooglePlus(ctx, true);
        assertFalse(am.isGooglePlusConnected());
    }

    @Test
    public void twitterSharePostsMessageUrlAndImageAndWritesShareRecords() throws Exception {
        TwitterSignIn.setAccount("tw-7", "tia", null);
        AccountManager.setIsdk_accountInfo(ctx, "cy-share", "sid", "twitter");
        assertEquals("tw-7_1", call(cb -> am.twitterShare(ctx, "hello", "https://game.example", Uri.parse("content://img/1"), cb)));
        assertEquals("tw-7_2", call(cb -> am.twitterSharePath(ctx, "again", null, "/no/such/pic.png", cb)));

        JSONObject first = TwitterSignIn.tweets().get(0);
        assertEquals("hello", first.getString("text"));
        assertEquals("https://game.example", first.getString("url"));
        assertEquals("content://img/1", first.getString("image"));
        assertEquals("file:///no/such/pic.png", TwitterSignIn.tweets().get(1).getString("image"));

        List<String> shares = new ArrayList<>();
        for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
            String[] c = line.split("\u0001", -1);
            if (c.length > 16 && (c[11].equals("1013") || c[11].equals("1014"))) {
                shares.add(c[11] + " " + c[14] + " " + c[15] + " " + c[16]);
            }
        }
        assertEquals(Arrays.asList("1013 cy-share hello twitter", "1014 cy-share hello twitter",
                "1013 cy-share again twitter", "1014 cy-share again twitter"), shares);
    }

    @Test
    public void googleAndTwitterLoginAnswerTheProvidersAccount() throws Exception {
        GoogleSignIn.setAccount("g-8", "Gabe", "gabe@example.com");
        TwitterSignIn.setAccount("tw-8", "toby", "toby@example.com");
        assertEquals("{\"id\":\"g-8\",\"name\":\"Gabe\",\"email\":\"gabe@example.com\"}", call(cb -> am.loginWithGooglePlus(ctx, false, cb)));
        assertEquals("{\"user_id\":\"tw-8\",\"user_name\":\"toby\",\"email\":\"toby@example.com\"}", call(cb -> am.loginWithTwitter(ctx, cb)));
    }

    @Test
    public void lifecycleCallsReachEachHelperAndDestroyLetsInitRunAgain() throws Exception {
        am.handleActivityResult(ctx, 77, Activity.RESULT_OK, null);
        assertArrayEquals(new int[]{77, Activity.RESULT_OK}, FacebookSignIn.lastActivityResult());
        assertArrayEquals(new int[]{77, Activity.RESULT_OK}, TwitterSignIn.lastActivityResult());
        assertArrayEquals(new int[]{77, Activity.RESULT_OK}, AppleSignIn.lastActivityResult());
        // Google: the player signs out on the achievements screen.
        GoogleSignIn.setAccount("g-9", "Gail", null);
        call(cb -> am.loginWithGooglePlus(ctx, true, cb));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        am.showAchievements(activity);
        am.handleActivityResult(activity, nextScreen(activity).requestCode, GoogleSignIn.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(am.isGooglePlusConnected());

        am.handleOnNewIntent(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/open?gift=5")));
        assertEquals("https://game.example/open?gift=5", call(cb -> am.getWakeupData(ctx, cb)));

        call(cb -> am.loginWithGooglePlus(ctx, true, cb));
        am.handleOnStop(ctx);
        assertFalse(am.isGooglePlusConnected());
        am.unlockAchievement(ctx, "ach-after-stop");
        TestSdk.idleUntil(() -> GoogleSignIn.isUnlocked("g-9", "ach-after-stop"));
        assertTrue(am.isGooglePlusConnected());

        int google = GoogleSignIn.initCount();
        int twitter = TwitterSignIn.initCount();
        int facebook = FacebookSignIn.initCount();
        am.initAccountMember(ctx);
        assertEquals(facebook, FacebookSignIn.initCount());
        am.handleOnDestory(ctx);
        assertFalse(FacebookSignIn.isInitialized());
        am.initAccountMember(ctx);
        assertTrue(FacebookSignIn.isInitialized());
        assertEquals(facebook + 1, FacebookSignIn.initCount());
        assertEquals(google + 1, GoogleSignIn.initCount());
        assertEquals(twitter + 1, TwitterSignIn.initCount());
    }

    private static ShadowActivity.IntentForResult nextScreen(Activity activity) {
        final AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        TestSdk.idleUntil(() -> {
            started.set(shadowOf(activity).getNextStartedActivityForResult());
            return started.get() != null;
        });
        return started.get();
    }

    private static FacebookInviteEntity invite(Consumer<ISDKCallback<FacebookInviteEntity>> start) {
        final AtomicReference<Object> out = new AtomicReference<>();
        start.accept(new ISDKCallback<FacebookInviteEntity>() {
            @Override
            public void onSuccess(FacebookInviteEntity result) {
                out.set(result);
            }

            @Override
            public void onError(ISDKException e) {
                out.set("error " + e.getErrCode() + " " + e.getMessage());
            }
        });
        TestSdk.idleUntil(() -> out.get() != null);
        return (FacebookInviteEntity) out.get();
    }
}
