/*
 * Runs a bound service that relays events between processes. Clients register IEventListener
 * callbacks through the binder, and each post or postSticky is pushed to every registered listener
 * in turn. Sticky events are also kept in a map with one event per event.getKey(), so clients can
 * fetch them later by exact key or by class ancestry. Every client receives the same binder, so
 * all of them share one listener list and one sticky store for the life of this service instance.
 * The lifecycle overrides other than onBind and onStartCommand only delegate to Service.
 */
package com.growingio.eventcenter;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiProcessEventService extends Service {
    private static final String logTag = "MPEService";
    /**
     * RemoteCallbackList drops a listener by itself when that listener's process dies, so a
     * crashed client does not have to unregister.
     */
    private RemoteCallbackList<IEventListener> callbacks = new RemoteCallbackList<>();
    /**
     * getInheritanceStickyEvents treats the keys as fully qualified class names; a later
     * postSticky with the same key replaces the earlier event.
     */
    private final Map<String, MultiProcessEvent> stickyEvents =
            new ConcurrentHashMap<>();

    private IBinder binder = new IMultiProcessEventService.Stub() {
        // post and postSticky both lock the stub, so a sticky broadcast and a plain one never
        // overlap; RemoteCallbackList allows only one open broadcast at a time.
        @Override
        public synchronized void post(MultiProcessEvent event) throws RemoteException {
            Log.e(logTag, "异步事件中心收到：" + event.content + "  class:" + event.getClass().getName());
            // Broadcast to all clients the new value; one broadcast at a time, so posts from
            // several binder threads wait here in turn.
            final int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IEventListener l = callbacks.getBroadcastItem(i);
                if (l != null) {
                    try {
                        // A RemoteException from one listener is caught and printed, so the
                        // remaining listeners still receive the event.
                        l.onEvent(event);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This call must follow beginBroadcast even when N is zero, or the next beginBroadcast
            // fails.
            callbacks.finishBroadcast();
        }

        @Override
        public synchronized void postSticky(MultiProcessEvent event) throws RemoteException {
            // 保存粘性事件，同一 key 只保留最新的一个
            Log.e(logTag, "postSticky:" + event.description);
            synchronized (stickyEvents) {
                // The event is stored before the broadcast, so getStickyEvent already returns it
                // by the time listeners are told.
                stickyEvents.put(event.getKey(), event);
            }
            final int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IEventListener l = callbacks.getBroadcastItem(i);
                if (l != null) {
                    try {
                        l.onStickyEvent(event);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            callbacks.finishBroadcast();
        }

        @Override
        public MultiProcessEvent getStickyEvent(String key) throws RemoteException {
            // 根据key取相应的粘性事件
            synchronized (stickyEvents) {
                // Returns null when nothing has been stored under this key.
                return stickyEvents.get(key);
            }
        }

        // Loads each stored key and eventClassName with Class.forName and keeps the entries whose
        // class is eventClassName or a subtype of it. For example, keys "a.Base" and "a.Child"
        // (Child extends Base) both match "a.Base", and "a.Other" does not. A key that fails to
        // load is logged and skipped. If eventClassName itself fails to load, every entry is
        // skipped and the list comes back empty.
        @Override
        public List<MultiProcessEvent> getInheritanceStickyEvents(String eventClassName) throws RemoteException {
            // 返回的是所有 eventClassName 的子类 的粘性事件集合
            Set<Map.Entry<String, MultiProcessEvent>> entries = stickyEvents.entrySet();
            List<MultiProcessEvent> events = new CopyOnWriteArrayList<>();
            // Iterating a ConcurrentHashMap view does not throw when postSticky or clear runs at
            // the same time; such changes may or may not appear in the result.
            for (Map.Entry<String, MultiProcessEvent> entry : entries) {
                String key = entry.getKey();
                Class clazz;
                try {
                    clazz = Class.forName(key);
                    Class<?> targetClazz = Class.forName(eventClassName);
                    boolean isInheritance = targetClazz.isAssignableFrom(clazz);
                    if (isInheritance) {
                        events.add(entry.getValue());
                    }
                } catch (ClassNotFoundException e) {
                    Log.e(logTag, "getInheritanceStickEvent:" + e.toString());
                }
            }
            return events;
        }

        @Override
        public void registerCallback(IEventListener callback) throws RemoteException {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(IEventListener callback) throws RemoteException {
            callbacks.unregister(callback);
        }

        @Override
        public void clearStickyEvents() throws RemoteException {
            // Only the stored sticky events are removed; registered listeners stay, and
            // getStickyEvent returns null afterwards.
            stickyEvents.clear();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start command goes to VdsAgent before the default handling chooses the restart mode.
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }

}
