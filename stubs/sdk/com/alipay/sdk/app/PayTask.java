// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK and its payment service are not
// available here). payV2 answers as a user who cancels: resultStatus "6001". Only a test's own call to
// answerPaidForTest(true) makes it answer paid: resultStatus "9000" with a result that holds the order info.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    /**
     * showLoading is ignored here; the real payV2 shows a loading view when it is true.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", paidResult(orderInfo));
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
        }
        return result;
    }

    private static String paidResult(String orderInfo) {
        try {
            return new JSONObject().put("orderInfo", orderInfo).put("status", "paid").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
