package com.growingio.eventcenter;

import com.growingio.eventcenter.MultiProcessEvent;
import com.growingio.eventcenter.IEventListener;

// 跨进程事件中心：发送事件、粘性事件（按 key 保存）、注册监听
interface IMultiProcessEventService {
    void post(in MultiProcessEvent event);

    void postSticky(in MultiProcessEvent event);

    MultiProcessEvent getStickyEvent(String key);

    List<MultiProcessEvent> getInheritanceStickyEvents(String eventClassName);

    void registerCallback(IEventListener callback);

    void unregisterCallback(IEventListener callback);

    void clearStickyEvents();
}
