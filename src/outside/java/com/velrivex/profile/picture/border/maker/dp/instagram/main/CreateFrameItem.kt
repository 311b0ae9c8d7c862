/*
 * A background task that turns the activity's borderList, from a start index onward, into
 * FilterItem objects and shows them in the rvFrame list. onPreExecute shows the activity's
 * progress dialog, and doInBackground builds one item for each border, carrying that border's
 * frameImageId. onPostExecute then stores the list on the activity, wraps it in a new
 * FilterAdapter and dismisses the dialog. The dialog is shown and dismissed only while the
 * activity is not finishing.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.FilterAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.FilterItem
import java.util.ArrayList

// Nothing starts it. It needs FilterBuilder and a five-argument FilterAdapter, neither of which the
// tree has.

internal class CreateFrameItem internal constructor(var activity: CategoryScreenActivity) :
    CoroutineAsyncTask<Int?, ArrayList<FilterItem>?, ArrayList<FilterItem>?>() {

    override fun onPreExecute() {
        super.onPreExecute()
        if (!activity.getActivity().isFinishing) {
            activity.progressDialog!!.show()
        }
    }

    override fun doInBackground(vararg params: Int?): ArrayList<FilterItem>? {
        val filterItemArrayList = ArrayList<FilterItem>()
        // A null start index gives an empty list, not an error; for example, params[0] = 2 over
        // five borders builds items for indices 2, 3 and 4.
        params[0]?.run {
            for (i in params[0]!!.toInt() until activity.borderList.size) {
                val filterItem = FilterBuilder.getFilter(activity)
                filterItem.setFrameImageId(activity.borderList[i].frameImageId)
                filterItemArrayList.add(filterItem)
            }
        }
        return filterItemArrayList
    }

    override fun onPostExecute(result: ArrayList<FilterItem>?) {
        // The new FilterAdapter, over the items just built, replaces the frame adapter on rvFrame.
        activity.filterItems = result!!
        activity.filterAdapter = FilterAdapter(
            activity.filterItems!!, activity.getActivity(),
            activity.frameSnapHelper!!, (activity.findViewById<ImageView>(R.id.imgViewFrameMain)), activity.findViewById<ImageView>(R.id.imageViewProfilePickerBackground)
        )
        activity.findViewById<RecyclerView>(R.id.rvFrame).adapter = activity.filterAdapter
        if (!activity.getActivity().isFinishing) {
            activity.progressDialog!!.dismiss()
        }

    }

}
