/*
 * Stands in for the vendor platform class com.hihonor.android.os.UserManagerEx: looks a user up
 * through the hidden UserManager.getUserInfo, so the users Robolectric knows answer.
 */
package com.hihonor.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;

public final class UserManagerEx {
    private UserManagerEx() {
    }

    /**
     * Returns null when the user manager is missing or knows no such user.
     */
    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        if (userManager == null) {
            return null;
        }
        UserInfo userInfo = userManager.getUserInfo(userId);
        return userInfo == null ? null : new UserInfoEx(userInfo);
    }
}
