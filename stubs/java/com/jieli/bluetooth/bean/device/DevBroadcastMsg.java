package com.jieli.bluetooth.bean.device;

// Stand-in for the JieLi SDK's device broadcast bean (only a callback parameter type here).
public class DevBroadcastMsg {
}
