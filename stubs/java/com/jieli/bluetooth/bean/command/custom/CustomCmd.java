package com.jieli.bluetooth.bean.command.custom;

// Stand-in for the JieLi SDK's custom command (opcode 255) carrying a CustomParam.

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CustomCmd extends CommandBase {
    private CustomParam param;

    public CustomCmd(CustomParam param) {
        super(255);
        this.param = param;
    }

    public CustomParam getParam() {
        return param;
    }

    public void setParam(CustomParam param) {
        this.param = param;
    }
}
