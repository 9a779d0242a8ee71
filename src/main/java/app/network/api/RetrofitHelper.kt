package app.network.api

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one Retrofit service factory; [host] picks the server: 2 feedback and update,
 * 4 content (columns, rings, videos), 5 phone-number region.
 *
 * Every request the app makes goes through [client]. When the setting [SERVER_SETTING] (a system
 * property such as `http://127.0.0.1:8080`) is set, the client sends each request, with its path and
 * query, to that server instead of the real host; [localUrl] does the same for URLs handed to a
 * player.
 */
class RetrofitHelper(private val host: Int) {

    fun getService(): ApiService = Retrofit.Builder()
        .baseUrl(BASE_URLS[host] ?: BASE_URLS.getValue(4))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    companion object {
        const val SERVER_SETTING = "callshow.server"

        private val BASE_URLS = mapOf(
            2 to "https://api.callshow.example/",
            4 to "https://content.callshow.example/",
            5 to "https://region.callshow.example/"
        )

        @JvmStatic
        val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(request.newBuilder().url(toServer(request.url())).build())
            }
            .build()

        private fun toServer(url: HttpUrl): HttpUrl {
            val server = System.getProperty(SERVER_SETTING)?.let { HttpUrl.parse(it) } ?: return url
            return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
        }

        @JvmStatic
        fun localUrl(url: String): String = HttpUrl.parse(url)?.let { toServer(it).toString() } ?: url
    }
}
