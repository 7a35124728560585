// Stand-in for the payment SDK (not available): the result listener of a payment (getTask).
package com.f2bt8BB9.h7cE03DH.layout;

public interface OvRAJ6jqX {
	void onConfirm();

	void onCanceled();

	void onSuccess();

	void onFailed();
}
