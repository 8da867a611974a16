/*
 * Receives the adapter position of a tapped row, as sent by GestureItemTouchListener.
 */
package com.tortedex.beqbe.callbacks;

public interface PositionListener
{
    void onPositionSelected(int position);
}
