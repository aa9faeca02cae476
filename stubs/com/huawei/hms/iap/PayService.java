package com.huawei.hms.iap;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Stand-in for Huawei pay, a billing service: an order is answered unpaid. Only a test's own call
 * to answerNext makes the next order paid (PAID) or cancelled by the user (CANCELED). A paid
 * order gives its purchase data.
 */
public final class PayService {
    public static final int PAID = 0;
    public static final int CANCELED = 30001;
    public static final int UNPAID = 30002;
    private static int nextAnswer = UNPAID;

    private PayService() {
    }

    public static void answerNext(int answer) {
        nextAnswer = answer;
    }

    public static Task<String> pay(Activity activity, JsonObject order) {
        int answer = nextAnswer;
        nextAnswer = UNPAID;
        String purchase = new JsonObject().add("orderId", UUID.randomUUID().toString()).add("order", order).toString();
        return new Task<>(purchase, answer == PAID ? null : new ApiException(answer));
    }
}
