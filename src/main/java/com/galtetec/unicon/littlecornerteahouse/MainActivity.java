package com.galtetec.unicon.littlecornerteahouse;

import android.content.Intent;

import com.galtetec.loginsdk.loginutils.LoginUtils;
import com.galtetec.unitymediation.UnityUtils;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity, which the Unity host starts; activity results go on to the SDK.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginUtils.getInstance().fireBaseonActivityResult(requestCode, resultCode, data);
        UnityUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
