package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.JSON;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.FirbaseUserInfo;
import com.google.firebase.auth.FirebaseUser;

/**
 * Turns a signed-in Firebase user into the JSON the login flows hand to their callers.
 */
public class LoginNetwork {
    /**
     * The same FirbaseUserInfo JSON as LoginUtils.getUser, with the given sign type. The provider
     * token is not needed for it.
     */
    public static String loginNet(FirebaseUser user, String type, String token) {
        FirbaseUserInfo firbaseUserInfo = new FirbaseUserInfo(user.getEmail(), user.getPhoneNumber(), user.getUid(), user.getDisplayName(), type);
        String userInfo = JSON.toJSONString(firbaseUserInfo);
        Utils.log("loginNet " + userInfo);
        return userInfo;
    }
}
