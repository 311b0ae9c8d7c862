/*
 * Runs RetrofitHelper's API service against a local ContentServer, which is started with the
 * Robolectric application before each test and stopped after it. Each test starts from
 * getBaseParams and adds ordering, a limit, or a "where" filter. The filter is a JSON array of
 * createCondition entries sent as text. The test then calls callApi with a path and reads the
 * "data" array of the JSON reply. The tests cover filtering, ordering and limits, numeric
 * comparison, building and downloading a thumbnail URL, and failing calls.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.retrofit

import android.graphics.BitmapFactory
import contentserver.ContentServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RetrofitHelperTest {
    private val helper = RetrofitHelper()

    @Before
    fun startServer() {
        ContentServer.start(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        ContentServer.stop()
    }

    /**
     * Runs the call synchronously and parses the body; an unsuccessful reply has a null body, so
     * the !! throws, and only paths expected to succeed go through here.
     */
    private fun query(path: String, params: HashMap<String, String>): JSONArray =
        JSONObject(helper.getApiService().callApi(path, params).execute().body()!!.string()).getJSONArray("data")

    /**
     * Collects one field from each row in reply order as raw JSON values, so numeric ids compare
     * equal to Kotlin Ints.
     */
    private fun field(rows: JSONArray, name: String) = (0 until rows.length()).map { rows.getJSONObject(it).get(name) }

    @Test
    fun categoriesComeBackFilteredOrderedAndLimited() {
        val params = helper.getBaseParams()
        // Descending sort gives 4, 3, 2, 1 among the visible rows; the limit of 3 keeps Classic,
        // Floral and Gold and drops Neon.
        params["order_by"] = "sort"
        params["order_by_type"] = "desc"
        params["limit"] = "3"
        val where = JSONArray()
        where.put(helper.createCondition("status", "=", "1"))
        where.put(helper.createCondition("scheduled", "=", "0"))
        // Each row must meet every condition in the array; the expected names below show both
        // filters applying.
        params["where"] = where.toString()

        // Visible by sort: Neon 1, Gold 2, Floral 3, Classic 4; Retired (status 0) and Coming soon (scheduled 1) are out
        assertEquals(listOf("Classic", "Floral", "Gold"), field(query("categories", params), "name"))
    }

    @Test
    fun aCategorysFramesComparedAsNumbersAndTheirImagesServed() {
        val params = helper.getBaseParams()
        params["order_by"] = "downloads"
        val where = JSONArray()
        where.put(helper.createCondition("cateogry_id", "=", "2"))
        where.put(helper.createCondition("downloads", ">=", "33"))
        params["where"] = where.toString()
        val rows = query("contents", params)

        assertEquals(listOf(202, 204, 201), field(rows, "id"))
        val image = rows.getJSONObject(0).getJSONObject("image")
        // The thumbnail URL joins the row's folder path, the "128px/" size folder and the file
        // name; it must lie under the app's api_base_url.
        val thumb = image.getString("folder_path") + "128px/" + image.getString("name")
        assertTrue(thumb, thumb.startsWith(RuntimeEnvironment.getApplication().getString(com.velrivex.profile.picture.border.maker.dp.instagram.R.string.api_base_url)))
        // decodeStream gives null for bytes that are not an image, so a bad download fails here
        // with a NullPointerException rather than an assertion.
        val bitmap = BitmapFactory.decodeStream(helper.getApiService().downloadImage(thumb).execute().body()!!.byteStream())
        assertEquals(128, bitmap.width)
    }

    @Test
    fun anUnknownPathOrABadWhereIsNotASuccess() {
        val unknown = helper.getApiService().callApi("no-such-call", helper.getBaseParams()).execute()
        assertFalse(unknown.isSuccessful)
        assertNull(unknown.body())

        val params = helper.getBaseParams()
        // "~" is an operator the server rejects, which the test expects as status 400.
        params["where"] = JSONArray().put(helper.createCondition("status", "~", "1")).toString()
        assertEquals(400, helper.getApiService().callApi("categories", params).execute().code())
    }
}
