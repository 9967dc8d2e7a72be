// Stand-in for the Alibaba (Baichuan) Android SDK (not served): told how the SDK's start went.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback extends FailureCallback {
	void onSuccess();
}
