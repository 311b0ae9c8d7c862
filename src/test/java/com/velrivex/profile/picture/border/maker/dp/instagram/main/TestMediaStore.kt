/*
 * A fake ContentProvider registered at MediaStore's authority. install() sets it up through
 * Robolectric, so media-store queries from the app reach an in-memory SQLite images table filled
 * by add(). A delete request arrives through call(), which records the requested URIs in
 * deleteRequest and returns a PendingIntent. Insert, delete, update and getType do nothing and
 * return null or 0.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The media store for the delete tests: its images table in SQLite, queried as the app asks, and
 * the delete request, whose URIs are kept in [deleteRequest].
 */
class TestMediaStore : ContentProvider() {
    /**
     * create(null) gives an in-memory database that lives only as long as this provider.
     */
    private val db = SQLiteDatabase.create(null).apply {
        // Only three columns exist, so a query projecting any other column fails.
        execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT)")
    }
    /**
     * Stays null until call() runs, so "no request" can be told from an empty one.
     */
    var deleteRequest: List<Uri?>? = null

    fun add(id: Long, file: File) {
        db.insert("images", null, ContentValues().apply { put("_id", id); put("_display_name", file.name); put("_data", file.absolutePath) })
    }

    override fun onCreate() = true

    /**
     * The URI is ignored; every query reads the images table, with selection and sort order passed
     * straight to SQLite.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query("images", projection, selection, selectionArgs, null, null, sortOrder)

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // The URIs arrive as ClipData under "clip_data"; missing extras or clip throw.
        val clip = extras!!.getParcelable<ClipData>("clip_data")!!
        // Item order is kept, so a test can compare the list as is.
        deleteRequest = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        // An immutable PendingIntent over an empty intent stands in under "result".
        return Bundle().apply { putParcelable("result", PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)) }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)

        /**
         * Appends the id to the external images URI, the same form the app's delete request is
         * compared against.
         */
        fun uri(id: Long): Uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id)
    }
}
