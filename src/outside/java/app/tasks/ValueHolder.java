/*
 * Pairs a kind tag with two untyped values, and each of the three constructors fixes its own kind.
 * Kind 2 reads its text from a remote source once, at construction, and only that kind returns
 * this text from toString.
 */
package app.tasks;

import android.os.RemoteException;

import binder.RemoteTextSource;
import com.google.android.gms.internal.ads.q00;
import com.google.android.gms.internal.ads.uf0;
import com.google.android.gms.internal.ads.wi;

public final class ValueHolder {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Parameters arrive second value first, then first value.
     */
    public ValueHolder(String second, String first) {
        this.kind = 0;
        this.second = second;
        this.first = first;
    }

    public ValueHolder(wi first, uf0 second) {
        kind = 1;
        this.first = first;
        this.second = second;
    }

    public ValueHolder(RemoteTextSource first) {
        kind = 2;
        this.first = first;
        String text;
        try {
            text = first.zze();
        } catch (RemoteException e) {
            q00.e("", e);
            text = null;
        }
        this.second = text;
    }

    /**
     * Builds a kind 1 holder from two newly made objects.
     */
    public static ValueHolder createDefault() {
        return new ValueHolder(new wi(15), new uf0(6, (byte) 0));
    }

    @Override
    public String toString() {
        // Only the remote-backed kind has its own text form.
        return switch (kind) {
            case 2 -> (String) second;
            default -> super.toString();
        };
    }
}
