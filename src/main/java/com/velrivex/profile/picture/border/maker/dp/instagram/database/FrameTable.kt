/*
 * Maps one row of the framesData table in AppDatabase to a ReactiveAndroid Model. Every property
 * except id is a column that holds zero or an empty string until it is set or loaded.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.database

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable
import db.AppDatabase

@Table(database = AppDatabase::class, name = "framesData")
class FrameTable : Model(), Serializable {

    @PrimaryKey
    val id = -1L

    @Column(name = "frameId")
    var frameId: Int = 0

    @Column(name = "itemId")
    var itemId: Int = 0

    @Column(name = "catId")
    var catId: Int = 0

    @Column(name = "frameName")
    var frameName = ""

    @Column(name = "fileName")
    var fileName = ""

    @Column(name = "originalImg")
    var originalImg = ""

    @Column(name = "folderPath")
    var folderPath = ""

    @Column(name = "localeFilePath")
    var localeFilePath = ""

    @Column(name = "lock")
    var lock = 0

    /**
     * Here the column keeps the property's own name, count, unlike the mCount column in
     * FavouriteTable.
     */
    @Column(name = "count")
    var count = 0
}
