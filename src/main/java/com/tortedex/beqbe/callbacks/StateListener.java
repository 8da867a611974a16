/*
 * Three no-argument callbacks, one each for the loading, success and error states.
 */
package com.tortedex.beqbe.callbacks;

public interface StateListener
{
    void onLoading();
    void onSuccess();
    void onError();
}
