// Stand-in for the payment SDK (not available): the result listener of SDKInit.
package com.f2bt8BB9.h7cE03DH.layout;

public interface IiYz1kYeN {
	void onSuccess();

	void onFailed();
}
