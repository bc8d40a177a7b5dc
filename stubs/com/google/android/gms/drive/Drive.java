// Stand-in for the Drive API's scope constant.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("appfolder");
}
