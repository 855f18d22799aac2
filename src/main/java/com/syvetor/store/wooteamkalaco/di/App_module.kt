package com.syvetor.store.wooteamkalaco.di

import com.syvetor.store.wooteamkalaco.activity.BlogActivityNew.BlogViewModel
import com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog.BuyBtnDialogViewModel
import com.syvetor.store.wooteamkalaco.fragment.PostsFragment.BlogPostsViewModel
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.MobileFragment.MobileViewModel
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.SMSLoginViewModel
import com.syvetor.store.wooteamkalaco.fragment.SMSLogin.VerifyFragment.VerifyViewModel
import org.koin.android.architecture.ext.viewModel
import org.koin.dsl.module.applicationContext

/**
 * Koin module declaring the app's ViewModels. Each get() is resolved by type from whatever modules
 * are loaded alongside this one, so those dependencies must be declared elsewhere before a
 * ViewModel is requested. viewModel ties each instance to the Android ViewModel lifecycle rather
 * than creating one per injection.
 */
val app_module = applicationContext {
    // ViewModel for BuyBtnDialog
    viewModel { BuyBtnDialogViewModel(get()) }
    // get() will resolve ProductAPI

    // ViewModel for Blog
    viewModel { BlogViewModel(get()) }
    // get() will resolve to BlogApi

    // ViewModel for SMS login
    viewModel { SMSLoginViewModel() }

    // ViewModel for Mobile Fragment
    viewModel { MobileViewModel(get()) }
    // get() will resolve to SMSLoginAPI
    viewModel { VerifyViewModel(get()) }
    // get() will resolve to SMSLoginAPI
    viewModel { BlogPostsViewModel(get()) }
    // get() will resolve to BlogApi
}
