/*
 * Serializes a value into a JSON request body for Retrofit. Gson opens a JSON writer over a UTF-8
 * stream into an Okio buffer, and the type adapter writes the value into it. The buffered bytes
 * then become a body tagged as UTF-8 JSON.
 */
package gsonconverter

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer

import retrofit2.Converter

class GsonRequestBodyConverter<T>(@JvmField val gson: Gson, @JvmField val adapter: TypeAdapter<T>) :
    Converter<T, RequestBody> {
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes characters still held by the OutputStreamWriter into the buffer, so
        // reading the buffer before this could lose the end of the JSON.
        jsonWriter.close()
        return RequestBody.create(
            JSON_MEDIA_TYPE,
            buffer.readByteString(buffer.size)
        )
    }

    companion object {
        @JvmField
        val JSON_MEDIA_TYPE: MediaType =
            "application/json; charset=UTF-8".toMediaType()

        @JvmField
        val UTF_8: Charset = Charset.forName("UTF-8")
    }
}
