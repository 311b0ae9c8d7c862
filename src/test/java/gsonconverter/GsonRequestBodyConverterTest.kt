/*
 * Converts a Frame with GsonRequestBodyConverter, then checks that the body is typed as JSON in
 * UTF-8 and that non-ASCII characters are written as UTF-8, not escaped.
 */
package gsonconverter

import com.google.gson.Gson
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test

class GsonRequestBodyConverterTest {
    class Frame(val id: Int, val name: String)

    @Test
    fun writesJsonBodyInUtf8() {
        val gson = Gson()
        val body = GsonRequestBodyConverter(gson, gson.getAdapter(Frame::class.java)).convert(Frame(7, "Ünï"))

        val out = Buffer()
        body.writeTo(out)
        assertEquals("application/json; charset=UTF-8", body.contentType().toString())
        assertEquals("{\"id\":7,\"name\":\"Ünï\"}", out.readUtf8())
    }
}
