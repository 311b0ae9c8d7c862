/*
 * Runs work in the style of an Android AsyncTask on coroutines: execute calls onPreExecute on the
 * caller's thread, runs doInBackground on Dispatchers.IO, then hands its result to onPostExecute
 * on the main thread.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> {
    /**
     * SupervisorJob keeps one failed task from cancelling the scope's other tasks; after cancel()
     * the scope is dead, so any later execute starts nothing.
     */
    val scope = CoroutineScope(SupervisorJob() +  Dispatchers.Default)

    fun cancel() {
        scope.cancel()
    }

    abstract  fun onPreExecute()

    abstract fun doInBackground(vararg args : Params ) : Result

    abstract fun onPostExecute( result:Result)


    fun execute(vararg args : Params ){
        onPreExecute()
        scope.launch(Dispatchers.IO) {
            var result=doInBackground(*args)
            withContext(Dispatchers.Main){
                onPostExecute(result)
            }
        }

    }


}
