/*
 * Holds a response of a count, a date, a server time, a status flag and a list of image content
 * items, as immutable nested data classes. Each item carries its counters and an Image whose Files
 * give sizes for several renditions. Every nested class is Serializable, because Java
 * serialization needs each object in the tree to be serializable.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.datamodel

import java.io.Serializable

/**
 * count is a separate field from data, and nothing here checks that it equals data.size.
 */
data class ContentDataBean(
    val count: Int,
    val data: List<Data>,
    val date: Long,
    val server_time: Long,
    val status: Boolean
) : Serializable {
    /**
     * Views, likes, dislikes and downloads are counted over four windows: today, 7days, 30days and
     * alldays. Names that start with a digit need backticks to be legal Kotlin identifiers.
     */
    data class Data(
        val `30days_dislikes`: Int,
        val `30days_downloads`: Int,
        val `30days_likes`: Int,
        val `30days_views`: Int,
        val `7days_dislikes`: Int,
        val `7days_downloads`: Int,
        val `7days_likes`: Int,
        val `7days_views`: Int,
        val alldays_dislikes: Int,
        val alldays_downloads: Int,
        val alldays_likes: Int,
        val alldays_views: Int,
        val cateogry_id: Int,
        val created_at: String,
        val deleted_at: Any,
        val dislikes: Int,
        val dislikes_date: String,
        val downloads: Int,
        val downloads_date: String,
        val featured: Int,
        val featured_at: Any,
        val id: Int,
        val image: Image,
        val likes: Int,
        val likes_date: String,
        val lock: Int,
        val name: String,
        val paid: Int,
        val scheduled: Int,
        val scheduled_on: Any,
        val sort: Int,
        val status: Int,
        val today_dislikes: Int,
        val today_downloads: Int,
        val today_likes: Int,
        val today_views: Int,
        val updated_at: String,
        val user_id: Int,
        val user_type: String,
        val views: Int,
        val views_date: String
    ): Serializable {
        data class Image(
            val files: Files,
            val folder_path: String,
            val mimetype: String,
            val name: String
        ): Serializable {
            /**
             * Holds one Px entry, three Pc entries and one Original entry, each a height, width
             * and size.
             */
            data class Files(
                val `128px`: Px,
                val `25pc`: Pc,
                val `50pc`: Pc,
                val `75pc`: Pc,
                val original: Original
            ): Serializable {
                data class Px(
                    val height: Int,
                    val size: Int,
                    val width: Int
                ): Serializable

                /**
                 * Px, Pc and Original have the same fields but are distinct classes, so the
                 * generated equals never matches across them, even when the values are equal.
                 */
                data class Pc(
                    val height: Int,
                    val size: Int,
                    val width: Int
                ): Serializable

                data class Original(
                    val height: Int,
                    val size: Int,
                    val width: Int
                ): Serializable
            }
        }
    }
}
