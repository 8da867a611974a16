/*
 * One-method callback, refresh(), taking and returning nothing.
 */
package com.tortedex.beqbe.callbacks;

public interface Refreshable
{
    void refresh();
}
