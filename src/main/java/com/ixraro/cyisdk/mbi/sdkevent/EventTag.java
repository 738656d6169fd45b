package com.ixraro.cyisdk.mbi.sdkevent;

/**
 * 问卷事件类型：自有问卷(cy) 与 问卷星(wjx)
 */
public enum EventTag {
    QUESTION_CY,
    QUESTION_WJX
}
