/*
 * Immutable data classes model a response that holds a count, timestamps, a status flag and a list
 * of entries, each with counters, metadata and an image described by several size variants. Every
 * class implements Serializable, so the whole nested tree can go through Java serialization as one
 * object, which needs the runtime value of each field to be serializable too.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.datamodel

import java.io.Serializable

data class FrameDataBean(
    val count: Int,
    val `data`: List<Data>,
    val date: Long,
    val server_time: Long,
    val status: Boolean
): Serializable {
    /**
     * Names that begin with a digit, such as `30days_likes`, are only legal Kotlin identifiers
     * inside backticks. Fields typed Any accept any value, so readers must check the type before
     * use.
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
        val cateogry_id: Any,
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
             * Each property holds the dimensions of one variant: 128px, three Pc variants and the
             * original.
             */
            data class Files(
                val `128px`: Px,
                val `25pc`: Pc,
                val `50pc`: Pc,
                val `75pc`: Pc,
                val original: Original
            ): Serializable {
                /**
                 * Px, Pc and Original have the same fields but are distinct types, so Px(1, 2, 3)
                 * never equals Pc(1, 2, 3).
                 */
                data class Px(
                    val height: Int,
                    val size: Int,
                    val width: Int
                ): Serializable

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
