/*
 * Holds either a border entry (an Int and a name) or a saved file (a name and a path), chosen by
 * which constructor is used. The download flag, bitmap and URI start empty and are set afterwards
 * through the mutable fields.
 */
package com.example.whatsappstatus.pojo

import android.graphics.Bitmap
import android.net.Uri

import java.io.Serializable

class ModelSaved : Serializable {
    var isDownloaded: Boolean = false
    var filePath: String? = null
    var fileName: String? = null
    var bitmap: Bitmap? = null
    var imageBorder: Int? = null

    var imgUri: Uri? = null

    var nameBorder: String? = null

    constructor(imageBorder: Int, nameBorder: String) {
        this.imageBorder = imageBorder
        this.nameBorder = nameBorder


    }




    /**
     * Lists only the border fields and the URI, so file name, path and download flag never show in
     * the output.
     */
    override fun toString(): String {
        return "ModelBorder{" +
                ", imageBorder='" + imageBorder + '\'' +
                ", nameBorder='" + nameBorder + '\'' +
                ", ImgUri='" + imgUri + '\'' +


                '}'
    }
    constructor(fileName: String, filePath: String) {

        this.imgUri = imgUri
        this.filePath = filePath
        this.fileName = fileName
    }

    /**
     * Leaves every field null, and isDownloaded false.
     */
    constructor()

}
