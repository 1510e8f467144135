package com.jieli.bluetooth.bean.base;

// Stand-in for the JieLi SDK's RCSP command base: an opcode id and the device's reply status.
public class CommandBase {
    private final int id;
    private int status;

    public CommandBase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
