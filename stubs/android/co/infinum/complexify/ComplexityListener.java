/*
 * Stand-in for android-complexify's ComplexityListener (co.infinum.complexify, which no registry serves;
 * see co.infinum.complexify_android.Complexify): hears the verdict on the password after each change.
 */
package co.infinum.complexify;

public interface ComplexityListener {
    /** complexity runs from 0 to 100; isValid tells whether the password passes every rule. */
    void onSuccess(boolean isValid, double complexity);
}
