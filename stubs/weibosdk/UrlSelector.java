// Stand-in for the micro-blog SDK's host selector (outside code, not served), registered with
// RequestDispatcher.addUrlSelector.
package weibosdk;

public class UrlSelector {
}
