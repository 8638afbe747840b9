// Stand-in for the Kakao SDK (not rebuilt here): builds a link message as a URL-encoded query string.
package com.kakao;

import android.net.Uri;
import android.text.TextUtils;

public class KakaoTalkLinkMessageBuilder {
    private final StringBuilder query = new StringBuilder();

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addImage(String url, int width, int height) throws KakaoParameterException {
        if (TextUtils.isEmpty(url)) {
            throw new KakaoParameterException("image url is empty");
        }
        add("image", url);
        add("image_width", String.valueOf(width));
        add("image_height", String.valueOf(height));
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebButton(String text, String url) throws KakaoParameterException {
        if (TextUtils.isEmpty(text)) {
            throw new KakaoParameterException("button text is empty");
        }
        add("button_text", text);
        add("button_url", url);
        return this;
    }

    public String build() throws KakaoParameterException {
        if (query.length() == 0) {
            throw new KakaoParameterException("message is empty");
        }
        return query.toString();
    }

    private void add(String key, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=').append(Uri.encode(value));
    }
}
