// Stand-in for the Kakao SDK (not rebuilt here): a link message part that was rejected.
package com.kakao;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
