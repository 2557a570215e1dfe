package com.lz.localgametzds.interfac;

import com.lz.localgametzds.bean.UserAccountBean;

/**
 * Called after a WeChat login or bind succeeded.
 */
public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean bean);
}
