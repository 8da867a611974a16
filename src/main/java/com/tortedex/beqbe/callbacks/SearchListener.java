/*
 * Callback pair: one receives the current query text on each change, the other signals
 * cancellation.
 */
package com.tortedex.beqbe.callbacks;

public interface SearchListener
{
    void onTextChanged(CharSequence query);
    void onCancel();
}
