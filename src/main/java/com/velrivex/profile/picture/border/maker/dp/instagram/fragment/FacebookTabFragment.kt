/*
 * Shows the bitmap in ImageUtils.bitmap inside a circular preview, using a layout that is inflated
 * and bound by hand. onCreateView checks the required views in a fixed order and builds the
 * binding. onViewCreated then uses that binding, so it needs onCreateView to have succeeded first.
 * The binding is non-null only until onDestroyView.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseFragment
import app.core.ImageUtils
import de.hdodenhof.circleimageview.CircleImageView
import databinding.FragmentFacebookTabBinding

class FacebookTabFragment : BaseFragment() {
    var binding: FragmentFacebookTabBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // With no bitmap, the preview keeps whatever image the layout defines.
            if (ImageUtils.bitmap != null) {
                binding!!.ivFacebookPreview.setImageBitmap(ImageUtils.bitmap)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_facebook_tab, container, false)
        // id always holds the view being checked, so the exception below names the first one that
        // is missing. For example, if img_fb_prev2 is absent, the message carries its resource
        // name.
        var id = R.id.guideLinePH11
        // The guideline, both prev images and the border are only checked for presence. The
        // binding keeps just the root, the preview and top_line.
        if (rootView.findViewById<Guideline?>(id) != null) {
            id = R.id.img_fb_prev1
            if (rootView.findViewById<AppCompatImageView?>(id) != null) {
                id = R.id.img_fb_prev2
                if (rootView.findViewById<AppCompatImageView?>(id) != null) {
                    id = R.id.ivFacebookPreview
                    val imageView = rootView.findViewById<CircleImageView?>(id)
                    if (imageView != null) {
                        id = R.id.ivFacebookPreview_border
                        if (rootView.findViewById<CircleImageView?>(id) != null) {
                            id = R.id.top_line
                            val view = rootView.findViewById<View?>(id)
                            if (view != null) {
                                // The root must be a ConstraintLayout, or this cast throws
                                // ClassCastException.
                                val constraintLayout = rootView as ConstraintLayout
                                binding = FragmentFacebookTabBinding(constraintLayout, imageView, view)
                                return constraintLayout
                            }
                        }
                    }
                }
            }
        }

        throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(id)))
    }
}
