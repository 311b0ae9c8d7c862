/*
 * Collects either a feedback message or an issue report, plus up to three optional screenshots,
 * and emails them together with device details. Two option rows act as a radio pair that sets
 * isFeedback, which later picks the subject. Each screenshot card opens a content picker under its
 * own request code, and onActivityResult routes the returned URI by that code into one of three
 * URI fields and its preview. The submit card checks the message, gathers the non-null URIs and
 * builds an ACTION_SEND_MULTIPLE intent aimed at one mail package. If that intent cannot be
 * resolved, it builds a chooser that adds explicit entries for matching installed apps.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.core.AppConstants
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.bumptech.glide.Glide
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils
import com.telriro.premiumhelper.PremiumHelper

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Serves as the single click listener for the three screenshot cards and the submit card. It also
 * implements BaseActivity.Listener through onClosed and onUnlocked.
 */
class FeedbackActivity : BaseActivity(), View.OnClickListener, BaseActivity.Listener {

    companion object {
        const val defaultValue = 0
    }

    /**
     * True while the feedback row is selected and false for the issue row. It starts as feedback
     * and is read only at submit time, to choose the subject string.
     */
    private var isFeedback = true

    /**
     * Content URIs of the picked screenshots, one per card. Each stays null until its picker
     * returns, a later pick for the same card replaces it, and only the non-null ones are
     * attached.
     */
    private var firstImageUri: Uri? = null
    private var secondImageUri: Uri? = null
    private var thirdImageUri: Uri? = null

    /**
     * Request codes that tie each picker launch to the screenshot slot it fills. onActivityResult
     * matches on them, so they must stay distinct.
     */
    private val pickRequestCode1 = 1011
    private val pickRequestCode2 = 1012
    private val pickRequestCode3 = 1013
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_feedback))
        // Selecting this row checks its radio icon and whitens its label while unchecking and
        // greying the other row, so only one option ever looks selected.
        findViewById<ConstraintLayout>(R.id.layoutOptionFeedback).setOnClickListener {
            isFeedback = true
            findViewById<AppCompatImageView>(R.id.img_option_1).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_round_radio_button_checked,null))
            findViewById<AppCompatImageView>(R.id.img_option_2).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_round_radio_button_unchecked,null))

            findViewById<AppCompatTextView>(R.id.txt_option_1).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<AppCompatTextView>(R.id.txt_option_2).setTextColor(ContextCompat.getColor(this, R.color.grey_80))
        }

        findViewById<ConstraintLayout>(R.id.layoutOptionIssues).setOnClickListener {
            isFeedback = false
            findViewById<AppCompatImageView>(R.id.img_option_1).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_round_radio_button_unchecked,null))
            findViewById<AppCompatImageView>(R.id.img_option_2).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_round_radio_button_checked,null))

            findViewById<AppCompatTextView>(R.id.txt_option_1).setTextColor(ContextCompat.getColor(this, R.color.grey_80))
            findViewById<AppCompatTextView>(R.id.txt_option_2).setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        // All four cards share onClick, which dispatches on the view id.
        findViewById<CardView>(R.id.cardSubmit).setOnClickListener(this)
        findViewById<CardView>(R.id.cardImg1).setOnClickListener(this)
        findViewById<CardView>(R.id.cardImg2).setOnClickListener(this)
        findViewById<CardView>(R.id.cardImg3).setOnClickListener(this)
    }

    override fun onClosed() {}

    /**
     * When canPickImage allows it, this runs the PremiumHelper call and then opens the picker for
     * the first screenshot slot. Otherwise nothing happens.
     */
    override fun onUnlocked() {
        if (canPickImage()) {
            PremiumHelper.a_2.a().g()
            // Open the gallery for the first screenshot
            try {
                val intent = Intent("android.intent.action.GET_CONTENT")
                intent.type = "image/*"
                startActivityForResult(intent, pickRequestCode1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens a picker for any image type under the given request code when canPickImage allows it,
     * and otherwise shows the premium prompt. A failure to start the picker is only logged.
     */
    private fun pickImage(code: Int) {
        if (canPickImage()) {

            // To open up a gallery browser
            try {
                val intent = Intent("android.intent.action.GET_CONTENT")
                intent.type = "image/*"
                startActivityForResult(intent, code)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else showPremiumPrompt(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results leave the stored URIs untouched. A result with no data URI
        // makes the !! throw, and the catch below swallows it, so no slot changes.
        if (data != null && resultCode == Activity.RESULT_OK) {
            try {
                val uri: Uri = data.data!!
                when (requestCode) {
                    pickRequestCode1 -> {
                        firstImageUri = uri
                        // Shows the picked image in the slot's preview view; the URI field above
                        // is what submit actually attaches.
                        Glide.with(this).asDrawable().load(uri)
                            .into(findViewById(R.id.imgSS1))
                    }
                    pickRequestCode2 -> {
                        secondImageUri = uri
                        Glide.with(this).asDrawable().load(uri)
                            .into(findViewById(R.id.imgSS2))
                    }
                    pickRequestCode3 -> {
                        thirdImageUri = uri
                        Glide.with(this).asDrawable().load(uri)
                            .into(findViewById(R.id.imgSS3))
                    }
                    else -> {
                        firstImageUri = uri
                        Glide.with(this).asDrawable().load(uri)
                            .into(findViewById(R.id.imgSS1))
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up button behaves like back, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        // With no network, taps on every card are ignored, including the screenshot cards, and no
        // message is shown.
        if(NetworkUtils.isNetworkAvailable()) {
            when (view.id) {
                R.id.cardImg1 -> {
                    pickImage(pickRequestCode1)
                }
                R.id.cardImg2 -> {
                    pickImage(pickRequestCode2)
                }
                R.id.cardImg3 -> {
                    pickImage(pickRequestCode3)
                }
                R.id.cardSubmit -> {
                    // A message made only of whitespace counts as empty. ImageUtils.showMessage
                    // gets the submit card and the empty-box string, and nothing is sent.
                    if (findViewById<AppCompatEditText>(R.id.edtMessage).text
                            .toString().trim().isEmpty()
                    ) {
                        ImageUtils.showMessage(
                            findViewById<CardView>(R.id.cardSubmit),
                            getString(R.string.edit_box_empty)
                        )
                        return
                    }
                    // Attachments keep slot order and skip empty slots. For example, picking only
                    // the second and third screenshots gives a list of two.
                    val list =  ArrayList<Uri>()

                    if (firstImageUri != null) list.add(firstImageUri!!)
                    if (secondImageUri != null) list.add(secondImageUri!!)
                    if (thirdImageUri != null) list.add(thirdImageUri!!)

                    val context: Context = activity
                    // The !! requires an address stored under feedbackMail; a null here throws.
                    val EMAIL = storeUserData.getString(AppConstants.feedbackMail)!!

                    val Subject =
                        if (isFeedback) getString(R.string.feedback)
                        else getString(R.string.feedback_issue)
                    val Message: String =
                        findViewById<AppCompatEditText>(R.id.edtMessage).text
                            .toString().trim()
                    var emailIntent: Intent? = null

                    emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    emailIntent.type = "*/*"
                    emailIntent.setPackage("com.google.android.gm")
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(EMAIL))
                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        context.getString(R.string.app_full_name) + "(" + Subject + ")"
                    )
                    // availMem is read in bytes and written to the body unformatted.
                    val mi = ActivityManager.MemoryInfo()
                    val activityManager =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager.getMemoryInfo(mi)

                    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display: Display = wm.defaultDisplay
                    val metrics = DisplayMetrics()
                    display.getMetrics(metrics)
                    val width: Int = metrics.widthPixels
                    val height: Int = metrics.heightPixels
                    // The body starts with the trimmed message and a blank line, then a marker
                    // line, then one "label : value" line per device fact.
                    val info: StringBuilder = StringBuilder("$Message\n\n")
                    info.append("======Do not delete this======\n")
                    info.append("App name: ").append(context.getString(R.string.app_name))
                        .append('\n')
                    info.append("App Version : 2.4.4\n")
                    info.append("Brand : ").append(Build.BRAND).append('\n')
                    info.append("Manufacturer : ").append(Build.MANUFACTURER)
                        .append('\n')
                    info.append("Model : ").append(Build.MODEL).append('\n')
                    info.append("Android Version : ").append(Build.VERSION.RELEASE)
                        .append('\n')
                    info.append("SDK : ").append(Build.VERSION.SDK_INT).append('\n')
                    info.append("Free Memory : ").append(mi.availMem).append('\n')
                    // Written as width*height in pixels, for example "1080*2340".
                    info.append("Screen Resolution : ").append(width).append("*")
                        .append(height).append("\n")
                    info.append("Time : ")
                    val calendar = Calendar.getInstance()
                    // Gives only the time of day on a 12-hour clock with a marker, for example
                    // "03:07:09 PM", using the default locale. The date is not included.
                    val simpleDateFormat =
                        SimpleDateFormat("hh:mm:ss aa")
                    val format: String = simpleDateFormat.format(calendar.time)
                    // Appending a null String writes the text "null", so an empty format would
                    // show up that way.
                    val s1: String? = if (format.isEmpty()) null else format
                    info.append(s1).append('\n')
                    info.append("Package Name: com.velrivex.profile.picture.border.maker.dp.instagram\n")
                    emailIntent.putExtra(Intent.EXTRA_TEXT, info.toString())

                    // EXTRA_STREAM is added only when at least one screenshot was picked.
                    if (list.isNotEmpty()) emailIntent.putParcelableArrayListExtra(
                        Intent.EXTRA_STREAM,
                        list
                    )

                    // Lets the receiving app read the picked content URIs.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    try {
                        // resolveActivity returns null when no activity handles the targeted
                        // intent, and the throw then routes to the same fallback as a failing
                        // startActivity.
                        if (emailIntent.resolveActivity(context.packageManager) == null) throw ActivityNotFoundException()
                        context.startActivity(
                            Intent.createChooser(
                                emailIntent,
                                context.getString(R.string.email_title)
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        // Gmail not reachable: offer the installed mail apps in the chooser
                        val pm = context.packageManager
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "*/*"
                        // Lists every activity that accepts ACTION_SEND with any type, which is
                        // the pool searched for mail apps below.
                        val resInfo = pm.queryIntentActivities(sendIntent, 0)
                        val intentList =
                            ArrayList<LabeledIntent?>()
                        // The chooser wraps emailIntent, and the extra entries built in the loop
                        // are attached to it afterwards.
                        var chooserIntent: Intent = Intent
                            .createChooser(
                                emailIntent, context
                                    .getString(R.string.email_title)
                            )

                        // Only package names containing "android.gm" produce an explicit list
                        // entry. A name containing "android.email" only changes emailIntent's
                        // package, and all other apps are skipped.
                        for (resolveInfo in resInfo) {
                            val packageName = resolveInfo.activityInfo.packageName
                            if (packageName.contains("android.email")) {
                                emailIntent.setPackage(packageName)
                            } else if (packageName.contains("android.gm")) {
                                // Repeats the recipients, body, attachments and read grant of
                                // emailIntent on an explicit component for this activity. The
                                // subject here uses R.string.app_name in place of app_full_name.
                                val intent = Intent()
                                intent.component = ComponentName(
                                    packageName,
                                    resolveInfo.activityInfo.name
                                )
                                intent.action = Intent.ACTION_SEND_MULTIPLE
                                intent.type = "*/*"
                                intent.putExtra(
                                    Intent.EXTRA_EMAIL,
                                    arrayOf(EMAIL)
                                )
                                intent.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    context.getString(R.string.app_name) + "(" + Subject + ")"
                                )

                                intent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    info.toString()
                                )
                                if (list.isNotEmpty())
                                    intent.putParcelableArrayListExtra(
                                        Intent.EXTRA_STREAM, list
                                    )
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.component = ComponentName(
                                    packageName,
                                    resolveInfo.activityInfo.name
                                )
                                // LabeledIntent carries the app's label and icon, so the chooser
                                // can show the entry like a normal target.
                                intentList.add(
                                    LabeledIntent(
                                        intent,
                                        packageName,
                                        resolveInfo.loadLabel(pm),
                                        resolveInfo.icon
                                    )
                                )
                            }
                        }

                        // When no package matched, the array is empty and adds no extra entries to
                        // the chooser.
                        val extraIntents = intentList.toTypedArray()

                        // put intentList at the front of the chooser
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
                        context.startActivity(chooserIntent)
                    }
                }
            }
        }
    }
}
