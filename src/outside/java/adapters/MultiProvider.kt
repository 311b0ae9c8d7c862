/*
 * Combines many unrelated callback and provider roles in one class and routes most calls to a
 * single untyped delegate, cast to whatever type the called method expects. The constructor that
 * runs fixes kind and delegate, and only get() reads kind. A method whose cast does not match the
 * delegate fails with a cast exception. The roles include creating sessions, finishing coroutine
 * continuations from Retrofit callbacks, completing a billing deferred, building rate-dialog
 * images, invoking a no-arg reflective constructor, looking up templates and clearing stored
 * preferences. A synchronized companion keeps one shared instance built from the application
 * context.
 */
package adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.renderscript.RenderScript

import app.config.SessionConfig
import app.tasks.Session
import app.tasks.SessionFactory

import com.applovin.exoplayer2.b.z0
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.google.android.gms.internal.ads.d10
import com.google.android.gms.internal.ads.dq0
import com.google.android.gms.internal.ads.h7_2
import com.google.android.gms.internal.ads.zzalt
import com.google.gson.internal.ObjectConstructor
import com.telriro.premiumhelper.ui.rate.RateBarDialog

import collections.SimpleMap
import compat.ReceiverRegistry
import inject.ValueProvider
import model.Template
import rating.RateDialogStyle
import render.ContextHolder
import shapes.ShapeFactory
import templates.TemplateProvider
import templates.TemplateResolver
import util.Checks

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response

class MultiProvider : SessionFactory, ObjectConstructor<Any?>, ValueProvider, RateBarDialog.a_2, h7_2,
    TemplateProvider, Callback<Any?> {
    // Selects which kind of object [delegate] holds
    @JvmField
    val kind: Int

    /**
     * The no-arg constructor leaves this null, so every method that casts it fails until it is
     * assigned.
     */
    @JvmField
    var delegate: Any? = null

    constructor() {
        this.kind = 3
    }

    /**
     * Loads the preference store for this context, then preloads and restores it before returning.
     * With kind 0, get() takes its else branch, which casts the delegate to ContextHolder.
     */
    constructor(context: Context) {
        this.kind = 0
        val store = PreferenceStore.getInstance(context)
        this.delegate = store
        store.preload()
        store.restore()
    }

    /**
     * The billing object becomes the delegate, and get(templateId) reads its d field as a template
     * map.
     */
    constructor(billingClient: com.android.billingclient.api.c_2, shapes: ShapeFactory) {
        this.kind = 10
        this.delegate = billingClient
    }

    /**
     * The caller must pair kind with a delegate of the type the intended method casts to. For
     * example, kind 6 needs a dq0 for the executor branch of get().
     */
    constructor(o: Any?, kind: Int) {
        this.kind = kind
        this.delegate = o
    }

    /**
     * The delegate must be a SessionConfig, and each call wraps it in a new Session.
     */
    override fun createSession(): Any {
        val inner = delegate as SessionConfig
        return Session(inner)
    }

    // RateBarDialog.a_2
    override fun a(i: Int): Int {
        // Maps a zero-based index to one of five smile drawables. Any index outside 0..3,
        // including negatives, gets the fifth; for example, 7 gives rate_smile_5.
        return when (i) {
            0 -> R.drawable.rate_smile_1
            1 -> R.drawable.rate_smile_2
            2 -> R.drawable.rate_smile_3
            3 -> R.drawable.rate_smile_4
            else -> R.drawable.rate_smile_5
        }
    }

    /**
     * Resumes the waiting continuation with the transport failure, so the suspended coroutine
     * throws t.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        val result = Result.failure<Any?>(t)
        val inner = delegate as CancellableContinuation<Any?>
        inner.resumeWith(result)
    }

    /**
     * Passes the value on to the delegate's b method unchanged, null included.
     */
    override fun c(value: zzalt?) {
        val inner = delegate as d10
        inner.b(value)
    }

    /**
     * Turns a Retrofit response into a coroutine result. A 2xx response with a body resumes with
     * the body. A 2xx response with a null body resumes with a KotlinNullPointerException that
     * names the service method. Any other status resumes with HttpException.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val inner = delegate as CancellableContinuation<Any?>
        if (response.isSuccessful) {
            val body = response.body()
            if (body == null) {
                // Retrofit tags the requests it builds with an Invocation, and the !! throws if
                // this request carries none.
                val invocation = call.request().tag(Invocation::class.java)!!
                val method = invocation.method()
                val sb = StringBuilder()
                sb.append("Response from ")
                sb.append(method.declaringClass.name)
                sb.append('.')
                sb.append(method.name)
                sb.append(" was null but response body type was declared as non-null")
                val nullPointerException = KotlinNullPointerException(sb.toString())

                val result = Result.failure<Any?>(nullPointerException)
                inner.resumeWith(result)
            } else {
                val result = Result.success<Any?>(body)
                inner.resumeWith(result)
            }
        } else {
            val result = Result.failure<Any?>(HttpException(response))
            inner.resumeWith(result)
        }
    }

    /**
     * A StateListDrawable uses the first entry whose states match, so order matters. For example,
     * a disabled but selected button matches the disabled entry first and shows the disabled
     * color.
     */
    override fun e(): Drawable {
        val inner = delegate as RateBarDialog
        val context = inner.P()
        // Uses s0 when it is non-null; otherwise it casts D0.value to RateDialogStyle, which
        // throws if that value has another type.
        val style = inner.s0 ?: inner.D0.value as RateDialogStyle
        val stateListDrawable = StateListDrawable()

        // Disabled
        val disabledState = intArrayOf(-android.R.attr.state_enabled)
        val disabledShape = ShapeFactory.createShape()
        // Falls back to the default disabled color resource when the style sets none.
        val disabledColorId = style.disabledButtonColor ?: R.color.rate_us_cta_btn_disabled
        val disabledColor = ReceiverRegistry.getColor(context, disabledColorId)
        disabledShape.paint.color = disabledColor
        stateListDrawable.addState(disabledState, disabledShape)

        // Selected
        val selectedState = intArrayOf(android.R.attr.state_selected)
        val selectedShape = ShapeFactory.createShape()
        selectedShape.paint.color = ReceiverRegistry.getColor(context, style.buttonColor)
        stateListDrawable.addState(selectedState, selectedShape)

        // Default/Enabled
        val enabledState = intArrayOf(android.R.attr.state_enabled)
        stateListDrawable.addState(enabledState, ShapeFactory.createShape())

        return stateListDrawable
    }

    override fun resolve(templateId: String?, json: JSONObject?): Template? {
        return TemplateResolver.resolve(this, templateId, json)
    }

    /**
     * Calls the delegate Constructor with no arguments. An InstantiationException is wrapped with
     * a message naming the constructor. An exception thrown inside the constructor is unwrapped
     * from InvocationTargetException and becomes the cause, and an access failure becomes an
     * AssertionError.
     */
    override fun construct(): Any? {
        val constructor = delegate as Constructor<*>
        return try {
            constructor.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        } catch (e2: InvocationTargetException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e2.targetException)
        }
    }

    // Supplies the value selected by [kind]
    override fun get(): Any? {
        // Kind 5 returns the delegate's i field, and kind 6 returns the delegate's executor after
        // a null check. Every other kind, including 0, 3 and 10, builds a RenderScript from the
        // held context.
        return when (kind) {
            5 -> {
                val inner = delegate as com.yandex.div.core.i_2
                inner.i
            }
            6 -> {
                val inner = delegate as dq0
                val executor = inner.d as ExecutorService
                Checks.checkNotNull(executor)
                executor
            }
            else -> {
                val inner = delegate as ContextHolder
                val context = inner.context as Context
                // From API 23 the normal context type and the app's target SDK go to z0.c; older
                // releases use RenderScript.create.
                val renderScript = if (Build.VERSION.SDK_INT >= 23) {
                    z0.c(context, RenderScript.ContextType.NORMAL, context.applicationInfo.targetSdkVersion)
                } else {
                    RenderScript.create(context)
                }
                Checks.checkNotNull(renderScript)
                renderScript
            }
        }
    }

    override fun get(templateId: String?): Template? {
        val inner = delegate as com.android.billingclient.api.c_2
        val templates = inner.d as SimpleMap
        // An id missing from the map yields null because null is the supplied default.
        val template = templates.getOrDefault(templateId, null) as Template?
        return template
    }

    /**
     * A second call has no effect, since complete returns false once the deferred is done.
     */
    fun onResult(result: com.android.billingclient.api.h_2) {
        val inner = delegate as CompletableDeferred<com.android.billingclient.api.h_2>
        inner.complete(result)
    }

    /**
     * Takes both the instance monitor and the store's lock, so the clear cannot interleave with
     * other holders of that lock. apply() commits in memory and writes to disk later.
     */
    @Synchronized
    fun clear() {
        val inner = delegate as PreferenceStore
        val reentrantLock = inner.lock
        reentrantLock.lock()
        try {
            inner.preferences.edit().clear().apply()
        } finally {
            reentrantLock.unlock()
        }
    }

    companion object {
        /**
         * Stays null until the first getSharedInstance call stores the created instance.
         */
        @JvmField
        var instance: MultiProvider? = null

        /**
         * Passes the application context, so an instance created through this path holds no
         * Activity.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiProvider {
            return getSharedInstance(context.applicationContext)
        }

        /**
         * Creates the instance on the first call and returns it afterwards, ignoring later context
         * arguments. Both companion methods are synchronized, so concurrent first calls still
         * create only one instance.
         */
        @JvmStatic
        @Synchronized
        fun getSharedInstance(context: Context): MultiProvider {
            val current = instance
            if (current != null) {
                return current
            }
            val created = MultiProvider(context)
            instance = created
            return created
        }
    }
}
