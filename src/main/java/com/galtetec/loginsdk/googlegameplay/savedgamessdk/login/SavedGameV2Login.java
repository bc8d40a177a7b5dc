/*
 * Signs a player in to Google Play Games and hands the results back through callbacks. getInstance
 * lazily builds one shared object and a static GamesSignInClient. That client is bound to the
 * activity that GameConfig returns at that first call. Both savedInit overloads initialize the
 * Play Games SDK and then take the private GoogleSignIn path: silent sign-in with the Drive
 * app-folder scope, then a server auth code from requestServerSideAccess, then a Firebase sign-in
 * through LoginUtils. The public signInSilently, getUserInfo and getRequestServerSideAccess are
 * separate asynchronous calls that report through their callback from a task listener rather than
 * by return value.
 */
package com.galtetec.loginsdk.googlegameplay.savedgamessdk.login;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.loginutils.LoginUtils;

public class SavedGameV2Login {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static SavedGameV2Login savedGameV2Login;
    private final String TAG = "SavedGameLogin";
    /**
     * Static, so it stays tied to whichever activity was current when it was first built; later
     * calls with another activity do not replace it.
     */
    private static GamesSignInClient gamesSignInClient;
    private LoginCallBack callBack;

    public static SavedGameV2Login getInstance() {
        if (savedGameV2Login == null) {
            savedGameV2Login = new SavedGameV2Login();
        }
        if (gamesSignInClient == null) {
            gamesSignInClient = PlayGames.getGamesSignInClient(GameConfig.getActivity());
        }
        return savedGameV2Login;

    }


    /**
     * The argument's static type is LoginInterfaceJson, so overload resolution picks the private
     * signInSilently, not the public one taking LoginCallBack.
     */
    public void savedInit(LoginInterfaceJson loginInterfaceJson) {
        PlayGamesSdk.initialize(GameConfig.getActivity());
        signInSilently(loginInterfaceJson);

    }

    /**
     * Same flow as the other overload, but success and failure only go to the log.
     */
    public void savedInit() {
        PlayGamesSdk.initialize(GameConfig.getActivity());
        signInSilently(new LoginInterfaceJson() {
            @Override
            public void onError(String info) {
                Utils.log("登录失败");
            }

            @Override
            public void onfull(String info) {
                Utils.log("登录成功"+info);
            }
        });
    }

    /* 静默登录初始化， 会判断用户是否已经登录过*/
    public void signInSilently(LoginCallBack loginCallBack) {
        // Keeps the latest callback in the field; the listener below calls the parameter it
        // captured, not the field.
        callBack = loginCallBack;
        gamesSignInClient.isAuthenticated()
                .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                    @Override
                    public void onComplete(Task<AuthenticationResult> task) {
                        // getResult is reached only when isSuccessful is true, because the &&
                        // short-circuits.
                        if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                            // Login successful, continue with game flow
                            Log.e(TAG, "1");
                            loginCallBack.successful();
                        } else {
                            try {
                                // A failed task reports its exception's message, or "未知错误" when it
                                // has none. A completed but unauthenticated result calls onRefused.
                                if (!task.isSuccessful()){

                                    loginCallBack.onError(task.getException().getLocalizedMessage()); // 获取详细错误信息

                                }else{
                                    loginCallBack.onRefused();
                                }
                            } catch (Exception e) {
                                loginCallBack.onError("未知错误");
                            }
                        }
                    }
                });
    }

    /**
     * Starts the interactive Play Games sign-in; the returned task is dropped, so the outcome has
     * to be checked afterwards, for example with signInSilently(LoginCallBack).
     */
    public void startSignInIntent() {
        gamesSignInClient.signIn();
    }

    /*获取用户数据*/
    public void getUserInfo(OnUserInfoCallback onUserInfoCallback) {
        // A players client is fetched on every call from the current activity.
        PlayersClient playersClient = PlayGames.getPlayersClient(GameConfig.getActivity());
        Task<Player> currentPlayerTask = playersClient.getCurrentPlayer();
        currentPlayerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    onUserInfoCallback.successful(task.getResult());
                } else {
                    try {
                        // If getException returns null, this line throws and the catch reports the
                        // generic message instead.
                        onUserInfoCallback.onError(task.getException().getLocalizedMessage()); // 获取详细错误信息
                    } catch (Exception e) {
                        onUserInfoCallback.onError("未知错误");
                    }
                }
            }
        });
    }

    /*login success  and get server verification code */
    public void getRequestServerSideAccess(String webClientId, OnRequestServerSideAccessCallback onRequestServerSideAccessCallback) {

        // false leaves forceRefreshToken off; on success the task result is the server auth code
        // string passed to the callback.
        gamesSignInClient.requestServerSideAccess(webClientId, false)
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            onRequestServerSideAccessCallback.successful(task.getResult());
                        } else {
                            try {
                                onRequestServerSideAccessCallback.onError(task.getException().getLocalizedMessage()); // 获取详细错误信息
                            } catch (Exception e) {
                                onRequestServerSideAccessCallback.onError("未知错误");
                            }
                        }
                    }
                });
    }


    private void signInSilently(final LoginInterfaceJson loginInterfaceJson) {
        // Default games sign-in plus the Drive app-folder scope that saved games keep their data
        // in.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();

        GoogleSignInClient signInClient = GoogleSignIn.getClient(GameConfig.getActivity(), signInOptions);
        // Registering with the activity removes the listener when that activity stops, so a result
        // arriving after that is not delivered.
        signInClient.silentSignIn().addOnCompleteListener(GameConfig.getActivity(), task -> {
            if (task.isSuccessful()) {
                // On silent success the chain continues: server auth code, then firebaseGamePlay,
                // whose result reaches loginInterfaceJson through LoginUtils; a failure at this
                // step reports 获得ID错误 plus the message.
                getRequestServerSideAccess("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", new OnRequestServerSideAccessCallback() {
                    @Override
                    public void successful(String serverAuthCode) {
                        /**
                         * 调用Firebase 登录获取用户Key
                         */
                        firebaseGamePlay(serverAuthCode, loginInterfaceJson);
                    }

                    @Override
                    public void onError(String err) {
                        Utils.log("获得ID错误：" + err);
                        loginInterfaceJson.onError("获得ID错误：" + err);
                    }
                });
            } else {
                // Player will need to sign-in explicitly via UI
                loginInterfaceJson.onError("登录错误：" + task.getException().toString());
            }
        });
    }

    /**
     * Can also be called directly with a server auth code; success and failure both arrive through
     * loginInterfaceJson from LoginUtils.
     */
    public void firebaseGamePlay(String serverAuthCode, LoginInterfaceJson loginInterfaceJson) {
        Utils.log(serverAuthCode + "::::tk");
        /**
         * 调用Firebase 登录
         */
        LoginUtils.getInstance().firebaseAuthWithPlayGames(serverAuthCode, loginInterfaceJson);
    }
}
