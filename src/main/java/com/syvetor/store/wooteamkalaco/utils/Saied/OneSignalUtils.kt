/*
 * Sends the customer's first name, last name, username and email to OneSignal as tags named fname,
 * lname, username and email.
 */
package com.syvetor.store.wooteamkalaco.utils.Saied

import com.syvetor.store.wooteamkalaco.model.Customer
import com.onesignal.OneSignal
import org.json.JSONObject

object OneSignalUtils {
    fun setCustomerTags(customer: Customer) {
        OneSignal.sendTags(
            JSONObject()
                .put("fname", customer.firstName)
                .put("lname", customer.lastName)
                .put("username", customer.username)
                .put("email", customer.email)
        )
    }

}
