/*
 * Receives the source and target adapter positions of a dragged row, as sent by ItemMoveCallback.
 */
package com.tortedex.beqbe.callbacks;

public interface MoveListener
{
    boolean onItemMove(int fromPosition, int toPosition);
}
