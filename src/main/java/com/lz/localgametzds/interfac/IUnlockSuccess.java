package com.lz.localgametzds.interfac;

/**
 * Result of LockUtil.unLockScene: 0 already unlocked, 1 unlocked by ad, 2 VIP chosen in the float,
 * 3 VIP lock without VIP, 4 VIP lock with VIP.
 */
public interface IUnlockSuccess {
    void onSuccess(int code);
}
