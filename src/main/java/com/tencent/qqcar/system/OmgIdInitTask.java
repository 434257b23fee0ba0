/*
 * Sets the Guid running mode to POSITIVE, then builds the manager's omgIdClient from the
 * application, the app key, the stat MID, the IMEI, the channel and the version. It then registers
 * an OmgIdCallback that wraps this task. Any exception in these steps is logged and swallowed, so
 * omgIdClient can stay unset when creation fails.
 */
package com.tencent.qqcar.system;

import com.tencent.oma.push.guid.GuidConfig;
import com.tencent.oma.push.guid.Mode;
import com.tencent.omgid.a_2;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.stat.StatConfig;

/**
 * 初始化OmgId任务
 *
 */
class OmgIdInitTask extends NamedRunnable {
    final OmgIdManager manager;

    OmgIdInitTask(OmgIdManager manager){
        this.manager = manager;
    }

    @Override
    public String getThreadName() {
        return OmgIdManager.class.getSimpleName();
    }

    @Override
    public void execute() {
        try {
            // 设置Guid运行模式为POSITIVE
            GuidConfig.setRunningMode(Mode.POSITIVE);

            String imei = StatisticsReporter.getImei(CarApplication.getInstance());
            manager.omgIdClient = a_2.a(CarApplication.getInstance(), AppConfig.APP_KEY, StatConfig.getMid(CarApplication.getInstance()), imei, StatisticsReporter.getChannel(), StatisticsReporter.getVersion());
            // Registration uses the client assigned on the line above. If that call threw, this
            // line never runs.
            manager.omgIdClient.a(new OmgIdCallback(this));
        } catch (Exception e) {
            LogUtil.printError(e);
        }
    }
}
