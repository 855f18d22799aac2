package com.syvetor.store.wooteamkalaco.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.syvetor.store.wooteamkalaco.api.BlogApi
import com.syvetor.store.wooteamkalaco.api.ProductAPI
import com.syvetor.store.wooteamkalaco.api.SMSLoginAPI
import com.syvetor.store.wooteamkalaco.utils.HttpUrlBuilder
import com.syvetor.store.wooteamkalaco.utils.NetworkRequests
import okhttp3.OkHttpClient
import org.koin.dsl.module.applicationContext
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Koin module of the network layer: one Moshi (with Kotlin support, so @Json on constructor
 * parameters is honoured), one OkHttp client and one Retrofit on the store's API base, and the
 * Retrofit services the ViewModels get().
 */
val apiModule = applicationContext {
    bean { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }

    bean { OkHttpClient.Builder().build() }

    bean {
        Retrofit.Builder()
                .baseUrl(NetworkRequests.resolveHost(HttpUrlBuilder.getSyvetorUrlBuilder().build().toString() + "/"))
                .client(get<OkHttpClient>())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(get<Moshi>()))
                .build()
    }

    bean { get<Retrofit>().create(ProductAPI::class.java) }

    bean { get<Retrofit>().create(BlogApi::class.java) }

    bean { get<Retrofit>().create(SMSLoginAPI::class.java) }
}
