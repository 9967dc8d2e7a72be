// Stand-in for the WeChat SDK com.tencent.mm.sdk (not served): an answer from WeChat. errCode 0
// means success; getType() names the command answered (5 = pay).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
	public String errStr;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
