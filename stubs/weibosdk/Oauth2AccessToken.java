// Stand-in for the micro-blog SDK's OAuth 2 access token (outside code, not served).
package weibosdk;

public class Oauth2AccessToken {

	private final String accessToken;
	private final String secret;

	public Oauth2AccessToken(String accessToken, String secret) {
		this.accessToken = accessToken;
		this.secret = secret;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
