package com.syvovan.android.services;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's JobScheduler as the tests and the start program need it: Robolectric's keeps the
 * JobInfo that JobIntentService.enqueueWork hands it but drops the work, so nothing enqueued would
 * ever run. This one keeps the work too, and runPending() hands each intent to its service as
 * Android does: the service created, the intent through a Parcel, onHandleWork off the main thread,
 * the service destroyed. Switched on for every test in robolectric.properties.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Intent> pending = new ArrayList<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (pending) {
            pending.add(new Intent(work.getIntent()).setComponent(job.getService()));
        }
        return super.enqueue(job, work);
    }

    /** Runs the enqueued work, and the work that this enqueues, on the main thread's call. */
    public static int runPending() throws Exception {
        for (int ran = 0; ; ran++) {
            Intent work;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    return ran;
                }
                work = pending.remove(0);
            }
            run(work);
        }
    }

    private static void run(Intent work) throws Exception {
        Class<? extends Service> cls = Class.forName(work.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> controller = Robolectric.buildService(cls).create();
        Parcel parcel = Parcel.obtain();
        work.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(cls.getClassLoader());
        Method onHandleWork = cls.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                onHandleWork.invoke(controller.get(), delivered);
            } catch (InvocationTargetException e) {
                failure[0] = e.getCause();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        worker.start();
        worker.join();
        controller.destroy();
        if (failure[0] != null) {
            throw new RuntimeException(cls.getSimpleName() + " failed on its work", failure[0]);
        }
    }
}
