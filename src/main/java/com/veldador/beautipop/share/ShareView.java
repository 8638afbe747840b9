package com.veldador.beautipop.share;

/**
 * 공용 쉐어 뷰
 */
public class ShareView {
}
