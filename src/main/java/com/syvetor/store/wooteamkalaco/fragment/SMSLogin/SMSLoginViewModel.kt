/*
 * Holds the login step shared by the SMS login fragments: Mobile for number entry, Verify carrying
 * the number and referer flag.
 */
package com.syvetor.store.wooteamkalaco.fragment.SMSLogin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SMSLoginViewModel : ViewModel(){

    val smsLoginStateLiveData : MutableLiveData<SMSLoginState> = MutableLiveData()



    sealed class SMSLoginState{
        class Mobile () : SMSLoginState()
        class Verify(val mobileNum : String, val showReferer: Boolean) : SMSLoginState()

    }
}
