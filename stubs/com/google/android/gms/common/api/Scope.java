// Stand-in for Play services' Scope: an access scope asked for at sign-in.
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
