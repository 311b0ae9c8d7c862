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

    /**
     * The ad network chosen on the server, stored under adsType by the splash: 0 Audience
     * Network, 1 AdMob, 2 both. The editor reads it under these names.
     */
    const val adKey = adsType
    const val REWARDED_AD_PLACEMENT = adsType

    /**
     * The remove-ads purchase: one key, under which the flag is stored and the change broadcast.
     */
    const val removeAdsKey = REMOVE_ADS
    const val KEY_UNLOCKED = REMOVE_ADS
    const val BROADCAST_ACTION = REMOVE_ADS
    const val actionPurchaseUpdate = REMOVE_ADS
    const val actionSecond = actionPurchaseUpdate
    const val REFRESH_ACTION = actionPurchaseUpdate
    const val actionRestoreRequest = "com.velrivex.profile.picture.border.maker.dp.instagram" + ".ACTION_RESTORE_REQUEST"
    const val actionFirst = actionRestoreRequest

    /**
     * ModelBorders.viewType: 1 a frame, 2 an ad, 3 the list's trailing load-more item.
     */
    const val VIEW_TYPE_BORDER = 1
    const val viewTypeLoadMore = 3
}
