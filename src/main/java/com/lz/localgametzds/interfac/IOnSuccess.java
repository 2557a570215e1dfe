package com.lz.localgametzds.interfac;

/**
 * Generic success callback.
 */
public interface IOnSuccess {
    void onSuccess();
}
