// Stand-in for Alipay (billing): always unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		// Always 4000 here; Alipay's runs a real payment.
		return Collections.singletonMap("resultStatus", "4000");
	}
}
