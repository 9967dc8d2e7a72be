// Stand-in for the umeng social share SDK, pre-5.0 API (not served): the share entity handed to
// post listeners; the app uses it as a parameter type only.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
