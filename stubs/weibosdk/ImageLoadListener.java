// Stand-in for the micro-blog SDK's request listener type (outside code, not served), handed to
// WeiboSdk.setListener. The app calls no method on it.
package weibosdk;

public interface ImageLoadListener {
}
