/*
 * Callback pair: one receives horizontal and vertical scroll amounts, the other signals that a
 * scroll has begun.
 */
package com.tortedex.beqbe.callbacks;

public interface ScrollListener
{
    void onScrolled(int dx, int dy);
    void onScrollStarted();
}
