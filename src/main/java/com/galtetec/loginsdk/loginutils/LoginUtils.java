/*
 * Wraps Firebase Authentication for a game client behind one shared instance: phone, email,
 * anonymous, Facebook, Google and Play Games sign-in, plus linking, re-authenticating, unlinking,
 * token refresh, sign-out and account deletion. loginInit must run first, because it sets mAuth,
 * the Google sign-in client and the Facebook callback manager that most methods read. Google and
 * Facebook results reach this class only when the host activity passes its activity results to
 * fireBaseonActivityResult. Most successful sign-ins pass the Firebase user and a sign type to
 * LoginNetwork.loginNet and hand the returned string to the caller's onfull. Failures go to
 * onError and are also recorded as analytics events.
 */
package com.galtetec.loginsdk.loginutils;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.interactivesdk.config.ResourcesString;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.FirbaseUserInfo;
import com.galtetec.loginsdk.callback.BindLoginInterface;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.callback.OnBindLoginInterface;
import com.galtetec.loginsdk.callback.PhoneInterface;
import com.galtetec.loginsdk.callback.UserTokenInterface;
import com.galtetec.loginsdk.network.LoginNetwork;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 登录工具类
 */

public class LoginUtils {
    /**
     * Replaces the exception text given to getUserToken's onError when the refresh fails with an
     * invalid-user or recent-login-required error, so callers can compare against one fixed
     * string.
     */
    public static String AUTHERROR = "FirebaseAuthRecentLoginRequiredException";
    /**
     * Analytics event names for the bind and login flows; the same strings also appear as literals
     * in the afEvent calls below.
     */
    private static final String BingFacebookLogin = "act_bond_account_facebook";
    private static final String BingFailed = "act_bond_account_failed";
    private static final String BingGoogleLogin = "act_bond_account_google";
    private static final String FacebookLogin = "act_login_account_facebook";
    private static final String GoogleLogin = "act_login_account_google";
    private static final String GuestLogin = "act_login_account_guest";

    private static  LoginUtils loginUtils;
    private String facebooksign;
    private BindLoginInterface bindLoginInterface;
    private LoginInterfaceJson firbaseloginInterfaceJson;
    public LoginUtils() {
    }
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards. The
     * constructor is public, so an instance made with new has its own fields, and its mAuth stays
     * unset until loginInit runs on it.
     */
    public static LoginUtils getInstance(){
        if (loginUtils==null){
            loginUtils = new LoginUtils();
        }
        return  loginUtils;
    }

    /**
     * Receives Facebook login results; it is created in facebookLoginInit and fed by
     * facebookonActivityResult, so it is null until loginInit has run.
     */
    private CallbackManager mCallbackManager;
    /**
     * Set by loginInit through firbaseAuto; the email, anonymous, Facebook, Google, bind, unlink
     * and getUser paths all read it, so loginInit must run before any of them.
     */
    private FirebaseAuth mAuth;
    /**
     * Static, so the id saved by onCodeSent is still there when phoneValidation builds the
     * credential; a second phoneLogin overwrites it, and only the latest code request can then be
     * confirmed.
     */
    private static String verificatioId;
    private LoginInterfaceJson facebookloginInterfaceJson;
    /**
     * When true, a successful Facebook login only returns the raw access token instead of signing
     * in to Firebase; bingFacebook sets it and facebookBt clears it.
     */
    private boolean facebookBing = false;
    /**
     * 手机登录
     * @param phone
     * @param phoneInterface
     */
    public void phoneLogin(String phone, final PhoneInterface  phoneInterface){
        // Starts SMS verification with a 60 second timeout, tied to the current game activity.
        // Success comes in two steps: onfull here only means a code was sent, and the caller must
        // then pass the code the user enters to phoneValidation.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,
                60,
                TimeUnit.SECONDS,
                GameConfig.getActivity(),
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    // A credential verified automatically is not used here, so the caller still
                    // finishes the flow through phoneValidation.
                    @Override
                    public void onVerificationCompleted(final
                                        PhoneAuthCredential credential) {
                    }
                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Utils.log(e.getMessage());
                        phoneInterface.onError(e.getMessage());
                        afEvent("PhoneLogin",e.getMessage());
                    }
                    @Override
                    public void onCodeSent(String verificationId,
                                        PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        // Stored before onfull, so a phoneValidation call made from inside that
                        // callback already sees the new id.
                        verificatioId =verificationId;
                        phoneInterface.onfull();
                    }
                }
        );
    }

    /**
     * Sign type passed to loginNet for phone sign-ins.
     */
    public static final String Phone = "Phone";
    /**
     * 验证码验证
     * @param code
     * @param loginInterfaceJson
     */
    public void phoneValidation(String code, final LoginInterfaceJson loginInterfaceJson){
        // Combines the id saved by onCodeSent with the code the user entered; if phoneLogin never
        // reached onCodeSent, verificatioId is still null here.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificatioId, code);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Utils.log("phoneValidation");
                        // Any failure, whatever its cause, is reported to the caller with the same
                        // fixed wrong-code message, and that same message is logged as the
                        // analytics error.
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,Phone,""));
                        } else {
                            loginInterfaceJson.onError("验证码错误");
                            afEvent("PhoneLogin","验证码错误");
                        }
                    }
                });
    }

    /**
     * Sign type passed to loginNet for every email path.
     */
    public static final String Email = "Email";
    /**
     * email登录
     * @param email
     * @param pass
     * @param loginInterface
     */
    public void emailLogin(String email , final String pass, final LoginInterfaceJson loginInterface){
        // Tries to create the account first, and falls back to emailLogins only when creation
        // fails because the address is already registered, so one call both registers new users
        // and signs in existing ones.
        Utils.log("email");
        mAuth.createUserWithEmailAndPassword(email, pass)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            loginInterface.onfull(LoginNetwork.loginNet(user,Email,""));
                        } else {
                            Utils.log("email"+task.getException() +""+task.isComplete());
                            // The fallback is chosen by matching the exception's English message
                            // text; if that text differs, an existing account goes to the error
                            // branch instead of being signed in.
                            if (task.getException().getMessage().contains("The email address is already in use by another account.")){
                                // The caller's callback is passed on, so the caller receives
                                // exactly one result, from the sign-in attempt.
                                emailLogins(email,pass,loginInterface);
                            }else {
                                afEvent("EmailLogin",task.getException().getMessage());
                                loginInterface.onError("验证失败");
                            }

                        }
                    }
                });
    }

    /**
     * 邮箱登录
     * @param email
     * @param password
     * @param loginInterfaceJson
     */
    public void emailLogins(String email, String password, final LoginInterfaceJson loginInterfaceJson){
        // Plain email and password sign-in; on success the current user from mAuth goes to
        // loginNet with the Email sign type.
        Utils.log("进入登录");
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            FirebaseUser user = mAuth.getCurrentUser();
                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,Email,""));
                        } else {
                            loginInterfaceJson.onError("验证失败");
                            Utils.log(task.getException().getMessage());
                            afEvent("EmailLogin",task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * 注册如果邮箱已经被注册： The email address is already in use by another account.
     * @param email
     * @param password
     * @param loginInterface
     */
    public void email(String email, String password, final LoginInterfaceJson loginInterface){
        // Registration only: unlike emailLogin, an address that is already in use is reported as a
        // failure rather than retried as a sign-in.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            loginInterface.onfull(LoginNetwork.loginNet(user,Email,""));
                        } else {
                            loginInterface.onError("验证失败");
                            Utils.log(task.getException().getMessage());
                            afEvent("EmailLogin",task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Hands every activity result to the Facebook callback manager, which acts only on its own
     * request codes; mCallbackManager must already have been set by facebookLoginInit.
     */
    private void facebookonActivityResult(int requestCode, int resultCode, Intent data ) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Creates the callback manager and registers a callback through a LoginButton that is not
     * added to any layout. The callback reports to whichever facebookloginInterfaceJson was stored
     * last by facebookBt or bingFacebook.
     */
    public void facebookLoginInit(){
        mCallbackManager = CallbackManager.Factory.create();
        LoginButton authButton = new LoginButton(GameConfig.getActivity());
        authButton.setReadPermissions("email", "public_profile");
        authButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Utils.log("onSuccess");
                // facebookBing is checked inside handleFacebookAccessToken, so this one success
                // path serves both login and binding.
                handleFacebookAccessToken(loginResult.getAccessToken().getToken(),facebookloginInterfaceJson);
            }
            @Override
            public void onCancel() {
                Utils.log("onCancel");
                // Cancel and error go to the stored callback, which must have been set by
                // facebookBt or bingFacebook before any result arrives.
                facebookloginInterfaceJson.onError("取消登录");
                afEvent("FacebookLogin","取消登录");
            }
            @Override
            public void onError(FacebookException error) {
                Utils.log("onError");
                facebookloginInterfaceJson.onError(error.getMessage());
                afEvent("FacebookLogin",error.getMessage());
            }
        });
    }

    /**
     * facebook登录
     */
    public void facebookBt(LoginInterfaceJson facebookloginInterfaceJson) {
        // The flag and the callback are stored before the login starts, because the result arrives
        // later in the shared Facebook callback, which reads both.
        facebookBing = false;
        this.facebookloginInterfaceJson = facebookloginInterfaceJson;
        // Starts the Facebook login UI with only public_profile requested; the result comes back
        // through fireBaseonActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(GameConfig.getActivity(), Arrays.asList("public_profile"));
    }



    private void firbaseAuto(){
        // Caches the default FirebaseAuth instance for the instance methods below.
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Sign type passed to loginNet for Facebook sign-ins.
     */
    public static final String FACEBOOK = "Facebook";
    /**
     * Public, so a caller holding its own token can use it too. In bind mode the token is handed
     * straight back, so the caller can pass it to bindLogin with the FACEBOOK type.
     */
    public void handleFacebookAccessToken(String token, final LoginInterfaceJson loginInterfaceJson) {

        if (facebookBing){
            loginInterfaceJson.onfull(token);
            return;
        }


        // Exchanges the Facebook access token for a Firebase credential and signs in; on success
        // the token also goes to loginNet together with the user.
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            afEvent("act_login_account_facebook");
                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,FACEBOOK,token));
                        }
                        else {
                            loginInterfaceJson.onError(task.getException().getMessage());
                            afEvent("FacebookLogin",task.getException().getMessage());
                        }
                    }
                });
    }


    /**
     * Same text as the sign type that firebaseAuthWithPlayGames writes into FirbaseUserInfo as a
     * literal.
     */
    public static final String GOOGLEGAMEPLAY = "google game play";
    private GoogleSignInOptions acct;

    /**
     * Built by googleinit; googleLogin and bingGoogle both start its sign-in intent, and
     * firebaseSignOut signs it out.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private void googleinit(){
        // Reads the client id from the game's resource strings and requests an ID token for it
        // plus the email, because firebaseAuthWithGoogle needs that ID token to build a Firebase
        // credential.
        String googleClientId = NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_google_id);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .requestEmail()
                .build();
        mGoogleSignInClient= GoogleSignIn.getClient(GameConfig.getActivity(), options);

    }

    /**
     * Request code shared by googleLogin and bingGoogle; googleonActivityResult acts only on this
     * value, 9001.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_SIGN_INBINDING = 9003;
    private static final int RC_SIGN_FIR = 9002;
    /**
     * Login mode: clears googleBing so the returned ID token is used to sign in to Firebase rather
     * than handed back.
     */
    public void googleLogin( LoginInterfaceJson loginInterfaceJson){
        this.googleloginInterfaceJson = loginInterfaceJson;
        googleBing = false;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    private void googleonActivityResult(int requestCode, int resultCode, Intent data) {
        Task<GoogleSignInAccount> task ;
        // Results with other request codes pass through untouched, which is what lets
        // fireBaseonActivityResult hand every result to both providers.
        if (requestCode == RC_SIGN_IN) {
            Utils.log("googleonActivityResult");
            task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                // Whether this signs in or only returns the token is decided by googleBing inside
                // firebaseAuthWithGoogle.
                firebaseAuthWithGoogle(idToken);
            } catch (ApiException e) {
                Utils.log(e.getLocalizedMessage()+"::");
                // Google Sign In failed
                googleloginInterfaceJson.onError(e.getLocalizedMessage());
                // The analytics text is read from task.getException(), which holds the same
                // failure that getResult threw.
                afEvent("GoogleLogin",task.getException().getMessage());
            }
        }

    }

    public static final String GOOGLE = "Google";
    private LoginInterfaceJson googleloginInterfaceJson;
    /**
     * True while a bind started by bingGoogle is pending; googleLogin resets it to false.
     */
    private boolean googleBing = false;
    /**
     * google登录firebase验证
     * @param idToken
     */
    private void firebaseAuthWithGoogle(final String idToken) {
        // Bind mode returns the Google ID token untouched and leaves the current Firebase user
        // signed in.
        if (googleBing){
            googleloginInterfaceJson.onfull(idToken);
            return;
        }

        // Passing null as the access token builds the credential from the ID token alone.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Utils.log("onComplete::");
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            afEvent("act_login_account_google");
                            googleloginInterfaceJson.onfull(LoginNetwork.loginNet(user,GOOGLE,idToken));
                        } else {
                            googleloginInterfaceJson.onError(task.getException().getMessage());
                            afEvent("GoogleLogin",task.getException().getMessage());
                        }
                    }
                });
    }


    private int logo =0;
    private int theme = 0;
    public void setStyle(int logo,int theme){
        this.logo = logo;
        this.theme = theme;
    }

    /**
     * Must be called from the host activity's onActivityResult. Google runs first and acts only on
     * its own request code, then every result is also given to the Facebook callback manager.
     */
    public void fireBaseonActivityResult(int requestCode, int resultCode, Intent data){
        googleonActivityResult(requestCode,resultCode,data);
        facebookonActivityResult(requestCode,resultCode,data);
    }
    /**
     * Sets up everything the login methods read: firbaseAuto sets mAuth, googleinit builds the
     * Google client and facebookLoginInit builds the callback manager. Utils.getGaid is called
     * with the current activity before these steps.
     */
    public void loginInit(){
        Utils.getGaid(GameConfig.getActivity());
        firbaseAuto();
        googleinit();
        facebookLoginInit();
    }
    private String firbaseSign;
    public static final String FirebaseUi = "FirebaseUi";
    /**
     * Returns null when nobody is signed in. Otherwise it serialises email, phone, uid, display
     * name and the stored sign type into JSON with fastjson, and records a login_user event.
     */
    public String getUser(){
        FirebaseUser user = mAuth.getCurrentUser();
        // The sign type is read from shared preferences under loginsign, defaulting to nul when
        // none is stored; firebaseSignOut writes nul back.
        String loginSign = SharedPreferencesUtils.getParam(GameConfig.getActivity(),"loginsign","nul").toString();

        if (user== null){
            Utils.log("登录失败 未找到用户信息");
            return null;
        }
        Utils.log("登录类型"+loginSign);
        FirbaseUserInfo firbaseUserInfo = new FirbaseUserInfo(user.getEmail(),user.getPhoneNumber(),user.getUid(),user.getDisplayName(),loginSign);
        String uasrInfo = JSON.toJSONString(firbaseUserInfo);
        Utils.log("登录成功"+uasrInfo);
        afEvent(user,loginSign,"login_user");
        return  uasrInfo;
    }
    public static final String LoginOut = "Login out";
    /**
     * 登出
     */
    public void firebaseSignOut() {
        // The sign-out event is sent on a best-effort basis: an exception while building it, for
        // example afEvent reading fields of a null user when nobody is signed in, is swallowed, so
        // sign-out still runs.
        try {
            FirebaseUser user = mAuth.getCurrentUser();
            String loginSign = SharedPreferencesUtils.getParam(GameConfig.getActivity(),"loginsign","nul").toString();
            afEvent(user,loginSign,"login_sigout");
        }catch (Exception e){

        }

        // Signs out of Firebase and resets the stored sign type, then signs out of Google when the
        // client exists and logs out of Facebook.
        FirebaseAuth.getInstance().signOut();
        SharedPreferencesUtils.setParam(GameConfig.getActivity(),"loginsign","nul");
        if (mGoogleSignInClient != null){
            // The completion listener is empty, so the Google sign-out is not waited for before
            // the Facebook logout runs.
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
        }
        LoginManager.getInstance().logOut();
    }


    /**
     * 获取ApplicationInfo的meta信息
     *
     * @param key 键名
     * @return 获取ApplicationInfo的meta信息
     */
    private String getMetaDataFromAppication(String key) {
        // Returns null when the package lookup fails, when the manifest has no meta-data bundle,
        // or when the key is absent; every exception is caught and printed.
        try {
            PackageManager packageManager = GameConfig.getActivity().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(GameConfig.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sign type passed to loginNet for anonymous guest sign-ins.
     */
    public static final String InAnonymously = "guest";
    public void signInAnonymously(final LoginInterfaceJson loginInterfaceJson){
        mAuth.signInAnonymously()
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            afEvent("act_login_account_guest");
                            loginInterfaceJson.onfull(LoginNetwork.loginNet(user,InAnonymously,""));
                        } else {
                            // The exception is turned into a string by concatenation, so the
                            // caller gets its class and message, or the text null if the task
                            // holds no exception.
                            loginInterfaceJson.onError(task.getException()+"");
                            afEvent("AnonymouslyLogin",task.getException()+"");
                        }
                    }
                });
    }

    private String bindEventName;
    /**
     * Links a Facebook or Google token, such as one returned by bingFacebook or bingGoogle, to the
     * signed-in user, so the same uid gains another provider. type must be FACEBOOK or GOOGLE, or
     * credential stays null, and a user must already be signed in.
     */
    public void bindLogin(final String type , String token, final OnBindLoginInterface loginInterface){
        AuthCredential credential = null;
       switch (type){
           case FACEBOOK:
               credential = FacebookAuthProvider.getCredential(token);
               // bindEventName is an instance field read when the task completes, so a second
               // bindLogin or reLogin before then changes which event is sent.
               bindEventName = "act_bond_account_facebook";
               break;
           case GOOGLE:
               credential = GoogleAuthProvider.getCredential(token,null);
               bindEventName = "act_bond_account_google";
              break;
       }
        mAuth.getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            // loginNet receives the bind type but an empty token, unlike the
                            // Facebook and Google sign-in paths, which pass the token.
                            loginInterface.onfull(LoginNetwork.loginNet(user,type,""));
                            Utils.log("绑定成功");
                            afEvent(bindEventName);
                        } else {
                            loginInterface.onError(task.getException()+"");
                            Utils.log("绑定失败");
                            // A failure sends two events: a login_error tagged with the type plus
                            // Bing, for example FacebookBing, and the generic bind-failed event.
                            afEvent(type+"Bing",task.getException()+"");
                            afEvent("act_bond_account_failed");
                        }
                    }
                });
    }

    /**
     * Null when nobody is signed in.
     */
    public FirebaseUser getFirebaseUser() {
        return  mAuth.getCurrentUser();
    }

    public void bindLogin(BindLoginInterface loginInterface) {
    }

    /**
     * 获取Firebase用户token
     * @param userTokenInterface
     */
    public void getUserToken(final UserTokenInterface userTokenInterface){
        // Forces a refresh from the server instead of returning a cached token. It uses
        // FirebaseAuth.getInstance directly, so it does not depend on loginInit, but it does need
        // a signed-in user.
        FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            userTokenInterface.onfull(task.getResult().getToken());
                            return;
                        }
                        String ex = task.getException()+"";
                        // Matches on the exception's string form, which starts with its class
                        // name; for example, a FirebaseAuthRecentLoginRequiredException becomes
                        // AUTHERROR, while other errors pass through with their full text.
                        if (ex.contains("FirebaseAuthInvalidUserException")
                                ||ex.contains("FirebaseAuthRecentLoginRequiredException")){
                            ex = AUTHERROR;
                        }
                        userTokenInterface.onError(ex);
                        afEvent("getUserToken",ex);
                        Log.e("gcers","成功失败"+task.getException());
                    }
                });
    }


    /**
     * 解除绑定
     * @param name
     */
    public void unlink(String name) {
        // name is the provider id to remove from the signed-in user; the outcome is only logged
        // and no callback is taken, so the caller is not told whether it worked.
        mAuth.getCurrentUser().unlink(name)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Auth provider unlinked from account
                            Utils.log("取消绑定成功");
                        } else {
                            Utils.log("取消绑定失败");
                        }
                    }
                });
    }

    /**
     * Bind mode: the same Google intent and request code as googleLogin, but googleBing makes
     * firebaseAuthWithGoogle return the ID token instead of signing in, which keeps the current
     * Firebase user for bindLogin.
     */
    public void bingGoogle(LoginInterfaceJson loginInterface) {
        this.googleloginInterfaceJson = loginInterface;
        googleBing = true;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Bind mode for Facebook: facebookBing makes handleFacebookAccessToken return the access token
     * instead of signing in with it.
     */
    public void bingFacebook(LoginInterfaceJson loginInterface) {
        facebookBing = true;
        this.facebookloginInterfaceJson = loginInterface;

        LoginManager.getInstance().logInWithReadPermissions(GameConfig.getActivity(), Arrays.asList("public_profile"));
    }


    /**
     * Sends an event that carries no values; used for the success and bind events.
     */
    private void afEvent(String eventName){
        Map<String, Object> eventValues = new HashMap<>();
        AppsflyerInit appsflyerInit = AppsflyerInit.getInstance();
        appsflyerInit.event(GameConfig.getActivity(),eventValues,eventName);
    }

    public void toastMessage(String messag){

        // Shows the text for the long toast duration on the current game activity.
        Toast.makeText(GameConfig.getActivity(),messag, Toast.LENGTH_LONG).show();

    }
    public static final String LoginDele = "Login dele";
    /**
     * 删除用户
     * @param loginInterfaceJson
     */
    public void deleUser(final LoginInterfaceJson loginInterfaceJson){
        // Deletes the signed-in Firebase user; on success the callback gets the task's string
        // form, not any user data. A user can be re-authenticated with reLogin before the delete
        // is tried again.
        FirebaseAuth.getInstance().getCurrentUser().delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            loginInterfaceJson.onfull(task.toString());
                            return;
                        }
                        loginInterfaceJson.onError(task.getException().toString());
                    }
                });
    }

    public static final String LoginClose = "Login close";
    /**
     * Records a "login_error" event: the flow's label under "type" and the failure under "error",
     * as in afEvent("PhoneLogin", msg).
     */
    private static void afEvent(String type ,String error){
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("type",type);
        eventValues.put("error",error);
        eventValues.put( "dev_type", "Android" );
        AppsflyerInit appsflyerInit = AppsflyerInit.getInstance();
        appsflyerInit.event(GameConfig.getActivity(),eventValues,"login_error");
    }

    /**
     * user must be non-null. Sends the user's profile fields plus the sign type under the event
     * name eventName.
     */
    private static void afEvent(FirebaseUser user ,String type,String eventName){
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("displayname",user.getDisplayName());
        eventValues.put("email",user.getEmail());
        eventValues.put( "phonenumber", user.getPhoneNumber() );
        eventValues.put( "providerId", user.getProviderId() );
        eventValues.put( "tenantId", user.getTenantId() );
        eventValues.put( "uid", user.getUid() );
        eventValues.put( "type", type );
        AppsflyerInit appsflyerInit = AppsflyerInit.getInstance();
        appsflyerInit.event(GameConfig.getActivity(),eventValues,eventName);
    }

    /**
     * Re-authenticates the current user with a fresh Facebook or Google token. type must be
     * FACEBOOK or GOOGLE and a user must be signed in. It also sets bindEventName, which a pending
     * bindLogin reads when its task completes.
     */
    public void reLogin(String type,String token,final LoginInterfaceJson loginInterfaceJson) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        AuthCredential credential = null;
        switch (type){
            case FACEBOOK:
                credential = FacebookAuthProvider.getCredential(token);
                bindEventName = "act_bond_account_facebook";
                break;
            case GOOGLE:
                credential = GoogleAuthProvider.getCredential(token,null);
                bindEventName = "act_bond_account_google";
                break;

        }
        // On success the callback receives only the task's string form, so onfull serves as a
        // success signal rather than as data.
        firebaseUser.reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            loginInterfaceJson.onfull(task.toString());
                            return;
                        }
                        loginInterfaceJson.onError(task.getException().toString());

                    }
                });

    }


    /**
     * Signs in with a Play Games server auth code. Unlike the other sign-ins it does not call
     * loginNet: the callback receives FirbaseUserInfo JSON built here, with the same text as
     * GOOGLEGAMEPLAY as the sign type.
     */
    public void firebaseAuthWithPlayGames(String serverAuthCode, final LoginInterfaceJson loginInterfaceJson) {

        FirebaseAuth auth = FirebaseAuth.getInstance();
        AuthCredential credential = PlayGamesAuthProvider.getCredential(serverAuthCode);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Utils.log("signInWithCredential:success");
                            // Reads the user through getFirebaseUser, which uses mAuth, so
                            // loginInit must have run even though this sign-in used
                            // FirebaseAuth.getInstance.
                            FirebaseUser firebaseUser = getFirebaseUser();
                            FirbaseUserInfo firbaseUserInfo = new FirbaseUserInfo(firebaseUser.getEmail(),
                                    firebaseUser.getPhoneNumber(),
                                    firebaseUser.getUid(),
                                    firebaseUser.getDisplayName()
                                    ,"google game play");
                            String uasrInfo = JSON.toJSONString(firbaseUserInfo);
                            loginInterfaceJson.onfull(uasrInfo);
                        } else {
                            Utils.log("signInWithCredential:failure"+task.getException());
                            loginInterfaceJson.onError(task.getException().toString());
                        }
                    }
                });
    }


}
