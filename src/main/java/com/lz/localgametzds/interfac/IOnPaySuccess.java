package com.lz.localgametzds.interfac;

/**
 * Called after a WeChat payment succeeded.
 */
public interface IOnPaySuccess {
    void onPaySuccess();
}
