package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;

// Stand-in for the JieLi SDK's battery notification command (opcode 194).
public class NotifyAdvInfoCmd extends CommandBase {
    private final NotifyAdvInfoParam param;

    public NotifyAdvInfoCmd(NotifyAdvInfoParam param) {
        super(194);
        this.param = param;
    }

    public NotifyAdvInfoParam getParam() {
        return param;
    }
}
