package com.jieli.bluetooth.bean.device.eq;

// Stand-in for the JieLi SDK's EQ bean (only a callback parameter type here).
public class EqInfo {
}
