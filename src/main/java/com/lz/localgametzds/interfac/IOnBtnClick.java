package com.lz.localgametzds.interfac;

/**
 * Button callback; args[0] usually tells which button (an int).
 */
public interface IOnBtnClick {
    void onClick(Object... args);
}
