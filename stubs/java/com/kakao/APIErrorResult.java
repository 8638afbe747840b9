// Stand-in for the Kakao SDK (not rebuilt here): an error answer of the service.
package com.kakao;

public class APIErrorResult {
}
