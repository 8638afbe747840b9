// Stand-in for the Kakao SDK (not rebuilt here): the answer to a logout request.
package com.kakao;

public abstract class LogoutResponseCallback {
    protected abstract void onSuccess(long userId);

    protected abstract void onFailure(APIErrorResult errorResult);
}
