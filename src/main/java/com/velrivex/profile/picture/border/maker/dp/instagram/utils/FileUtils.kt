package com.velrivex.profile.picture.border.maker.dp.instagram.utils

import app.core.ImageUtils
import com.example.whatsappstatus.pojo.ModelSaved

object FileUtils {
    /**
     * Adds every file of the saved-pictures folder to the list, newest first.
     */
    fun loadSavedFiles(files: ArrayList<ModelSaved>) {
        val saved = ImageUtils.getSavedFolder().listFiles() ?: return
        for (file in saved.sortedByDescending { it.lastModified() }) {
            files.add(ModelSaved(file.name, file.absolutePath))
        }
    }
}
