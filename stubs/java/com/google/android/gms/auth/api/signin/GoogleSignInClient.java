/*
 * Stand-in for Google sign-in's client. The sign-in screen is an activity started for a result
 * (action com.google.android.gms.auth.GOOGLE_SIGN_IN); its answer's extras id and name are the
 * account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<Void>(null, null);
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("request_email", options.requestEmail);
    }
}
