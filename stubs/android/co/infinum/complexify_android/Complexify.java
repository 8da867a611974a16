/*
 * Stand-in for android-complexify's Complexify (co.infinum.complexify_android, which no registry
 * serves), written from the app's sign-up dialog. It watches a password field and after every change
 * tells its listener how complex the password is and whether it is valid.
 *
 * Complexity: the password's entropy in bits (length x log2 of the size of the character sets it
 * draws on: lower case 26, upper case 26, digits 10, other ASCII signs 33, anything else 100), as a
 * share of 120 bits, from 0 to 100. Valid: at least 8 characters, a complexity of at least
 * 50 x the strength scale factor (1 unless set), and not refused by the ban mode (see
 * ComplexifyBanMode). A refused password has complexity 0.
 */
package co.infinum.complexify_android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

import co.infinum.complexify.ComplexifyBanMode;
import co.infinum.complexify.ComplexityListener;

public class Complexify {
    private static final int MIN_CHARS = 8;
    private static final double FULL_BITS = 120;
    private static final double REQUIRED_PER_SCALE = 50;
    private static final String[] BANNED = {
            "password", "123456", "12345678", "qwerty", "abc123", "111111", "letmein", "iloveyou",
            "admin", "welcome", "monkey", "dragon"};

    private final ComplexityListener listener;
    private int strengthScaleFactor = 1;
    private ComplexifyBanMode banMode = ComplexifyBanMode.STRICT;

    public Complexify(EditText field, ComplexityListener listener) {
        this.listener = listener;
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                evaluate(s.toString());
            }
        });
    }

    /** Scales the complexity a valid password needs; 0 leaves only the length and the ban list. */
    public void setStrengthScaleFactor(int strengthScaleFactor) {
        this.strengthScaleFactor = strengthScaleFactor;
    }

    public void setBanMode(ComplexifyBanMode banMode) {
        this.banMode = banMode;
    }

    private void evaluate(String password) {
        double complexity = banned(password) ? 0 : complexity(password);
        boolean valid = password.length() >= MIN_CHARS && !banned(password)
                && complexity >= REQUIRED_PER_SCALE * strengthScaleFactor;
        listener.onSuccess(valid, complexity);
    }

    private boolean banned(String password) {
        String lower = password.toLowerCase(Locale.ROOT);
        for (String common : BANNED) {
            if (banMode == ComplexifyBanMode.STRICT ? lower.contains(common) : lower.equals(common))
                return true;
        }
        return false;
    }

    private static double complexity(String password) {
        boolean lower = false, upper = false, digit = false, sign = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= 'a' && c <= 'z') lower = true;
            else if (c >= 'A' && c <= 'Z') upper = true;
            else if (c >= '0' && c <= '9') digit = true;
            else if (c >= ' ' && c <= '~') sign = true;
            else other = true;
        }
        int pool = (lower ? 26 : 0) + (upper ? 26 : 0) + (digit ? 10 : 0) + (sign ? 33 : 0) + (other ? 100 : 0);
        if (pool == 0)
            return 0;
        double bits = password.length() * Math.log(pool) / Math.log(2);
        return Math.min(100, 100 * bits / FULL_BITS);
    }
}
