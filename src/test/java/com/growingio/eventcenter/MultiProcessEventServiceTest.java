package com.growingio.eventcenter;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MultiProcessEventServiceTest {
    @Test
    public void listenerRegisteredThroughTheBinderGetsPostedEvents() throws Exception {
        MultiProcessEventService service = Robolectric.buildService(MultiProcessEventService.class).create().get();
        IMultiProcessEventService center = IMultiProcessEventService.Stub.asInterface(
                service.onBind(new Intent(service, MultiProcessEventService.class)));
        final List<String> got = new ArrayList<>();
        center.registerCallback(new IEventListener.Stub() {
            @Override
            public void onEvent(MultiProcessEvent event) {
                got.add(event.content);
            }

            @Override
            public void onStickyEvent(MultiProcessEvent event) {
                got.add("sticky:" + event.content);
            }
        });
        center.post(new MultiProcessEvent(String.class.getName(), "hello", "d"));
        center.postSticky(new MultiProcessEvent(String.class.getName(), "kept", "d"));
        assertEquals("[hello, sticky:kept]", got.toString());
        assertEquals("kept", center.getStickyEvent(String.class.getName()).content);
        assertEquals(1, center.getInheritanceStickyEvents(CharSequence.class.getName()).size());
    }
}
