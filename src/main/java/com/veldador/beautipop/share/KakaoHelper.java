package com.veldador.beautipop.share;

import android.content.Context;

import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;

public class KakaoHelper {
	/**
	 * If the Kakao SDK rejects a parameter, the stack trace is printed, nothing is sent and false
	 * is returned.
	 */
	public static boolean postImage(Context pContext, String pMessage, String pUrl, String pPictureUrl) {
		KakaoLink kakaoLink;
		try {
			kakaoLink = KakaoLink.getKakaoLink(pContext);
			final KakaoTalkLinkMessageBuilder kBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
			// Image is declared as 130 wide and 150 high.
			kBuilder.addImage(pPictureUrl, 130, 150);
			kBuilder.addWebButton(pMessage, pUrl);
			final String linkContents = kBuilder.build();
			kakaoLink.sendMessage(linkContents, pContext);
			return true;
		} catch (KakaoParameterException e) {
			e.printStackTrace();
			return false;
		}

	}
}
