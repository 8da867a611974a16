/*
 * Stand-in for android-complexify's ComplexifyBanMode (see co.infinum.complexify_android.Complexify):
 * how a password is held against the list of very common passwords. STRICT refuses a password that
 * contains one of them, LOOSE only one that is one of them (case ignored in both).
 */
package co.infinum.complexify;

public enum ComplexifyBanMode {
    STRICT,
    LOOSE
}
