package com.velrivex.profile.picture.border.maker.dp.instagram.pojo

/**
 * One tab of the home screen's category strip: the category's id (200 for "new", 0 for
 * "popular"), its title, and whether it is the tab in front.
 */
class tabModel {
    var tabId: Int = 0
    var tabName: String = ""
    var isSelected: Boolean = false
}
