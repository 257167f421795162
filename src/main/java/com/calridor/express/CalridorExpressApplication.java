/*
 * Sets up app-wide state when the process starts. ContextLoader is attached as soon as the base
 * context exists. onCreate initialises settings and enables toasts, and starts EffectsManager in
 * every process except the one whose name ends with the save_process string.
 */
package com.calridor.express;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.calridor.expresshl.R;
import com.calridor.framework.EffectsManager;
import com.calridor.utilities.AppSettings;
import com.calridor.utilities.ToastUtils;

import loader.base.context.ContextLoader;

import java.util.List;

public class CalridorExpressApplication extends Application {

    /**
     * Finds this pid among the running processes and checks the end of its name; a
     * NullPointerException, such as from a null process list, gives false.
     */
    private boolean isSaveProcess() {
        boolean saveProcess = false;
        int pid = android.os.Process.myPid();
        try {
            ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
            String suffix = getResources().getString(R.string.save_process);
            for (ActivityManager.RunningAppProcessInfo proc : appProcesses) {
                if (proc.pid == pid) {
                    if (proc.processName.endsWith(suffix))
                        saveProcess = true;
                    break;
                }
            }
        } catch (NullPointerException e) {
        }
        return saveProcess;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        AppSettings.init(this, "Calridor");
        ToastUtils.setEnabled(true);

        if (!isSaveProcess()) {
            EffectsManager.init(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextLoader.attach(this);
    }
    
}
