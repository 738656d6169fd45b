/*
 * Holds the key strings naming configuration entries for Google sign-in and games, Facebook friend
 * retrieval, and Twitter consumer credentials.
 */
package com.ixraro.cyisdk.core.constant;

public class VariableNameConstants {

    public static final String KEY_GOOGLE_PLUS_SERVER_CLIENT_ID = "google.plus.server_client_id";
    public static final String KEY_GOOGLE_GAMES = "google_games";

    public static final String KEY_FACEBOOK_GET_FRIENDS = "iSDKGetFacebookFriends";
    public static final String KEY_TWITTER_CONSUMER_KEY = "ISDK_TWITTER_KEY";
    public static final String KEY_TWITTER_CONSUMER_SECRET = "ISDK_TWITTER_SECRET";

}
