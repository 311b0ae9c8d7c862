-- Version 2 keeps downloaded frames (FrameTable) next to the unlocked ones (TemplateTable, version 1).
CREATE TABLE framesData (id INTEGER PRIMARY KEY AUTOINCREMENT, frameId INTEGER, itemId INTEGER,
    catId INTEGER, frameName TEXT, fileName TEXT, originalImg TEXT, folderPath TEXT,
    localeFilePath TEXT, lock INTEGER, count INTEGER);
