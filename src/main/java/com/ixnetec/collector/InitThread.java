/*
 * Brings the collector online in the background: unless the manager is already connected with a
 * nonzero device id, it fetches a calibration response to set the clock offset, fetches the app
 * config to set reported events and exception capture, then registers and stores the server-issued
 * device id. Each network step is timed through trackHttp, and an exception in any fetch or in
 * registration is logged and reported and ends the run. The whole run holds a lock on the shared
 * Boolean.TRUE object, so concurrent runs execute one after another.
 */
package com.ixnetec.collector;

import com.sensorsdata.analytics.android.sdk.SALog;

class InitThread extends Thread {
    private static final String TAG = "ETP.GrpcManager";

    final GrpcManager manager;
    InitThread(GrpcManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (Boolean.TRUE) {
            long deviceId = manager.sensorsDataApi.getDeviceId();
            // A thread that waited on the lock while another finished registering returns here
            // without repeating the network calls.
            if (manager.connected && deviceId != 0) {
                return;
            }

            long timeStart = System.currentTimeMillis();

            ConfigResponse calibration = null;
            try {
                calibration = manager.fetchConfig();
            } catch (Exception e) {
                SALog.i(TAG, "calibrate exception..." + e);
                SALog.printStackTrace(e);
                SALog.report(e);
                return;
            }
            manager.trackHttp("config_calibrate", System.currentTimeMillis() - timeStart);
            timeStart = System.currentTimeMillis();

            // Clock offset from the server's three timestamps and the local receive time
            if (calibration != null && calibration.getTimestampList().size() == 3) {
                long t4 = System.currentTimeMillis();
                // Example: timestamps [1000, 1150, 1160] and t4 = 1060 give (1150 + 1160 - 1000 -
                // 1060) / 2 = 125.
                long clockOffset = (calibration.getTimestampList().get(1) + calibration.getTimestampList().get(2) - calibration.getTimestampList().get(0) - t4) / 2L;
                manager.sensorsDataApi.setClockOffset(clockOffset);
            }

            ConfigResponse config = null;
            try {
                config = manager.fetchConfigForApp();
            } catch (Exception e) {
                SALog.i(TAG, "config exception..." + e);
                SALog.printStackTrace(e);
                SALog.report(e);
                return;
            }
            manager.trackHttp("config", System.currentTimeMillis() - timeStart);
            timeStart = System.currentTimeMillis();

            SALog.i(TAG, "config..." + config);
            if (config == null) {
                return;
            }
            // A nonzero error code is only reported; execution continues and the returned events
            // and flags are still applied.
            if (config.getErrCode() != 0) {
                try {
                    throw new Exception(String.format("BAD ETP CONFIGURATION!!!!!!!!!!!!!!! " +
                            "PLEASE CHECK app_id AND package_name!!!!!!!!!!!!!!!!!  [%d]:%s", config.getErrCode(), config.getErrMsg()));
                } catch (Exception e) {
                    SALog.printStackTrace(e);
                    SALog.report(e);
                }
            }

            manager.sensorsDataApi.setReportEvents(config.getEventsList());
            manager.sensorsDataApi.enableException(config.getEnableException());

            try {
                RegisterResponse registration = manager.register(manager.context, config.getAppsMap());
                SALog.i(TAG, "register..." + registration);
                if (registration != null && registration.getErrCode() == 0) {
                    long remoteDeviceId = registration.getId();
                    deviceId = manager.sensorsDataApi.getDeviceId();

                    // A remote id of 0 keeps the local id; any other remote id replaces a local id
                    // that differs from it.
                    if (remoteDeviceId != 0 && (deviceId == 0 || deviceId != remoteDeviceId)) {
                        manager.sensorsDataApi.setDeviceId(remoteDeviceId);
                    }
                    // Stays false when registration returns null or an error code, so the next run
                    // retries everything.
                    manager.connected = true;
                }
            } catch (Exception e) {
                SALog.i(TAG, "register exception..." + e);
                SALog.printStackTrace(e);
                SALog.report(e);
                return;
            }
            // Reached only when registration throws nothing, even if it failed by error code.
            manager.trackHttp("register", System.currentTimeMillis() - timeStart);
        }
    }
}
