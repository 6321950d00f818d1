package com.growingio.eventcenter;

import com.growingio.eventcenter.MultiProcessEvent;

// 事件中心回调给各进程的监听者
interface IEventListener {
    void onEvent(in MultiProcessEvent event);

    void onStickyEvent(in MultiProcessEvent event);
}
