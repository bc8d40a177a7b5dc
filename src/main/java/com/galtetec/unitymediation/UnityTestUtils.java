/*
 * Lazily created singleton whose one method writes a fixed error-level log line under the tag TAG.
 */
package com.galtetec.unitymediation;

import android.util.Log;

public class UnityTestUtils {
    private static UnityTestUtils unityTestUtils;
    public static UnityTestUtils getInstance(){
        if (unityTestUtils == null){
            unityTestUtils = new UnityTestUtils();
        }
        return unityTestUtils;
    }
    public void LogTest(){
        Log.e("TAG","23333333333333333333");
    }
}
