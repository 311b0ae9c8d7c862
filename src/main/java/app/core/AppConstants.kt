package app.core

import com.example.whatsappstatus.pojo.ModelSaved
import java.io.File

object AppConstants {

    const val appName = "Profile Picture Border - Propic"

    /**
     * Output images are square, 1080 by 1080 pixels.
     */
    const val imageWidth = 1080
    const val imageHeight = 1080

    const val checkPermissionAction = "com.velrivex.profile.picture.border.maker.dp.instagram"+"ACTION_CHECK_PERMISSION"
    const val updateFavouriteAction = "com.velrivex.profile.picture.border.maker.dp.instagram"+".ACTION_UPDATE_FVRT"
    const val clearSelectionAction = "com.velrivex.profile.picture.border.maker.dp.instagram"+"_CLEAR_SELECTION"
    const val updateSavedAction = "com.velrivex.profile.picture.border.maker.dp.instagram"+"ACTION_UPDATE_SAVED"
    const val moveToSavedAction = "com.velrivex.profile.picture.border.maker.dp.instagram"+"MOVE_TO_SAVED"

    /**
     * Process-wide mutable state; the list starts empty and the time starts at zero.
     */
    var imageFiles:ArrayList<File> = ArrayList()

    var lastTime: Long = 0

    /**
     * Preference keys of the values the splash stores from the server's extras; BaseActivity's
     * share helpers read the share link and text under the same keys.
     */
    const val feedbackMail = "FEEDBACK_MAIL"
    const val adsType = "ADS_TYPE"
    const val appShareLink = "BITLY_LINK"
    const val appShareText = "SHARE_MESSAGE"

    /**
     * Preference key and broadcast action of the remove-ads purchase.
     */
    const val REMOVE_ADS = "REMOVE_ADS"

    /**
     * The list My collection shows when a picture is opened full screen.
     */
    var savedList: ArrayList<ModelSaved> = ArrayList()

}
