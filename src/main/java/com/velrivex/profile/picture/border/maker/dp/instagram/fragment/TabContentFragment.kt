/*
 * Reads the category name and id from its arguments once its view exists, attaches a 3-column grid
 * backed by frames, and starts LoadFramesTask. The task builds a filtered, ordered query, calls
 * the contents endpoint and maps each result to a ModelBorders. It then replaces frames on the
 * main thread and redraws the grid. A tap sends the loaded list, the category and the tapped index
 * to CategoryScreenActivity. frames is shared by the adapter, the task and the click handler, and
 * only onPostExecute changes it.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.AppConstants
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.BorderListAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.ContentDataBean
import com.velrivex.profile.picture.border.maker.dp.instagram.main.CategoryScreenActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.retrofit.RetrofitHelper
import org.json.JSONArray

/**
 * One page of the home screen's category pager: the frames of the category in `HeaderId` (or the
 * newest frames for "new", id 200, and the most downloaded for "popular", id 0), loaded from the
 * content server and shown in a 3-column frame list. A tap opens the editor on that frame.
 */
class TabContentFragment : Fragment(), BorderListAdapter.ItemClickListener {
    /**
     * The adapter holds this same list, so clearing and refilling it in onPostExecute is what
     * updates the grid.
     */
    val frames: ArrayList<ModelBorders> = ArrayList()
    var frameAdapter: BorderListAdapter? = null
    var headerName: String = ""
    var headerId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tab_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment has no arguments. A missing HeaderId reads as 0,
        // which picks the most-downloaded order.
        headerName = requireArguments().getString("HeaderName", "")
        headerId = requireArguments().getInt("HeaderId")
        frameAdapter = BorderListAdapter(requireActivity(), frames)
        frameAdapter!!.setItemClick(this)
        val rvFrames = view.findViewById<RecyclerView>(R.id.rvTabContent)
        rvFrames.layoutManager = GridLayoutManager(requireContext(), 3)
        rvFrames.adapter = frameAdapter
        // A new load starts each time the view is created, and frames keeps the previous result
        // until the load finishes.
        LoadFramesTask().execute()
    }

    override fun onItemClick(position: Int) {
        val intent = Intent(requireContext(), CategoryScreenActivity::class.java)
        intent.putExtra("CategoryId", headerId)
        intent.putExtra("CategoryName", headerName)
        intent.putExtra("SelectedIndex", position)
        // position indexes frames in the order the adapter shows them, so the receiver can find
        // the tapped frame in CategoryList.
        intent.putExtra("CategoryList", frames)
        startActivity(intent)
    }

    inner class LoadFramesTask : CoroutineAsyncTask<Void?, Void?, ArrayList<ModelBorders>>() {
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg args: Void?): ArrayList<ModelBorders> {
            val list = ArrayList<ModelBorders>()
            try {
                val retroHelper = RetrofitHelper()
                val hashmap = retroHelper.getBaseParams()
                val jsonArray = JSONArray()
                // These two conditions go into every query; a category condition is added only for
                // ids other than 200 and 0.
                jsonArray.put(retroHelper.createCondition("status", "=", "1"))
                jsonArray.put(retroHelper.createCondition("scheduled", "=", "0"))
                when (headerId) {
                    200 -> {
                        hashmap["order_by"] = "created_at"
                        hashmap["order_by_type"] = "desc"
                    }
                    0 -> {
                        hashmap["order_by"] = "downloads"
                        hashmap["order_by_type"] = "desc"
                    }
                    else -> {
                        // Example: headerId 12 sends status 1, scheduled 0 and cateogry_id 12,
                        // ordered by sort ascending.
                        jsonArray.put(retroHelper.createCondition("cateogry_id", "=", headerId.toString()))
                        hashmap["order_by"] = "sort"
                        hashmap["order_by_type"] = "asc"
                    }
                }
                hashmap["where"] = jsonArray.toString()
                // execute() makes the call synchronously, on the background step. An empty or
                // missing body leaves the list empty.
                val finalJson = retroHelper.getApiService().callApi("contents", hashmap).execute().body()?.string()
                if (!finalJson.isNullOrEmpty()) {
                    for (item in Gson().fromJson(finalJson, ContentDataBean::class.java).data) {
                        val border = ModelBorders()
                        border.id = item.id
                        border.catId = item.cateogry_id
                        border.name = item.name
                        border.frameName = item.image.name
                        // Example: folder_path "x/" and name "a.png" give thumbnail
                        // "x/128px/a.png" and original "x/original/a.png".
                        border.thumbImg = item.image.folder_path + "128px/" + item.image.name
                        border.originalImg = item.image.folder_path + "original/" + item.image.name
                        border.isLocked = item.lock
                        border.viewType = AppConstants.VIEW_TYPE_BORDER
                        list.add(border)
                    }
                }
            } catch (e: Exception) {
                // On any network or parsing failure, the task returns the frames mapped before the
                // failure, often none.
                e.printStackTrace()
            }
            return list
        }

        override fun onPostExecute(result: ArrayList<ModelBorders>) {
            // The held list is cleared even when the result is empty, so a failed load empties the
            // grid.
            frames.clear()
            frames.addAll(result)
            frameAdapter?.notifyDataSetChanged()
        }
    }
}
