/*
 * Maps rows of the framesTable table, which is distinct from framesData, in AppDatabase. Each row
 * stores only frame and item ids plus paid, count and lock integers, all zero by default.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.database

import com.reactiveandroid.Model
import com.reactiveandroid.annotation.Column
import com.reactiveandroid.annotation.PrimaryKey
import com.reactiveandroid.annotation.Table
import java.io.Serializable
import db.AppDatabase

@Table(database = AppDatabase::class, name = "framesTable")
class TemplateTable : Model(), Serializable {

    @PrimaryKey
    val id = -1L

    @Column(name = "frameId")
    var frameId: Int = 0

    @Column(name = "itemId")
    var itemId: Int = 0

    @Column(name = "paid")
    var paid: Int = 0

    @Column(name = "count")
    var count: Int = 0

    @Column(name = "lock")
    var lock: Int = 0
}
