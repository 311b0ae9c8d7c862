package com.velrivex.profile.picture.border.maker.dp.instagram.pojo;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

/**
 * One frame of a category as the lists and the editor use it: the server's id, names and image
 * URLs, its lock flag (1 = locked), the list's view type, and, once a photo is picked, the picture
 * being edited and saved. The list is handed between screens as a Serializable extra, so the bitmap
 * and the Uri are not part of it.
 */
public class ModelBorders implements Serializable {
    private int id;
    private int catId;
    private String name;
    private String frameName;
    private String thumbImg;
    private String originalImg;
    private String actualImg;
    private int isLocked;
    private int viewType;
    public boolean saved;
    private String fileName;
    private String filePath;
    private transient Uri imgUri;
    private transient Bitmap imgBitmap;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getCatId() { return catId; }
    public void setCatId(int catId) { this.catId = catId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getFrameName() { return frameName; }
    public void setFrameName(String frameName) { this.frameName = frameName; }

    public String getThumbImg() { return thumbImg; }
    public void setThumbImg(String thumbImg) { this.thumbImg = thumbImg; }

    public String getOriginalImg() { return originalImg; }
    public void setOriginalImg(String originalImg) { this.originalImg = originalImg; }

    public String getActualImg() { return actualImg; }
    public void setActualImg(String actualImg) { this.actualImg = actualImg; }

    public int getIsLocked() { return isLocked; }
    public void setIsLocked(int isLocked) { this.isLocked = isLocked; }
    public void setLocked(int isLocked) { this.isLocked = isLocked; }

    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }

    public boolean isSaved() { return saved; }
    public void setSaved(boolean saved) { this.saved = saved; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public Uri getImgUri() { return imgUri; }
    public void setImgUri(Uri imgUri) { this.imgUri = imgUri; }

    public Bitmap getImgBitmap() { return imgBitmap; }
    public void setImgBitmap(Bitmap imgBitmap) { this.imgBitmap = imgBitmap; }
}
