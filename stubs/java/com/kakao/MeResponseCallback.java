// Stand-in for the Kakao SDK (not rebuilt here): the answer to a profile request.
package com.kakao;

public abstract class MeResponseCallback {
    protected abstract void onSuccess(UserProfile userProfile);

    protected abstract void onSessionClosedFailure(APIErrorResult errorResult);

    protected abstract void onNotSignedUp();

    protected abstract void onFailure(APIErrorResult errorResult);
}
