/*
 * Lazily created singleton whose one CallbackManager is made together with the instance, so every
 * result forwarded through onActivityResultFacebook reaches the Facebook callbacks registered on
 * that same manager.
 */
package com.galtetec.facebooksdk;

import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * Facebook sharing; activity results reach its own callback manager.
 */
public class ShareUtils {
    private static ShareUtils shareUtils;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static ShareUtils getInstance() {
        if (shareUtils == null) {
            shareUtils = new ShareUtils();
        }
        return shareUtils;
    }

    public void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
