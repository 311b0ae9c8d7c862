-- Version 3 adds favourites (FavouriteTable): FrameTable's columns, with the count named mCount.
CREATE TABLE TBL_FAVOURITE (id INTEGER PRIMARY KEY AUTOINCREMENT, frameId INTEGER, itemId INTEGER,
    catId INTEGER, frameName TEXT, fileName TEXT, originalImg TEXT, folderPath TEXT,
    localeFilePath TEXT, lock INTEGER, mCount INTEGER);
