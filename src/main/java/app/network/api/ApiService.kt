/*
 * Declares the servers' endpoints as Retrofit suspend functions. Each GET takes its query as a
 * map, and each POST sends a body converted by the Gson factory that RetrofitHelper adds. The host
 * is the one given to RetrofitHelper.
 */
package app.network.api

import com.app.bean.PhoneAddressResponse
import com.data.bean.CategoryBean
import com.data.bean.ConfigRequest
import com.data.bean.ConfigResponse
import com.data.bean.FeedbackBean
import com.data.model.BaseResponse
import com.data.model.UpdateStatusRequest
import com.data.model.VideoListResponse
import com.psldws.qakdfd.RingTagsBean
import com.psldws.qakdfd.RingListBean
import com.psldws.qakdfd.RingColumnBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** The servers' API. A query map holds `a` (app key), `id` (column), `px`/`ps` (page), `tc`. */
interface ApiService {

    /**
     * JvmSuppressWildcards keeps the map's value type as plain Any on the JVM, a form Retrofit
     * accepts for a parameter.
     */
    @GET("columns")
    suspend fun getColumns(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): RingColumnBean

    /**
     * Same path as getColumns, read into CategoryBean instead.
     */
    @GET("columns")
    suspend fun getSubTabs(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): CategoryBean

    @GET("rings")
    suspend fun getRingList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): RingListBean

    /**
     * Same path and result type as getRingList; only the caller's query differs.
     */
    @GET("rings")
    suspend fun getSongs(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): RingListBean

    @GET("tags")
    suspend fun getTags(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): RingTagsBean

    @GET("search")
    suspend fun search(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): RingListBean

    @GET("videos")
    suspend fun getVideos(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): VideoListResponse

    /**
     * Phone-number region lookup, served by host 5.
     */
    @GET("region")
    suspend fun queryPhoneAddress(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): PhoneAddressResponse

    @POST("feedback")
    suspend fun requestFeedback(@Body body: FeedbackBean): BaseResponse<Any>

    @POST("update/status")
    suspend fun getUpdateStatus(@Body body: UpdateStatusRequest): BaseResponse<Any>

    @POST("config")
    suspend fun getConfig(@Body body: ConfigRequest): ConfigResponse
}
