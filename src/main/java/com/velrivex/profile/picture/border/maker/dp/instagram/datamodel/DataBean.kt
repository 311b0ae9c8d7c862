/*
 * Nested immutable data classes describe one response record: a status flag plus a Data payload
 * that groups share, extra and update records, and the share record carries an image whose Files
 * hold its size variants. Every class implements Serializable, so the whole tree can go through
 * Java serialization as one object graph. Each data class compares, hashes and copies by its
 * constructor values, so two trees are equal only when every nested field matches.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.datamodel

import java.io.Serializable

/**
 * Properties typed as Any are serialized as whatever object they hold at runtime, so writing the
 * tree fails with NotSerializableException if one of them holds a value that is not Serializable.
 */
data class DataBean(
    val `data`: Data,
    val status: Boolean
) : Serializable {
    data class Data(
        val appshare: Appshare,
        val extras: Extras,
        val rates: Any,
        val updates: Updates
    ) : Serializable {
        data class Appshare(
            val created_at: String,
            val deleted_at: Any,
            val featured: Int,
            val featured_at: Any,
            val id: Int,
            val image: Image,
            val link: String,
            val name: String,
            val rate_image: Any,
            val rate_link: Any,
            val sort: Int,
            val status: Int,
            val text: String,
            val updated_at: String
        ) : Serializable {
            data class Image(
                val files: Files,
                val folder_path: String,
                val mimetype: String,
                val name: String
            ) : Serializable {
                /**
                 * Names that begin with a digit need backticks to be legal Kotlin identifiers.
                 */
                data class Files(
                    val `128px`: Px,
                    val `25pc`: Pc,
                    val `50pc`: Pc,
                    val `75pc`: Pc,
                    val original: Original
                ) : Serializable {
                    /**
                     * Px, Pc and Original have the same three Int fields but are distinct types,
                     * so a value of one cannot be passed where another is expected.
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

        data class Extras(
            val ads: String,
            val created_at: String,
            val deleted_at: Any,
            val featured: Int,
            val featured_at: Any,
            val feedback_mail: String,
            val id: Int,
            val insta_id: String,
            val name: String,
            val policy_url: String,
            val purchase_policy_url: Any,
            val sort: Int,
            val status: Int,
            val updated_at: String
        ) : Serializable

        /**
         * Updates shares most of its field names with Extras but is a separate type, so a change
         * to one class does not carry over to the other.
         */
        data class Updates(
            val ads: String,
            val app_ver: String,
            val created_at: String,
            val deleted_at: Any,
            val featured: Int,
            val featured_at: Any,
            val feedback_mail: String,
            val force: Int,
            val id: Int,
            val link: Any,
            val link_text: Any,
            val name: String,
            val notice_message: Any,
            val policy_url: String,
            val purchase_policy_url: Any,
            val sort: Int,
            val status: Int,
            val update_type: String,
            val updated_at: String
        ) : Serializable
    }
}
