/*
 * Stand-in for the bank's sign-in, which is not part of this code: it stores one user's values
 * from the stand-in server's data (StubServer) under the SharedPref keys, as the sign-in would.
 * Tests and the start call it after StubServer.start and before MainActivity.
 */
package com.galnenex.stub;

import android.content.Context;

import com.galnenex.Utils.SharedPref;

public class SignIn {
    public static void signIn(Context context, String username) {
        String[] user = StubServer.users.get(username);
        String[] keys = {SharedPref.USERNAME, SharedPref.Token, SharedPref.Uid, SharedPref.FIRSTNAME,
                SharedPref.LASTNAME, SharedPref.EMAIL, SharedPref.type};
        for (int i = 0; i < keys.length; i++) {
            SharedPref.setVal(context, keys[i], user[i + 1]);
        }
    }
}
