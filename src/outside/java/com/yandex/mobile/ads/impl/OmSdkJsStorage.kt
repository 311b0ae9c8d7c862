/*
 * Stores omSdkJs and omSdkJsUrl as two string entries in a key-value storage, with no caching:
 * each get reads and each set writes straight through.
 */
package com.yandex.mobile.ads.impl

class OmSdkJsStorage(
    private val localStorage: KeyValueStorage,
) {
    var omSdkJs: String?
        get() = localStorage.getString(YMAD_OMSDK_JS)
        set(value) {
            localStorage.putString(YMAD_OMSDK_JS, value)
        }

    var omSdkJsUrl: String?
        get() = localStorage.getString(YMAD_OMSDK_JS_URL)
        set(value) {
            localStorage.putString(YMAD_OMSDK_JS_URL, value)
        }

    private companion object {
        /**
         * These keys are fixed, so renaming them would leave values already saved unread.
         */
        private const val YMAD_OMSDK_JS = "YmadOmSdkJs"
        private const val YMAD_OMSDK_JS_URL = "YmadOmSdkJsUrl"
    }
}
