// Stand-in for the Kakao SDK (not rebuilt here): why a session closed.
package com.kakao.exception;

public class KakaoException extends Exception {
    public KakaoException(String message) {
        super(message);
    }
}
