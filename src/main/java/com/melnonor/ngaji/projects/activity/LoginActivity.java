/*
 * Signs the user in with Google, Facebook or Twitter, turns the provider's account into a
 * parameter list and posts it to the server's register endpoint through registerUser. Each button
 * first calls signOutAll, then starts one provider; results come back through onActivityResult,
 * which routes them by request code to the matching SDK. The fields userUid, email, displayName
 * and photoUrl hold the values of whichever provider ran last, and registerUser's fallback profile
 * reads them. A successful register saves a Profile in SessionManager, sets the reload flag and
 * finishes.
 */
package com.melnonor.ngaji.projects.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melnonor.ngaji.R;
import com.melnonor.ngaji.model.gson.Profile;
import com.melnonor.ngaji.util.AppUtils;
import com.melnonor.ngaji.util.GsonUtil;
import com.melnonor.ngaji.util.HttpJsonClient;
import com.melnonor.ngaji.util.LoadingTask;
import com.melnonor.ngaji.util.SessionManager;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private RelativeLayout twitterButton,facebookButton,googleButton;
    private CallbackManager callbackManager;
    /**
     * Created with the activity; it handles the results routed for request code 140.
     */
    private TwitterAuthClient twitterAuthClient = new TwitterAuthClient();
    /**
     * Stays null until buildGoogleClient runs, and signOutAll skips Google while it is null.
     */
    private GoogleApiClient googleClient;
    private SessionManager session;

    /**
     * The Google, Facebook and Twitter callbacks all overwrite these before calling registerUser.
     */
    private String userUid,email,displayName,photoUrl;

    private LoadingTask loadTask;
    private HttpJsonClient httpClient;
    private JSONObject response = null;

    private void handleGoogleSignIn(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            // A missing email or photo becomes an empty string, while displayName may still be
            // null.
            email = (account.getEmail() != null) ? account.getEmail() : "";
            photoUrl = (account.getPhotoUrl() != null) ? account.getPhotoUrl().toString() : "";
            displayName = account.getDisplayName();

            // All three providers derive the uid as the md5 of the email, so one email gives the
            // same uid whichever provider is used.
            userUid = AppUtils.md5(email);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_uid", userUid));
            params.add(new BasicNameValuePair("user_id", "0"));
            params.add(new BasicNameValuePair("user_email", email));
            params.add(new BasicNameValuePair("profile_name", displayName));
            params.add(new BasicNameValuePair("profile_photourl", photoUrl));

            registerUser(params);
        } else {
            // A failed Google result is only logged; the screen stays open for another try.
            Log.d("GOOGLE-SIGNIN",String.valueOf(result.getStatus()));
        }
    }

    /**
     * params is final because the background callback reads it after this method returns.
     */
    private void registerUser(final List<NameValuePair> params){
        loadTask = new LoadingTask(LoginActivity.this, true, AppUtils.getStringResourceBoxed(LoginActivity.this, R.string.ldng));
        loadTask.setListener(new LoadingTask.TaskListener() {
            @Override
            public void onStart(LoadingTask task) {
                httpClient = new HttpJsonClient();
            }

            @Override
            public void onBackground(LoadingTask task) {
                String url = "https://www.app-host.example/api/app/UserRegister.php";
                response = httpClient.request(url,"POST",params);
                Log.d("RESPONSE-EVGRST",response!=null ? response.toString() : "NO RESPONSE");
            }

            @Override
            public void onProgress(LoadingTask task) {}

            @Override
            public void onFinish(LoadingTask task) {
                try {
                    Profile profile = null;
                    // With success == 2 the first entry of "profile" is saved, and an empty array
                    // saves nothing. Any other success value saves a profile built from the
                    // provider's fields. In both cases the reload flag is set and the screen
                    // closes.
                    if (response.getInt("success") == 2) {
                        JSONArray profileArray = response.getJSONArray("profile");
                        if (profileArray.length() > 0) {
                            profile = GsonUtil.fromJson(profileArray.getJSONObject(0), Profile.class);
                            session.saveProfile(profile);
                        }
                    } else {
                            // The local profile uses the md5 uid as its author, so later calls
                            // that send profile_author send that uid.
                            profile = new Profile();
                            profile.setProfile_author(userUid);
                            profile.setProfile_name(displayName);
                            profile.setProfile_photourl(photoUrl);
                            session.saveProfile(profile);
                    }

                    AppUtils.setReload(LoginActivity.this,true);
                    finish();
                } catch (Exception e) {
                    Log.d("EXCEPTION-EVGRST",String.valueOf(e.getMessage()));
                    AppUtils.showLongToastRes(LoginActivity.this, R.string.failed_system);
                }
            }
        });
        loadTask.execute();
    }

    private void signInWithFacebook() {
        // A new CallbackManager is made before each login, and the else branch of onActivityResult
        // passes results to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The Graph "me" request runs asynchronously and passes the returned JSON
                        // object to handleFacebookProfile.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                handleFacebookProfile(object);
                            }
                        });
                        Bundle bundle = new Bundle();
                        // handleFacebookProfile reads only id, name and email from the requested
                        // fields.
                        bundle.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(bundle);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.d("FACEBOOK-SIGNIN","Login Cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("FACEBOOK-SIGNIN",error.getMessage());
                    }
                });
    }

    private void buildGoogleClient(){
        // The client is built only once and then reused by signInWithGoogle and signOutAll.
        if (googleClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .requestProfile()
                    .build();

            // enableAutoManage ties the client's connection to this activity's lifecycle.
            googleClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d("GOOGLE-SIGNIN","GoogleApiClient Connection Failed");
                        }
                    })
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnectionSuspended(int cause) {
                            Log.d("GOOGLE-SIGNIN","GoogleApiClient Suspended");
                        }
                        @Override
                        public void onConnected(Bundle bundle) {
                            Log.d("GOOGLE-SIGNIN","GoogleApiClient Connected");
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    private void signInWithGoogle(){
        buildGoogleClient();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleClient);
        // 1156 is the request code that onActivityResult checks to pick the Google branch.
        startActivityForResult(signInIntent, 1156);
    }

    private void signInWithTwitter(){
        twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Reads the active session from TwitterCore instead of from result.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

                TwitterApiClient twitterApiClient = new TwitterApiClient(session);
                // The returned user supplies the email, the name and the profile image URL used
                // below.
                twitterApiClient.getAccountService().verifyCredentials(true, true, true)
                        .enqueue(new Callback<User>() {
                            @Override
                            public void success(Result<User> result) {
                                String urlNormalAvatar = result.data.profileImageUrl;
                                String urlBiggerAvatar = result.data.profileImageUrl.replace("_normal", "_bigger");
                                String urlMiniAvatar = result.data.profileImageUrl.replace("_normal", "_mini");
                                // Only this form is stored as photoUrl; removing "_normal" turns
                                // "pic_normal.png" into "pic.png".
                                String urlOriginalAvatar = result.data.profileImageUrl.replace("_normal", "");

                                email = result.data.email;
                                photoUrl = urlOriginalAvatar;
                                displayName = result.data.name;
                                userUid = AppUtils.md5(email);

                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("user_uid", userUid));
                                params.add(new BasicNameValuePair("user_id", "0"));
                                params.add(new BasicNameValuePair("user_email", email));
                                params.add(new BasicNameValuePair("profile_name", displayName));
                                params.add(new BasicNameValuePair("profile_photourl", photoUrl));

                                registerUser(params);
                            }

                            @Override
                            public void failure(TwitterException error) {
                                Log.d("TWITTER-SIGNIN",error.getMessage());
                            }
                        });




            }

            @Override
            public void failure(TwitterException e) {
                Log.d("TWITTER-SIGNIN",String.valueOf(e.getMessage()));
            }
        });
    }

    private void signOutAll(){
        // The Google sign-out happens only once the client has been built.
        if (googleClient!=null){
            Auth.GoogleSignInApi.signOut(googleClient);
        }
        LoginManager.getInstance().logOut();
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        // Clearing the local session makes isLoggedIn false until registerUser saves a new
        // profile.
        session.clearSession();
    }

	public void handleFacebookProfile(JSONObject response){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
            // The picture URL is built from the Graph user id, asking for the large size.
            photoUrl = "https://graph.facebook.com/" + response.getString("id") + "/picture?type=large";
            displayName = response.getString("name");
            // getString throws if "email" is missing, so registerUser is skipped and the catch
            // shows the failed_system toast.
            email = response.getString("email");
            userUid = AppUtils.md5(email);

            params.add(new BasicNameValuePair("user_uid", userUid));
            params.add(new BasicNameValuePair("user_id", "0"));
            params.add(new BasicNameValuePair("user_email", email));
            params.add(new BasicNameValuePair("profile_name", displayName));
            params.add(new BasicNameValuePair("profile_photourl", photoUrl));

			registerUser(params);
            
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("FACEBOOK-SIGNIN",String.valueOf(ex.getMessage()));
            AppUtils.showLongToastRes(this, R.string.failed_system);
        }
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are routed by request code: 1156 to Google, 140 to the Twitter client, and
        // anything else to the Facebook CallbackManager.
        if (requestCode == 1156) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(result);
        } else if (requestCode==140){
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        } else {
			// This branch relies on signInWithFacebook having created callbackManager first.
			callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new_layout);
        session = new SessionManager(this);

        googleButton = (RelativeLayout) findViewById(R.id.relGoogle);
        facebookButton = (RelativeLayout) findViewById(R.id.relFb);
        twitterButton = (RelativeLayout) findViewById(R.id.relTwitter);

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Signing out of every provider first makes the chosen provider start without an
                // earlier account.
                signOutAll();
                signInWithGoogle();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                signOutAll();
                signInWithFacebook();
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                signOutAll();
                signInWithTwitter();
            }
        });

            // An existing login closes the screen at once; otherwise leftover provider sessions
            // are cleared.
            if (!session.isLoggedIn()){
                signOutAll();
            } else
                finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super runs first and its result is ignored; the switch decides the return value.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the Google client when it is missing, so it exists before the Google button or
        // signOutAll use it.
        buildGoogleClient();
    }
    
}
