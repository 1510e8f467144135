package com.jieli.bluetooth.bean.response;

// Stand-in for the JieLi SDK's device settings reply: batteries (percent) and work model
// (0x01 normal, 0x02 game).
public class ADVInfoResponse {
    private final int left;
    private final int right;
    private final int chargingBin;
    private final int workModel;

    public ADVInfoResponse(int left, int right, int chargingBin, int workModel) {
        this.left = left;
        this.right = right;
        this.chargingBin = chargingBin;
        this.workModel = workModel;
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

    public int getWorkModel() {
        return workModel;
    }

    @Override
    public String toString() {
        return "ADVInfoResponse{left=" + left + ", right=" + right + ", chargingBin=" + chargingBin
                + ", workModel=" + workModel + "}";
    }

    public static class KeySettings {
    }
}
