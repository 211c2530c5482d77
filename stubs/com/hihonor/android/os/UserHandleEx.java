/*
 * Stands in for the vendor platform class com.hihonor.android.os.UserHandleEx: turns a user id
 * (including -1 for all users and -2 for the current one) into a UserHandle.
 */
package com.hihonor.android.os;

import android.os.UserHandle;

public final class UserHandleEx {
    private UserHandleEx() {
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
