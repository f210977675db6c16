/*
 * Hilt module that assembles the HTTP stack as singletons. One OkHttpClient with 60-second
 * timeouts, a logger and a progress interceptor sits under a Retrofit instance that produces
 * ApiService, and ApiService in turn feeds the OTA and lock network sources. The same
 * DownloadProgressListener instance goes both to the client's interceptor and to
 * OtaDataSourceImpl. As a result, progress reported by wrapped response bodies reaches the
 * listener the OTA source holds. Dagger builds the listener and client first, then Retrofit, then
 * the service.
 */
package com.zenriren.di

import android.content.Context
import com.google.gson.GsonBuilder
import com.zenriren.BuildConfig
import com.zenriren.data.network.callback.DownloadProgressListener
import com.zenriren.data.network.callback.DownloadProgressListenerImpl
import com.zenriren.data.network.callback.ProgressResponseBody
import com.zenriren.data.network.service.ApiService
import com.zenriren.data.network.service.Metatoken
import com.zenriren.data.network.source.lock.LockNetDataSource
import com.zenriren.data.network.source.lock.LockNetDataSourceImpl
import com.zenriren.data.network.source.ota.OtaDataSource
import com.zenriren.data.network.source.ota.OtaDataSourceImpl
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {


    // Provide base URL for the API
    private const val BASE_URL_PROD = "https://firmwares.batterymaker.example/api/"

    private const val BASE_URL_DEV = "https://developer-firmwares.batterymaker.example/api/"

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Gson instance with lenient parsing
        val gson = GsonBuilder().setLenient().create()
        // Every ApiService call resolves relative to the base URL: the system property
        // zenriren.baseUrl when set, else the production one.
        return Retrofit.Builder().baseUrl(System.getProperty("zenriren.baseUrl", BASE_URL_PROD))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(@ApplicationContext context: Context,
                            downloadProgressListener: DownloadProgressListener): OkHttpClient {
        // Only a debug build logs, at BODY level, with full request and response bodies, so the
        // Metatoken header is masked in the log. A release build logs nothing.
        val logging = HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            redactHeader(Metatoken)
        }
        // Application interceptors run in the order added, so the logger wraps the progress
        // interceptor and sees each response after its body has been replaced.
        return OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(logging).addInterceptor(object : Interceptor {
                // Wraps only responses whose request carries a Metatoken header; the request
                // itself is never altered.
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val originalRequest = chain.request()

                    val response: Response
                    // Requests carrying a Metatoken header get their body wrapped for download progress
                    if (originalRequest.header(Metatoken) != null) {
                        // The header is only checked, not removed, so it still goes to the server
                        // with the request.
                        val originalResponse = chain.proceed(originalRequest)
                        // newBuilder keeps status and headers, and only the body is swapped for
                        // the progress-reporting one.
                        response = originalResponse.newBuilder()
                            .body(
                                ProgressResponseBody(
                                    originalResponse.body!!,
                                    downloadProgressListener = downloadProgressListener
                                )
                            ).build()
                    } else {
                        // Requests without the header get the network response as is, with no
                        // progress reporting.
                        response = chain.proceed(originalRequest)
                    }

                    return response
                }
            }).build()
    }

    @Provides
    @Singleton
    fun provideDownloadProgressListener(): DownloadProgressListener {
        // One listener for the whole app; the interceptor and OtaDataSourceImpl both hold this
        // same object.
        return DownloadProgressListenerImpl()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService {
        // Retrofit generates the ApiService implementation from its annotated interface, and the
        // singleton scope keeps one instance.
        return retrofit.create(ApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideOtaDataSource(apiService: ApiService,
                             downloadProgressListener: DownloadProgressListener): OtaDataSource {
        // Receives the same listener that the interceptor reports download progress into.
        return OtaDataSourceImpl(
            apiService = apiService,
            downloadProgressListener = downloadProgressListener
        )
    }

    @Provides
    @Singleton
    fun provideLockNetDataSource(apiService: ApiService): LockNetDataSource {
        // Shares the one ApiService, and so the same client and base URL, with the OTA source.
        return LockNetDataSourceImpl(apiService = apiService)
    }

}
