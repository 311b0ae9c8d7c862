package com.velrivex.profile.picture.border.maker.dp.instagram.retrofit

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The content server's calls. callApi posts the params as a form to base URL + path; the image
 * downloads take a full URL (or one relative to the base URL) and stream the body.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("{path}")
    fun callApi(@Path("path") path: String, @FieldMap params: HashMap<String, String>): Call<ResponseBody>

    @Streaming
    @GET
    fun downloadImage(@Url url: String): Call<ResponseBody>
}

/**
 * One Retrofit client for the whole app, built on first use. Its base URL is the string resource
 * api_base_url.
 */
class RetrofitHelper {

    val gsonAPI: ApiService
        get() = getApiService()

    fun getInstance(): Retrofit {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(MyApplication.instance.getString(R.string.api_base_url))
                .client(OkHttpClient())
                .build()
        }
        return retrofit!!
    }

    fun getApiService(): ApiService {
        if (apiService == null) {
            apiService = getInstance().create(ApiService::class.java)
        }
        return apiService!!
    }

    /**
     * A new map for each request; the caller adds where, order_by, order_by_type, limit or modules.
     */
    fun getBaseParams(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * One where condition, e.g. ("status", "=", "1"). The caller collects them in a JSONArray and
     * sends its string as the "where" param.
     */
    fun createCondition(field: String, operator: String, value: String): JSONObject {
        val condition = JSONObject()
        condition.put("field", field)
        condition.put("operator", operator)
        condition.put("value", value)
        return condition
    }

    companion object {
        private var retrofit: Retrofit? = null
        private var apiService: ApiService? = null
    }
}
