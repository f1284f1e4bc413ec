package com.solnedex.arbrowser.general;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Service for tweet posting
 *
 */
final class TwitterHelper {

    // Private context
    private Context context;
    private Twitter twitter;

    /**
     * Static, so a helper other than the one that called tweet can finish the flow in
     * handleCallback while the process lives.
     */
    private static OAuthProvider oauthProvider;
    private static CommonsHttpOAuthConsumer consumer;

    private String consumerKey = null;
    private String consumerSecret = null;
    private String callbackUrl = null;

    private AccessToken accessToken;

    // Static like the provider, so a new helper that handles the callback posts the text.
    private static String pendingMessage;

    /**
     * Call setCredentials before tweet. Without key, secret and callback URL, tweet only shows a
     * toast.
     */
    public TwitterHelper(Context context) {
        this.context = context;
    }

    /**
     * Tweet posting, authorizing in the browser first if no token is stored
     */
    public final void tweet(String msg) {
        if (consumerKey == null || consumerSecret == null || callbackUrl == null) {
            Toast.makeText(context, "Not valid twitter credentials !", Toast.LENGTH_LONG).show();
            return;
        }

        pendingMessage = msg;
        boolean haveToken = false;

        try {
            // Tokens are kept per consumer key in a private preferences file.
            SharedPreferences prefs = context.getSharedPreferences("twitter_pref" + consumerKey, Context.MODE_PRIVATE);
            String token = prefs.getString("accessTokenToken", "");
            String secret = prefs.getString("accessTokenSecret", "");


            // Empty strings count as no token and lead to browser authorization.
            accessToken = (token != null && secret != null && !"".equals(secret) && !"".equals(token)) ? new AccessToken(
                    token, secret) : null;

            haveToken = accessToken != null;

        } catch (Exception e) {
        }

        if (haveToken) {
            twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(consumerKey, consumerSecret);
            twitter.setOAuthAccessToken(accessToken);

            new PostTweetTask(twitter, msg).execute();
            return;
        }

        // No stored token: get a request token and open the authorization page in the browser,
        // off the UI thread, which may not use the network. pendingMessage holds the text for
        // handleCallback.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // new twitter instance
                    consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
                    oauthProvider = new DefaultOAuthProvider("https://api.twitter.com/oauth/request_token",
                            "https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize");
                    String url = oauthProvider.retrieveRequestToken(consumer, callbackUrl);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.e("ExampleCo", "Error : " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Callback handler, when you come back from broswing source
     */
    public final void handleCallback(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();

        final String oauth_verifier;
        // Only an intent whose data starts with the callback URL continues the flow.
        if (uri == null || !uri.toString().startsWith(callbackUrl)) {
            return;
        }

        oauth_verifier = uri.getQueryParameter("oauth_verifier");

        // The token is fetched off the UI thread, which may not use the network; the post task,
        // which shows a dialog, is started back on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //retrieve token
                    oauthProvider.retrieveAccessToken(consumer, oauth_verifier);

                    // new access token is complete object
                    AccessToken newToken = new AccessToken(consumer.getToken(), consumer.getTokenSecret());

                    // get shared preferences
                    SharedPreferences prefs = context.getSharedPreferences("twitter_pref" + consumerKey, Context.MODE_PRIVATE);

                    // edit shared preferences of current app properties
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stored so later tweet calls post directly without the browser.
                    editor.putString("accessTokenToken", newToken.getToken());
                    editor.putString("accessTokenSecret", newToken.getTokenSecret());
                    editor.commit();

                    twitter = new TwitterFactory().getInstance();
                    twitter.setOAuthConsumer(consumerKey, consumerSecret);
                    twitter.setOAuthAccessToken(newToken);

                    // tweet action
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            new PostTweetTask(twitter, pendingMessage).execute();
                        }
                    });
                } catch (Exception e) {
                    // The token could not be had, e.g. no provider after a process restart; the
                    // user is told on the UI thread, as when a post fails.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Twitter authorization failed !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Task for Handle interaction with Twitter API !
     */
    final class PostTweetTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private Twitter twitter;
        private String text;

        public PostTweetTask(Twitter twitter, String text) {
            // The dialog opens in the constructor, so the task must be created on the UI thread
            // with a context that can show dialogs. It is indeterminate and not cancelable.
            this.dialog = ProgressDialog.show(context, "", "Posting...", true, false);
            this.twitter = twitter;
            this.text = text;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        // posting
        private Boolean postTweet() {
            try {
                StatusUpdate st = new StatusUpdate(text);		
                this.twitter.updateStatus(st);
            } catch (TwitterException e) {
                // Any TwitterException counts as failure.
                return false;
            }
            return true;
        }

        // post twitting
        @Override
        protected final void onPostExecute(Boolean result) {
            dialog.dismiss();
            if (result) {
                Toast.makeText(context, "Succsesfully posted", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Failed to post, twitt already exist!", Toast.LENGTH_LONG).show();
            }
        }

        // handler for twitt in async task
        @Override
        protected final Boolean doInBackground(Void... params) {
            return postTweet();
        }
    }


    /**
     * Setting credentials + building callback for twitter
     */
    public final void setCredentials(String consumerKey, String consumerSecret, String callbackUrlScheme,
            String callbackUrlHost) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;

        StringBuilder sb = null;
        if (callbackUrlScheme != null) {
            sb = new StringBuilder(callbackUrlScheme);
        }
        if (sb != null) {
            sb.append("://");
        }
        if (sb != null && callbackUrlHost != null) {
            sb.append(callbackUrlHost);
    	} 
        if (sb != null) {
            callbackUrl = sb.toString();
        }
    }
}
