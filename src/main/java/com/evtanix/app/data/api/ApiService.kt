/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface. Each suspend method maps to
 * one request path, resolved against the client's base URL. Typed results are parsed from JSON
 * into the DTO classes by their Gson field names, while ResponseBody results return the raw body
 * unparsed. Some calls chain: createOrder yields an order number that the pay-parameter calls take
 * as order_num. A non-2xx reply makes Retrofit throw instead of returning.
 */
package com.evtanix.app.data.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    // ——— 认证 ———
    @POST("login/sms")
    suspend fun sendSms(@Body body: SmsRequest): ResponseBody
    /**
     * Returns a parsed LoginResponse, unlike sendSms, which hands back only the raw body.
     */
    @POST("login")
    suspend fun login(@Body body: LoginRequest): LoginResponse
    @POST("user/logout")
    suspend fun logout(): ResponseBody
    @GET("user")
    suspend fun getUser(): UserDto

    // ——— 用户 ———
    @POST("user/delete")
    suspend fun deleteAccount(): ResponseBody

    // ——— 首页与列表 ———
    @GET("v2/index")
    suspend fun getHomeIndex(): List<HomeSectionDto>
    /**
     * The path id is an Int series id, and the result is a plain list of shows rather than a paged
     * wrapper.
     */
    @GET("v2/series/{id}")
    suspend fun getSeriesChannels(@Path("id") seriesId: Int): List<ShowDto>
    @GET("channel/{isbn}")
    suspend fun getChannel(@Path("isbn") isbn: String): ShowDto
    @GET("channel/seasons/{isbn}")
    suspend fun getSeasons(@Path("isbn") isbn: String): List<Int>
    /**
     * Kotlin fills in default arguments before Retrofit sees the call, and Retrofit leaves out
     * null query values, so getEpisodes(isbn) requests channel/episodes/{isbn}?offset=0&order=desc
     * with no limit or season.
     */
    @GET("channel/episodes/{isbn}")
    suspend fun getEpisodes(
        @Path("isbn") isbn: String,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int? = null,
        @Query("order") order: String = "desc",
        @Query("season") season: Int? = null,
    ): EpisodesResponse
    @GET("channel/episode/latest")
    suspend fun getLatestEpisode(@Query("isbn") isbn: String): EpisodeDto
    @GET("channel/search")
    suspend fun searchChannels(@Query("keyword") keyword: String): SearchChannelsResponse
    @GET("dict/{key}")
    suspend fun getDict(@Path("key") key: String): DictDto

    // ——— 播放 ———
    @GET("episodes/play_auth/key/{unique_key}")
    suspend fun getPlayAuthUrl(@Path("unique_key") uniqueKey: String): ResponseBody
    @POST("play_record")
    suspend fun postPlayRecord(@Body request: PlayRecordRequest): ResponseBody
    @GET("episodes/next/key/{unique_key}")
    suspend fun getNextEpisodes(@Path("unique_key") uniqueKey: String): List<EpisodeDto>
    @GET("episodes/prev/key/{unique_key}")
    suspend fun getPrevEpisodes(@Path("unique_key") uniqueKey: String): List<EpisodeDto>

    // ——— 收藏 ———
    @POST("collection/key")
    suspend fun addCollection(@Body body: CollectionKeyRequest): ResponseBody
    /**
     * Uses the same path and body type as addCollection, so only the PUT method tells removal
     * apart.
     */
    @PUT("collection/key")
    suspend fun removeCollection(@Body body: CollectionKeyRequest): ResponseBody
    @GET("collection/user/{type}")
    suspend fun getCollectedChannels(@Path("type") type: Int): List<ShowDto>
    @GET("collection/episodes/user")
    suspend fun getCollectedEpisodes(): CollectedEpisodesResponse
    /**
     * The Int type sent here matches the type field of the CollectionKeyRequest body used to add
     * or remove.
     */
    @GET("collection/exsit/key/{type}/{key}")
    suspend fun checkCollection(@Path("type") type: Int, @Path("key") key: String): CollectionExistResponse

    // ——— 分类 ———
    @GET("category")
    suspend fun getCategories(): List<CategoryDto>
    /**
     * Pages by offset: with the default limit of 36, the second page is offset 36 and the third is
     * offset 72.
     */
    @GET("category/channels/{id}")
    suspend fun getCategoryChannels(
        @Path("id") categoryId: Int,
        @Query("limit") limit: Int = 36,
        @Query("offset") offset: Int = 0,
    ): List<ShowDto>

    // ——— 会员与支付 ———
    @GET("member/products")
    suspend fun getMemberProducts(): List<ProductDto>
    @GET("member/latest")
    suspend fun getLatestMember(): MemberDto
    @GET("member/history")
    suspend fun getMemberHistory(): List<MemberHistoryDto>
    @POST("member/order/{product_id}")
    suspend fun createOrder(@Path("product_id") productId: String): CreateOrderResponse
    @GET("member/pay/app")
    suspend fun getAppPayParams(@Query("order_num") orderNum: String): AppPayParamsDto
    @GET("member/pay/h5")
    suspend fun getH5PayParams(@Query("order_num") orderNum: String): H5PayParamsDto

    // ——— 文稿与 PDF ———
    @GET("episodes/transcript/{episode_id}")
    suspend fun getTranscript(@Path("episode_id") episodeId: Int): List<SentenceDto>
    /**
     * Looks up by unique key, whereas getTranscript takes the numeric episode id.
     */
    @GET("episodes/transcript/preview/key/{unique_key}")
    suspend fun getTranscriptPreview(@Path("unique_key") uniqueKey: String): TranscriptPreviewResponse
    @GET("dictionary/pdf_limit")
    suspend fun getPdfLimit(): PdfLimitResponse
    @GET("v2/user_count")
    suspend fun getUserPdfCount(): PdfCountResponse
}
