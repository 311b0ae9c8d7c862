/*
 * Maps one row of the TBL_FAVOURITE table in AppDatabase to a ReactiveAndroid Model, with the same
 * frame properties as FrameTable. Being Serializable, an instance can also travel as a
 * Java-serialized object.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.database

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable
import db.AppDatabase

@Table(database = AppDatabase::class, name = "TBL_FAVOURITE")
class FavouriteTable : Model(), Serializable {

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
     * The Kotlin property is count, but the stored column is mCount, so raw queries on this table
     * must use mCount.
     */
    @Column(name = "mCount")
    var count = 0
}
