package com.jieli.bluetooth.bean.parameter;

// Stand-in for the JieLi SDK's battery notification parameter (percent, 0-100).
public class NotifyAdvInfoParam {
    private final int left;
    private final int right;
    private final int chargingBin;

    public NotifyAdvInfoParam(int left, int right, int chargingBin) {
        this.left = left;
        this.right = right;
        this.chargingBin = chargingBin;
    }

    public int getLeftDeviceQuantity() {
        return left;
    }

    public int getRightDeviceQuantity() {
        return right;
    }

    public int getChargingBinQuantity() {
        return chargingBin;
    }
}
