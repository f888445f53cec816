// Stand-in for the QQ SDK's session token (the type Tencent.getQQToken returns): the access token with the
// time it expires, and the openid.
package com.tencent.tauth;

public class QQToken {
	String accessToken;
	long expiresAt;
	String openId;
}
