package db

import com.reactiveandroid.annotation.Database

/**
 * The app's one database: the three tables name it and MyApplication configures it. Version 3 is
 * reached from older installs through the migrations 1→2 and 2→3.
 */
@Database(name = "app_database", version = 3)
class AppDatabase
