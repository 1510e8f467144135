package com.jieli.bluetooth.bean.command.tws;

// Stand-in for the JieLi SDK's battery notification command (opcode 194).

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;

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
