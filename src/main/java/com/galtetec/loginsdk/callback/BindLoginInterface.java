package com.galtetec.loginsdk.callback;

/**
 * Taken by LoginUtils.bindLogin(BindLoginInterface), which does nothing with it.
 */
public interface BindLoginInterface {
}
