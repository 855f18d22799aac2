/*
 * Callback for the result of applying a coupon code: success with the coupon, a failure, or
 * rejection as invalid with a reason text.
 */
package com.syvetor.store.wooteamkalaco;

import com.syvetor.store.wooteamkalaco.model.Coupon;

public interface CouponCodeApplyListener {
    void onApplyCouponSuccess(Coupon coupon);

    void onApplyCouponFail();

    void onApplyCouponInvalid(String reason);
}
