/*
 * Robolectric tests that bind MultiProcessEventService in the test process and drive it through
 * its AIDL interface, as a remote client would: registerCallback, then post and postSticky. In one
 * process, Stub.asInterface hands back the service's own binder object, so every call runs
 * synchronously on the calling thread. The first test checks delivery order, sticky storage and
 * lookup by supertype name. The second checks that a post arriving while a broadcast is still
 * being dispatched is neither lost nor failed.
 */
package com.growingio.eventcenter;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // Because calls are synchronous, both callbacks have run by the next line: onEvent adds
        // "hello", then onStickyEvent adds "sticky:kept".
        center.post(new MultiProcessEvent(String.class.getName(), "hello", "d"));
        center.postSticky(new MultiProcessEvent(String.class.getName(), "kept", "d"));
        assertEquals("[hello, sticky:kept]", got.toString());
        assertEquals("kept", center.getStickyEvent(String.class.getName()).content);
        // String implements CharSequence, so asking by the supertype's name is expected to find
        // the one String sticky event.
        assertEquals(1, center.getInheritanceStickyEvents(CharSequence.class.getName()).size());
    }

    @Test
    public void postsFromTwoThreadsAtOnceBothArrive() throws Exception {
        MultiProcessEventService service = Robolectric.buildService(MultiProcessEventService.class).create().get();
        final IMultiProcessEventService center = IMultiProcessEventService.Stub.asInterface(
                service.onBind(new Intent(service, MultiProcessEventService.class)));
        // Copy-on-write lists, because the listener and the second thread both add to them from
        // different threads.
        final List<String> got = new CopyOnWriteArrayList<>();
        final List<Exception> failed = new CopyOnWriteArrayList<>();
        // Exceptions thrown on this thread would not fail the test by themselves, so they are kept
        // in failed and asserted empty later.
        final Thread second = new Thread(() -> {
            try {
                center.post(new MultiProcessEvent(String.class.getName(), "second", "d"));
            } catch (Exception e) {
                failed.add(e);
            }
        });
        center.registerCallback(new IEventListener.Stub() {
            @Override
            public void onEvent(MultiProcessEvent event) {
                if (event.content.equals("first")) {
                    // a second client posts while this broadcast is still going on
                    second.start();
                    // The loop ends once the second thread waits on a monitor or has ended, so the
                    // second post is attempted while the "first" broadcast is still running.
                    while (second.isAlive() && second.getState() != Thread.State.BLOCKED) {
                        Thread.yield();
                    }
                }
                got.add(event.content);
            }

            @Override
            public void onStickyEvent(MultiProcessEvent event) {
            }
        });
        center.post(new MultiProcessEvent(String.class.getName(), "first", "d"));
        // A bounded wait, so a deadlocked second post makes the assertions fail instead of hanging
        // the run.
        second.join(10000);
        assertEquals("[]", failed.toString());
        // If the second post were delivered at once, inside the first broadcast, got would read
        // [second, first]; the expected order requires it to wait until "first" is recorded.
        assertEquals("[first, second]", got.toString());
    }
}
