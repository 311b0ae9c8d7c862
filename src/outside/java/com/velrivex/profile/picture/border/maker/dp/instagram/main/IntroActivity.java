/*
 * Shows an intro screen in full-screen mode with one tappable button and records in preferences
 * that the intro has been set. On API 23 and above, the button's image is wrapped in a ripple
 * before the click listener is attached. Each lookup of the button goes through findCachedView,
 * which stores the found view in viewCache so later calls reuse it.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.velrivex.profile.picture.border.maker.dp.instagram.R;
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import storage.FileRegistry;
import storage.PrefsManager;

public final class IntroActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Maps view ids to views already found; findCachedView only stores the intro button here.
     */
    public final LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    @RequiresApi(21)
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558435);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Below API 23 the button keeps whatever image it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable imageDrawable = ContextCompat.getDrawable(this, 2131231178);

            // With a null mask, the ripple is clipped to the content drawable's shape.
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(getResources().getColor(2131100520)),imageDrawable,null);
            ((AppCompatImageView)this.findCachedView(R.id.mIvIntroBtn)).setImageDrawable(rippleDrawable);
        }

        ((AppCompatImageView)this.findCachedView(R.id.mIvIntroBtn)).setOnClickListener(new IntroTapListener(this, 1));


        // Any exception here is printed and swallowed, so the screen still shows.
        try {
            PrefsManager prefs = getStoreUserData();
            ArrayList<File> files = FileRegistry.fileList;
            // The flag is set on each creation, including recreations.
            prefs.setFlag("INTRO_SET");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Looks up the intro button, caching it after the first lookup.
    public final View findCachedView(int id) {
        LinkedHashMap<Integer, View> cache = this.viewCache;
        Integer key = R.id.mIvIntroBtn;
        View view = cache.get(key);
        // A null result from findViewById is not cached, so the next call searches again.
        if (view == null) {
            view = findViewById(R.id.mIvIntroBtn);
            if (view != null) {
                cache.put(key, view);
            } else {
                view = null;
            }
        }

        return view;
    }
}
