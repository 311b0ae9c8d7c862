/*
 * Holds a category listing as a tree of immutable data classes: count, server time and status wrap
 * a list of items, each with an image whose files come in several sized variants. Every level
 * implements Serializable, so the whole tree can be written with Java serialization.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.datamodel

import java.io.Serializable

data class CategoryBeanData(
    val count: Int,
    val data: List<Data>,
    val server_time: Long,
    val status: Boolean
) : Serializable {
    /**
     * The Any-typed fields must hold serializable values at runtime, or serializing this object
     * throws NotSerializableException.
     */
    data class Data(
        val created_at: String,
        val deleted_at: Any,
        val featured: Int,
        val featured_at: Any,
        val id: Int,
        val image: Image,
        val lock: Int,
        val name: String,
        val paid: Int,
        val scheduled: Int,
        val scheduled_on: Any,
        val sort: Int,
        val status: Int,
        val updated_at: String
    ) : Serializable {
        data class Image(
            val files: Files,
            val folder_path: String ="",
            val mimetype: String,
            val name: String
        ) : Serializable {
            data class Files(
                val `128px`: Px,
                val `25pc`: Pc,
                val `50pc`: Pc,
                val `75pc`: Pc,
                val original: Original
            ) : Serializable {
                /**
                 * Px, Pc and Original share identical fields but are separate types, so data-class
                 * equality never matches across them.
                 */
                data class Px(
                    val height: Int,
                    val size: Int,
                    val width: Int
                ) : Serializable

                data class Pc(
                    val height: Int,
                    val size: Int,
                    val width: Int
                ) : Serializable

                data class Original(
                    val height: Int,
                    val size: Int,
                    val width: Int
                ) : Serializable
            }
        }
    }
}
