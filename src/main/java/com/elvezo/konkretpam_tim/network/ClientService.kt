/*
 * Builds Retrofit clients for the backend at Config.BASE_API. create() returns a fresh
 * ApiServiceServer whose OkHttp client adds Accept and bearer-token headers to every request and,
 * outside release builds, logs bodies through Logger. The client property instead lazily caches
 * one Retrofit with only a Gson converter and fixed 150-second timeouts.
 */
package com.elvezo.konkretpam_tim.network

import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Validasi

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ClientService {

    /**
     * Cached by the client getter; create() never reads or sets it.
     */
    private var retrofit: Retrofit? = null

    val client: Retrofit
        get() {

            // BODY level logs full request and response bodies, including headers; as in create(),
            // release builds skip it.
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            val builder = OkHttpClient.Builder()
                    .connectTimeout(150, TimeUnit.SECONDS)
                    .writeTimeout(150, TimeUnit.SECONDS)
                    .readTimeout(150, TimeUnit.SECONDS)
            if (!Validasi().isRelease()) builder.addInterceptor(interceptor)

            val okHttpClient = builder.build()

            // The OkHttpClient above is built on every access, but only the first one is kept,
            // since Retrofit is created once.
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                        .baseUrl(Config.BASE_API)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
            }

            return retrofit!!
        }

    fun create(file: Boolean): ApiServiceServer {

        var connect: Long = 60
        var write: Long = 30
        var read: Long = 60

        // file=true gives 60 s for connect, write and read, and false gives 30 s each, so the
        // initial values never take effect.
        if (file) {
            connect = 60
            write = 60
            read = 60
        } else {
            connect = 30
            write = 30
            read = 30
        }

        val logging = HttpLoggingInterceptor(Logger())
        logging.level = HttpLoggingInterceptor.Level.BODY
        // The auth interceptor is registered before this one, so the logger sees its header;
        // redaction keeps the token out of the log.
        logging.redactHeader("Authorization")

        val interceptor = Interceptor { chain ->
            val original = chain.request()

            // The token is read from preferences on each request, so a new login token applies
            // without rebuilding the service.
            val request = original.newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Authorization", "Bearer " + App.pref.getTokens())
                    .build()

            chain.proceed(request)
        }

        var httpClient: OkHttpClient

        if (Validasi().isRelease()) {
            httpClient = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(connect, TimeUnit.SECONDS)
                    .writeTimeout(write, TimeUnit.SECONDS)
                    .readTimeout(read, TimeUnit.SECONDS)
                    .build()
        } else {
            httpClient = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .addInterceptor(logging)
                    .connectTimeout(connect, TimeUnit.SECONDS)
                    .writeTimeout(write, TimeUnit.SECONDS)
                    .readTimeout(read, TimeUnit.SECONDS)
                    .build()
        }


        // Each call builds a new OkHttpClient and Retrofit; the RxJava2 adapter lets interface
        // methods return Observable.
        val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Config.BASE_API)
                .client(httpClient)
                .build()

        return retrofit.create(ApiServiceServer::class.java)
    }
}
