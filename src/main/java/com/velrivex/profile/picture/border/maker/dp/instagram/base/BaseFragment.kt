/*
 * Base fragment that, once its view exists, stores the host activity and a preference store,
 * applies the saved language to the host, and reports a screen name to analytics. Subclasses must
 * supply a view of their own.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.core.LocaleHelper
import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.StickerHomeFragment

open class BaseFragment : Fragment() {
    lateinit var preferenceStore: PreferenceStore
    lateinit var activity :AppCompatActivity
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = requireActivity() as AppCompatActivity
        preferenceStore = PreferenceStore(activity)
        LocaleHelper.setLocale(
            activity,
            preferenceStore.getString(
                "DEFAULT_LANGUAGE"
            )
        )
        try {
            // Only a StickerHomeFragment reports its own name; every other subclass reports the
            // home name.
            val screenName = if(this is StickerHomeFragment )"Frame List" else "Home Screen"
            val mFirebaseAnalytics = MyApplication.instance.analytics
            mFirebaseAnalytics!!.setCurrentScreen(
                requireActivity(),
                screenName, null /* class override */
            )
        }catch (ex :Exception)
        {
            ex.printStackTrace()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With null, no view exists and onViewCreated is not called, so a subclass must return a
        // view for the setup above to run.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
    }  }
