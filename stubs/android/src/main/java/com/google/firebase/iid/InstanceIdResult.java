// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid needs Google's servers).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
