/*
 * Stands in for the vendor platform class com.hihonor.android.content.pm.UserInfoEx: wraps the
 * hidden android.content.pm.UserInfo of one user.
 */
package com.hihonor.android.content.pm;

import android.content.pm.UserInfo;

public final class UserInfoEx {
    private final UserInfo userInfo;

    public UserInfoEx(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isManagedProfile() {
        return userInfo.isManagedProfile();
    }
}
